/*
 * Serializable calendar event model that also derives display and permission data. Start and end
 * times are stored in seconds and multiplied by 1000 before any day comparison through DateUtils.
 * The repeat string is parsed lazily into a RepeatRule and its until value into repeatEndTime.
 * Colors are resolved through EventTypeManager and cached in color and secondColor, with -1
 * meaning not yet resolved. Alarm offsets and update days are loaded on demand from EventStore,
 * and permissions combine the LoginManager user with the event type's role.
 */
package com.solnevik.calendarpro.event.mode;

import android.graphics.Color;
import android.text.TextUtils;

import com.solnevik.calendarpro.exception.Iso8601Time;
import com.solnevik.calendarpro.exception.RepeatRule;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.setting.login.account.UserInfo;
import com.solnevik.calendarpro.utils.ColorUtils;
import com.solnevik.calendarpro.utils.EventTypeManager;
import com.solnevik.calendarpro.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EventInfo implements Serializable {

    /**
     * Placeholder put into advance by loadAdvance when no offsets are stored and hasAlarm is not
     * 1.
     */
    public static final Integer NO_ALARM = -1;

    public static final int STATUS_ADD = 0;// 新插入的数据
    public static final int STATUS_UPDATE = 1;// 更新的数据
    public static final int SYNC_STATE_NO = 0;// 未同步
    public static final int SYNC_STATE_YES = 1;// 已同步
    public static final int TYPE_NORMAL = 0;//普通日程
    public static final int TYPE_SHARE = 1;//群组日历
    public static final int TYPE_GOOGLE = 2;//Google日历

    public static final int DELETE = 1;


    public int id;
    public String eventId;
    public long create;
    public long updatetime;
    public int status;
    public int syncState;//0未同步 1已同步
    public long startTime;//需要精确到秒
    public long endTime;
    public int allDay;//0或null：false,1:true
    public String repeat;
    public int type;//0事件  1共享事件 2账户事件
    public String content;
    public String channelId;//当type ==1群组事件或type ==2 Google时,必填
    public int userCount = 1;//人数
    public String userId;
    public String locLon;
    public String locLat;
    public String location;
    public long originalTime;
    public int originalAllDay;
    public String originalUUID;//日程变更的原始值，避免update冲突
    public String organizerId;
    public List<Integer> advance;
    public List<String> updateDay;
    public int hasAlarm;//是否显示闹钟（否，是）
    public int scheduled;//是否等待同意（否，是）
    public int delete;// 是否已删除 0:否 1已删除

    /**
     * Built from repeat by parseRepeat; null until that runs with a non-empty repeat.
     */
    public RepeatRule eventRecurrence;
    public Calendar repeatEndTime;//原始值
    public boolean isSystem = false;//假日代码
    public String eventColor;
    public String avatar;//创建者头像
    /**
     * -1 means unresolved; getColor and getSecondColor fill these on first use.
     */
    public int color = -1;
    public int secondColor = -1;


    public static final int EVENT_STATUS_CREATOR = 0;
    public static final int EVENT_STATUS_MANAGER = 1;
    public static final int EVENT_STATUS_OTHER = 2;
    public static final int EVENT_STATUS_WAIT = 3;


    /**
     * Visible only when delete is not 1 and scheduled is exactly 0, so a pending invitation stays
     * hidden.
     */
    public boolean isShow() {
        return delete != DELETE && scheduled == 0;
    }

    /**
     * Parses only when no RepeatRule exists yet, so repeated calls reuse the first result.
     */
    public void parseRepeat() {
        parseRepeat(false);
    }

    /**
     * Passing true forces a reparse even with a cached rule, which is needed after repeat changes;
     * an empty repeat leaves eventRecurrence and repeatEndTime untouched.
     */
    public void parseRepeat(boolean update) {
        if (!TextUtils.isEmpty(repeat) && (update || eventRecurrence == null)) {
            eventRecurrence = new RepeatRule();
            eventRecurrence.parse(repeat);
            parseRepeatEndTime();
        }
    }

    /**
     * String.valueOf turns a null channelId into the text "null" rather than returning null.
     */
    public String getTypeId() {
        return String.valueOf(channelId);
    }

    /**
     * Clears repeatEndTime when there is no rule or no until value; otherwise converts until
     * through Iso8601Time, and any exception is swallowed so callers continue.
     */
    public void parseRepeatEndTime() {
        if (eventRecurrence == null || TextUtils.isEmpty(eventRecurrence.until)) {
            repeatEndTime = null;
            return;
        }
        try {
            Iso8601Time time = new Iso8601Time();
            time.parse(eventRecurrence.until);
            repeatEndTime = Calendar.getInstance();
            repeatEndTime.setTimeInMillis(time.toMillis(false));
        } catch (Exception e) {
        }

    }

    /**
     * Replaces updateDay with whatever EventStore returns; unlike loadAdvance, no empty-list
     * fallback is applied.
     */
    public void loadUpdateDay() {
        updateDay = EventStore.getInstance().queryEventUpdateDay(this);
    }

    /**
     * Guarantees advance holds at least one entry: the stored offsets, else 0 when hasAlarm is 1,
     * else NO_ALARM; for example hasAlarm 1 with no stored rows gives [0].
     */
    public void loadAdvance() {
        advance = EventStore.getInstance().getAdvanceByEvent(this);
        if (advance == null) {
            advance = new ArrayList<>();
        }
        //如果一个默认的数据都没有
        if (advance.isEmpty()) {
            if (hasAlarm == 1) {//数据库标识有提醒
                advance.add(0);
            } else {
                advance.add(NO_ALARM);
            }
        }
    }

    /**
     * Clamps to at least 1, so a stored 0 or negative count reads as 1.
     */
    public int getUserCount() {
        return userCount >= 1 ? userCount : 1;
    }

    /**
     * System and Google events use fixed grey. Otherwise the source is the event type's color,
     * then eventColor, then "#ff0000", passed to ColorUtils.getSecondColor with 0.8 and cached; a
     * result equal to -1 is recomputed on each call.
     */
    public int getSecondColor() {
        if (isSystem || isGoogle()) {
            return 0xffd7d7d7;
        }
        if (secondColor == -1) {
            EventType event = EventTypeManager.getInstance().getEventTypeById(channelId);
            String color = event != null ? event.color : (!TextUtils.isEmpty(eventColor) ? eventColor : "#ff0000");
            secondColor = ColorUtils.getSecondColor(color, 0.8f);
        }
        return secondColor;
    }

    /**
     * Same grey for system and Google events. Otherwise resolves from the event type, then
     * eventColor, and caches it; when neither exists Color.RED is returned without caching, so the
     * lookup repeats on later calls.
     */
    public int getColor() {
        if (isSystem || isGoogle()) {
            return 0xffd7d7d7;
        }
        if (this.color == -1) {
            EventType event = EventTypeManager.getInstance().getEventTypeById(channelId);
            if (event != null) {
                this.color = event.getTypeColor();
            } else if (!TextUtils.isEmpty(eventColor)) {
                this.color = Color.parseColor(eventColor);
            } else {
                return Color.RED;
            }
        }
        return this.color;
    }

    /**
     * 是否真的为全天事件
     */
    public boolean isAllDay(Calendar calendar) {
        // A flagged event is always all-day; a multi-day event counts as all-day only on its
        // middle days. For example, 10:00 Monday to 15:00 Wednesday is all-day for Tuesday alone.
        if (allDay == 1) {
            return true;//原始字段为allDay
        }
        if (isSameDay()) {//在同一天内
            return false;
        }
        long startTime = this.startTime * 1000L;
        if (DateUtils.getIntervalDays(calendar.getTimeInMillis(), startTime) == 0) {//第一天
            return false;
        }
        Calendar endCal = Calendar.getInstance();
        long endTime = this.endTime * 1000L;
        endCal.setTimeInMillis(endTime);
        // When DateUtils.isZero accepts the end, it is moved back one hour before comparing, so
        // the last counted day can become the previous date.
        if (DateUtils.isZero(endCal)) {
            endCal.add(Calendar.HOUR_OF_DAY, -1);
        }
        if (DateUtils.getIntervalDays(calendar.getTimeInMillis(), endCal.getTimeInMillis()) == 0) {//最后一天
            return false;
        }
        return true;
    }

    /**
     * Editable only for non-system, non-Google, single-day events where the permission is creator
     * (0) or manager (1).
     */
    public boolean isEdit() {
        if (isSystem || isGoogle()) {
            return false;
        }
        if (!isSameDay()) {//跨天不能编辑
            return false;
        }
        int status = getEventStatus();
        return status == EVENT_STATUS_MANAGER || status == EVENT_STATUS_CREATOR;
    }

    /**
     * True when DateUtils reports zero days between the start and the end, after the same one-hour
     * pullback used in isAllDay.
     */
    public boolean isSameDay() {

        Calendar cal = Calendar.getInstance();
        long endTime = this.endTime * 1000L;
        cal.setTimeInMillis(endTime);
        if (DateUtils.isZero(cal)) {
            cal.add(Calendar.HOUR_OF_DAY, -1);
        }

        return DateUtils.getIntervalDays(this.startTime * 1000L, cal.getTimeInMillis()) == 0;
    }

    public boolean isGoogle() {
        return type == TYPE_GOOGLE;
    }

    /**
     * 获取日程权限
     */
    public int getEventStatus() {
        // The logged-out or no-organizer check runs before the scheduled check, so a pending event
        // still reads as creator without a login.
        UserInfo userInfo = LoginManager.getIns().getUserInfo();
        if (userInfo == null || TextUtils.isEmpty(organizerId)) {//非登录状态 返回创建者角色
            return EVENT_STATUS_CREATOR;
        }


        if (scheduled == 1) {//等待同意
            return EVENT_STATUS_WAIT;
        }
        // Normal events give creator only when the logged-in userId equals organizerId; shared
        // events give manager when the channel's EventType role is 1 or 2, otherwise other.
        if (type == TYPE_NORMAL) {
            return userInfo.userId.equals(organizerId) ? EVENT_STATUS_CREATOR : EVENT_STATUS_OTHER;
        } else if (isGoogle()) {
            return EVENT_STATUS_OTHER;
        } else if (type == TYPE_SHARE) {
            EventType eventType = EventTypeManager.getInstance().getEventTypeById(getTypeId());
            if (eventType != null) {
                if (eventType.role == 2 || eventType.role == 1) {
                    return EVENT_STATUS_MANAGER;
                }
            }
            return EVENT_STATUS_OTHER;
        } else {
            return EVENT_STATUS_OTHER;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Identity is eventId plus originalTime, so two instances with the same eventId but
        // different originalTime are unequal; without an eventId nothing is equal.
        if (TextUtils.isEmpty(eventId) || obj == null || !(obj instanceof EventInfo)) {
            return false;
        }
        return (eventId.equals(((EventInfo) obj).eventId)) && originalTime == ((EventInfo) obj).originalTime;
    }

    @Override
    public EventInfo clone() {
        // Field-by-field copy that shares the advance list with the original, leaves updateDay and
        // cached colors at their defaults, and rebuilds eventRecurrence and repeatEndTime through
        // parseRepeat.
        EventInfo clone = new EventInfo();
        clone.id = id;
        clone.eventId = eventId;
        clone.create = create;
        clone.updatetime = updatetime;
        clone.status = status;
        clone.syncState = syncState;
        clone.startTime = startTime;
        clone.endTime = endTime;
        clone.allDay = allDay;
        clone.repeat = repeat;
        clone.type = type;
        clone.content = content;
        clone.channelId = channelId;
        clone.userCount = userCount;
        clone.userId = userId;
        clone.locLon = locLon;
        clone.locLat = locLat;
        clone.location = location;
        clone.originalTime = originalTime;
        clone.originalAllDay = originalAllDay;
        clone.originalUUID = originalUUID;
        clone.organizerId = organizerId;
        clone.advance = advance;
        clone.hasAlarm = hasAlarm;
        clone.scheduled = scheduled;
        clone.delete = delete;
        clone.isSystem = isSystem;
        clone.eventColor = eventColor;
        clone.parseRepeat();
        return clone;
    }
}
