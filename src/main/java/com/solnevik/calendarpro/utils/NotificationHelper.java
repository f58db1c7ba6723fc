/*
 * Posts and cancels event notifications. Each EventInfo maps to notification id event.id + 100000,
 * which also serves as the broadcast PendingIntent request code. A second notification for the
 * same event therefore replaces the first, and cancel(context, event) finds it. Tapping sends
 * NOTIFY_CLICK_ACTION to NotifyClickReceiver, and on Android O and later the "notify" channel is
 * created before each build.
 */
package com.solnevik.calendarpro.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.receiver.NotifyClickReceiver;

public class NotificationHelper {
    public static void sendEventNotify(Context context, String title, EventInfo event) {
        // A null event posts nothing.
        if (event!=null){
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent intent = new Intent(context, NotifyClickReceiver.class);
            intent.setAction(NotifyClickReceiver.NOTIFY_CLICK_ACTION);
            // FLAG_UPDATE_CURRENT with the per-event request code keeps one PendingIntent per
            // event id. The intent has no extras, so the receiver gets only the action.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, event.id+100000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new NotificationCompat.Builder(context, getNotificationChannel(context))
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(event.content)
                    .setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setContentIntent(pendingIntent)
                    .build();
            notification.icon = R.mipmap.ic_launcher;
            notification.tickerText = event.content;
            notificationManager.notify(event.id + 100000, notification);
        }
    }

    public static void cancel(Context context, EventInfo event){
        // Uses the same offset as sendEventNotify, e.g. event id 7 cancels notification 100007.
        cancel(context,event.id+100000);
    }

    public static void cancel(Context context,int notify){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(notify);
    }

    /**
     * 创建通知栏 ChannelID
     *
     * @return id
     */
    public static String getNotificationChannel(Context context, String channelId) {
        // Below O there are no channels, so the id is returned untouched and only passed to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = NotificationChannelHelper.createChannel(context, channelId);
        }
        return channelId;
    }

    /**
     * Same as the overload above, with the fixed id "notify".
     */
    public static String getNotificationChannel(Context context) {
        String channelId = "notify";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channelId = NotificationChannelHelper.createChannel(context, channelId);
        }
        return channelId;
    }
}
