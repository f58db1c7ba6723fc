/*
 * Calendar category holding an id, name, color string and type. Every member marked
 * JSONField(serialize = false) is left out of fastjson output, so only id, name, color and type
 * are written, while role, status, selection and the fallback color stay local.
 */
package com.solnevik.calendarpro.event.mode;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

public class EventType{
    public String id;
    public String name;
    public String color;
    public int type;
    @JSONField(serialize = false)
    public String accessRole;

    @JSONField(serialize = false)
    public String groupName;
    @JSONField(serialize = false)
    public int role = 2;//默认自己创建
    @JSONField(serialize = false)
    public int status = 0;

    @JSONField(serialize = false)
    public int intColor = Color.RED;
    @JSONField(serialize = false)
    public boolean isSelect = true;


    @JSONField(serialize = false)
    public int getTypeColor() {
        if (TextUtils.isEmpty(color)) {
            return intColor;
        }
        System.out.println("选择的颜色   " + color);
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return intColor;
        }
    }

    @JSONField(serialize = false)
    public boolean isEdit() {
        return true;
    }

    /**
     * Role 2 is also the default, so a newly built type counts as created by the user.
     */
    @JSONField(serialize = false)
    public boolean isCreator() {
        return role == 2;
    }


    /**
     * Only id is compared, and a missing id on either side gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof EventType)) {
            return false;
        }
        if(TextUtils.isEmpty(id)||TextUtils.isEmpty(((EventType) obj).id)){
            return false;
        }
        return id.equals((((EventType) obj).id));
    }
}
