/*
 * Contact record whose sort value's first character drives grouping and header letters, and whose
 * serverId alone decides equality.
 */
package com.solnevik.calendarpro.event.mode;

import android.text.TextUtils;

public class Contact {

    public static final int TYPE_OWNER = 0;//自己
    public static final int TYPE_APP_CONTACT = 1;
    public static final int TYPE_PHONE_CONTACT = 2;
    public static final int TYPE_MAYBE_FRIEND = 3;//可能认识的人
    public String name;
    public String phone;
    public String header;
    public String serverId;
    public String sort;
    public String avatar;
    public int status;
    public int local;
    public int type;//标识出于哪一类
    public int deleted;

    /**
     * Two contacts share a key when both sort values are empty, or when their first characters
     * match exactly; the match is case-sensitive, so "abc" and "axe" match but "abc" and "Abc" do
     * not.
     */
    public boolean isSameKey(Contact contact) {
        if (TextUtils.isEmpty(sort)) {
            return TextUtils.isEmpty(contact.sort);
        } else {
            if (TextUtils.isEmpty(contact.sort)) {
                return false;
            }
            return sort.substring(0, 1).equals(contact.sort.substring(0, 1));
        }
    }

    /**
     * Returns the uppercased first character for use as a header letter, or an empty result when
     * sort is empty.
     */
    public String getSort() {
        if (TextUtils.isEmpty(sort)) {
            return "";
        }
        return sort.substring(0, 1).toUpperCase();
    }

    /**
     * Only the first character is tested, so the pattern succeeds just for a single ASCII letter;
     * a digit or other symbol yields false.
     */
    public boolean isChar() {
        if (TextUtils.isEmpty(sort)) {
            return false;
        } else {
            return sort.substring(0, 1).matches("^[a-zA-Z]*");
        }
    }

    /**
     * Only serverId is compared; if either side lacks a serverId the result is false, even when an
     * instance is compared with itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Contact)) {
            return false;
        }
        if (TextUtils.isEmpty(serverId) || TextUtils.isEmpty(((Contact) obj).serverId)) {
            return false;
        }
        return serverId.equals((((Contact) obj).serverId));
    }
}
