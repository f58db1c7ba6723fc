/*
 * Participant record linking a participantId to an eventId and originalTime, carrying display
 * name, avatar, role and a type drawn from the constants here.
 */
package com.solnevik.calendarpro.event.mode;

import android.text.TextUtils;

public class EventParticipant {
    public static final int TYPE_CREATOR = 0;//创建者
    public static final int TYPE_PARTICIPANT = 1;//参与者
    public static final int TYPE_WAIT_OKAY = 2;//等待同意参与的人
    public static final int TYPE_DELETE = 3;//除全部外删除的
    public static final int TYPE_REJECT = 4;//拒绝参与的成员
    public static final int TYPE_REAL_DELETE = 5;//实体删除的人(用于服务器同步)
    public int role;
    public int type;//参与人类型 0：creator，1：已参与的人员 2：待同意的人 3：删除的人 4：拒绝的人
    public int participantType;
    public int status;
    public String participantId;
    public String eventId;
    public String uri;
    public String displayName;
    public String avatar;
    public long originalTime;

    /**
     * Equality uses participantId alone and ignores eventId and originalTime, so the same person
     * in two different events compares equal; a missing id on either side never matches.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof EventParticipant) ) {
            return false;
        }
        if(TextUtils.isEmpty(participantId)||TextUtils.isEmpty(((EventParticipant) obj).participantId)){
            return false;
        }
        return participantId.equals((((EventParticipant) obj).participantId));
    }
}
