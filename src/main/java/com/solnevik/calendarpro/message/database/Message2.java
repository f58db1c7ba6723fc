/*
 * Row model for the message table, holding notification type, event type, invite status, read flag
 * and send time. createTable defines the schema. createContentValues turns an instance into column
 * values for insert and update. fromCursor fills this instance from the current cursor row and
 * returns it for chaining. The NOTIFY_TYPE_* and EVENT_TYPE_* codes are what MessageActivity
 * compares when grouping messages.
 */
package com.solnevik.calendarpro.message.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solnevik.calendarpro.event.mode.EventInfo;

import java.io.Serializable;

public class Message2 implements Serializable {
    public static final String TABLE_NAME = "message";

    //0代表普通通知，就是右滑的
    public static final int NOTIFY_TYPE_NORMAL = 0;
    //1代表操作通知，就是同意与否的
    public static final int NOTIFY_TYPE_CONFIRM = 1;

    //邀请拉日程
    public static final int EVENT_TYPE_EVENT_INVITE = 0;
    //分享日程
    public static final int EVENT_TYPE_EVENT_SHARE = 1;
    //手机联系人邀请加入微聊
    public static final int EVENT_TYPE_PHONE_INVITE = 2;
    //微聊邀请加入微聊
    public static final int EVENT_TYPE_CHAT_INVITE = 3;
    //推送编辑事件通知
    public static final int EVENT_TYPE_EVENT_EDIT = 4;
    //推送删除事件通知
    public static final int EVENT_TYPE_EVENT_DELETE = 5;
    //推送加入事件通知
    public static final int EVENT_TYPE_EVENT_JOIN = 6;

    /**
     * CREATE TABLE message(_id INTEGER PRIMARY KEY,
     * notifytype INTEGER,eventtype INTEGER,notifyid INTEGER,
     * contactstatus INTEGER,originTime INTEGER,see INTEGER,
     * eventid TEXT,msg TEXT,time LONG,name TEXT,icon TEXT,userid TEXT);
     */

    public static void createTable(SQLiteDatabase db) {
        // Column names here must match the literal keys in createContentValues, in fromCursor and
        // in MessageDao's unread query; renaming one place alone breaks reads or writes.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(TABLE_NAME).append("(");
        // _id is the SQLite primary key but is never written or read by this class; rows are found
        // by notifyid, which has no unique constraint.
        sb.append("_id INTEGER PRIMARY KEY,");
        sb.append("notifytype INTEGER,");
        sb.append("eventtype INTEGER,");
        sb.append("notifyid INTEGER,");
        sb.append("contactstatus INTEGER,");//0 未处理；1代表接受邀请；-1代表拒绝邀请
        sb.append("originTime INTEGER,");//多天事件一闪一闪的
        sb.append("see INTEGER,");//是否已读
        sb.append("eventid TEXT,");
        sb.append("msg TEXT,");
        // SQLite has no LONG type; by its affinity rules this column gets numeric affinity, so
        // mTime is stored and read back as an integer.
        sb.append("time LONG,");
        sb.append("name TEXT,");
        sb.append("icon TEXT,");
        sb.append("userid TEXT");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    public int mNotifyType;//0推，1操作，详见NOTIFY_TYPE_*
    public int mEventType;//推送都是0，详见EVENT_TYPE_*

    public String mEventId;//事件id
    public String mMsg;//消息msg
    public String mName;//name
    public String mIcon;//icon
    public String mSendUserId;
    /**
     * logicId, agendaId and eventInfo have no column, so a save followed by a reload leaves them
     * at their defaults.
     */
    public String logicId;//邀请事件的联系人id
    public String agendaId;//日程说话agendaId

    /**
     * MessageDao uses this value as the lookup key for update, delete and single fetch.
     */
    public int mNotifyId;//通知里面会记录的，区分不同通知，可以为投递消息ID
    public int mInviteContactStatus = 0;//0 未处理；1代表接受邀请；-1代表拒绝邀请
    public int originTime;//跳转日历 星期的时候一闪一闪的
    public int mSee; // messageTable是否看过(看过:1, 未看过:0)
    public long mTime;// createTime
    public EventInfo eventInfo; // 用于编辑page的展示

    public ContentValues createContentValues() {
        ContentValues values = new ContentValues();
        values.put("notifytype", mNotifyType);
        values.put("eventtype", mEventType);
        values.put("eventid", mEventId);
        values.put("msg", mMsg);
        values.put("name", mName);
        values.put("icon", mIcon);
        values.put("userid", mSendUserId);
        values.put("notifyid", mNotifyId);
        values.put("contactstatus", mInviteContactStatus);
        values.put("originTime", originTime);
        values.put("see", mSee);
        values.put("time", mTime);
        return values;
    }

    /**
     * Each column is found by name on every call; getColumnIndex gives -1 for a missing name, so
     * the cursor must include all these columns, as MessageDao's full-row queries do.
     */
    public Message2 fromCursor(Cursor cursor) {
        mNotifyType = cursor.getInt(cursor.getColumnIndex("notifytype"));
        mEventType = cursor.getInt(cursor.getColumnIndex("eventtype"));
        mEventId = cursor.getString(cursor.getColumnIndex("eventid"));
        mMsg = cursor.getString(cursor.getColumnIndex("msg"));
        mName = cursor.getString(cursor.getColumnIndex("name"));
        mIcon = cursor.getString(cursor.getColumnIndex("icon"));
        mSendUserId = cursor.getString(cursor.getColumnIndex("userid"));
        mNotifyId = cursor.getInt(cursor.getColumnIndex("notifyid"));
        mInviteContactStatus = cursor.getInt(cursor.getColumnIndex("contactstatus"));
        originTime = cursor.getInt(cursor.getColumnIndex("originTime"));
        mTime = cursor.getLong(cursor.getColumnIndex("time"));
        mSee = cursor.getInt(cursor.getColumnIndex("see"));
        return this;
    }
}
