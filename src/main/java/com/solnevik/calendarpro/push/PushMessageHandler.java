/*
 * Turns custom push payloads into a system notification and a stored message record.
 * dealWithCustomMessage parses the payload as JSON and passes it to handleMessage. handleMessage
 * needs a logged-in user and a first record with a nonzero id. It then shows a notification that
 * opens MessageActivity, posts NewMessageEvent, and deletes or inserts the record through
 * MessageDao. sendNormalNotification takes each notification id from a static counter that all
 * instances share.
 */
package com.solnevik.calendarpro.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.b.d;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.message.MessageActivity;
import com.solnevik.calendarpro.message.database.Message2;
import com.solnevik.calendarpro.message.database.MessageDao;
import com.solnevik.calendarpro.model.NewMessageEvent;
import com.solnevik.calendarpro.service.SyncService;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.utils.NotificationHelper;

import org.greenrobot.eventbus.EventBus;

public class PushMessageHandler extends UmengMessageHandler {
    /**
     * Starts at 2000 and grows by one per notification, so each call posts under a new id rather
     * than replacing the previous notification. It goes back to 2000 whenever the process
     * restarts.
     */
    private static int notificationIdCounter = 2000;

    @Override
    public void dealWithNotificationMessage(Context context, d uMessage) {

    }

    @Override
    public void dealWithCustomMessage(Context context, d uMessage) {
        // Malformed JSON in n, and any exception thrown while handling the message, end here and
        // are dropped without a trace.
        try {
            JSONObject json = JSON.parseObject(uMessage.n);
            handleMessage(context, uMessage, json);
        } catch (Throwable th) {
        }
    }

    private void handleMessage(Context context, d uMessage, JSONObject cusMessage) {
        if (LoginManager.getIns().getUserInfo() == null) {
            return;
        }
        JSONObject data = cusMessage.getJSONObject("data");
        if (data == null) {
            return;
        }
        JSONArray records = data.getJSONArray("records");
        if (records == null || records.size() <= 0) {
            return;
        }
        // Only the first record is used; any further entries in records are ignored.
        JSONObject record = records.getJSONObject(0);
        // getIntValue yields 0 for a missing or null id, so together these checks reject any
        // record without a usable id.
        if (record == null || !record.containsKey("id") || record.getIntValue("id") == 0) {
            return;
        }
        Intent intent = new Intent(context, MessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // A fixed request code with FLAG_UPDATE_CURRENT means every notification from here shares
        // one PendingIntent, which is updated in place.
        PendingIntent intentNoti = PendingIntent.getActivity(context, -218103805, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The notification and NewMessageEvent go out for every accepted record, delete status
        // included, and both happen before MessageDao is touched.
        sendNormalNotification(context, cusMessage.getString("text"), "", intentNoti);
        EventBus.getDefault().post(new NewMessageEvent());

        if (record.getIntValue("status") == 22) {//delete
            MessageDao.getIns().deleteDataById(record.getIntValue("id"));
        } else {
            // A record whose notify id is already stored is skipped, so a repeated push adds no
            // second row, though it still shows a notification.
            Message2 lastNotification = MessageDao.getIns().getMessageByNotifyId(record.getIntValue("id"));
            if (lastNotification == null) {
                Message2 message = new Message2();
                fill(message, record);
                // mTime is the local time of receipt, not a value taken from the payload.
                message.mTime = System.currentTimeMillis();

                MessageDao.getIns().insertData(message);
                // Only these four event types start a sync after insertion; records of other types
                // are just stored.
                if (message.mEventType == Message2.EVENT_TYPE_EVENT_SHARE || message.mEventType == Message2.EVENT_TYPE_EVENT_EDIT || message.mEventType == Message2.EVENT_TYPE_EVENT_DELETE || message.mEventType == Message2.EVENT_TYPE_EVENT_JOIN) {
                    SyncService.startSync();
                }
            }
        }
    }

    /**
     * Copies a notification record's fields into message; CalendarSyncApi fills synced records
     * the same way.
     */
    public static void fill(Message2 message, JSONObject record) {
        message.mEventType = record.getIntValue("eventType");
        message.mNotifyType = record.getIntValue("notifyType");
        message.mEventId = record.getString("eventId");
        message.mMsg = record.getString("msg");
        message.mName = record.getString("sendNickName");
        message.mIcon = record.getString("icon");
        message.mSendUserId = record.getString("sendUserId");
        message.mNotifyId = record.getIntValue("id");
        message.originTime = record.getIntValue("originTime");
        message.agendaId = record.getString("agendaId");
        message.logicId = record.getString("logicId");
        message.mInviteContactStatus = record.getIntValue("extraStatus");
    }

    public synchronized int sendNormalNotification(Context context, String title, String content, PendingIntent contentIntent) {
        int id = notificationIdCounter++;

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.getNotificationChannel(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(title)
                .setContentText(content);
        builder.setAutoCancel(true);
        //只提醒一次
        builder.setOnlyAlertOnce(true);
        //使用默认值
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setContentIntent(contentIntent);

        Notification notification = builder.build();


        NotificationManager manager = (NotificationManager) context.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        manager.notify(id, notification);
        // Returns the id that was used, so a caller can later cancel or replace that exact
        // notification.
        return id;
    }
}
