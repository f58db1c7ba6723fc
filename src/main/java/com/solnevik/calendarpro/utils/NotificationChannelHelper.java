/*
 * On Android O and later, registers a default-importance notification channel with sound,
 * vibration, lights and badge turned off. It returns the id unchanged for the builder.
 */
package com.solnevik.calendarpro.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;

@RequiresApi(api = Build.VERSION_CODES.O)
public class NotificationChannelHelper {
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static String createChannel(Context context, String channelId) {
        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(channelId, "通知栏通用", importance);
        channel.setDescription("提供一些推送提醒消息");
        channel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
        channel.enableVibration(false);
        channel.enableLights(false);
        channel.setShowBadge(false);
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        // Creating a channel whose id already exists does not add a duplicate, so calling this
        // before every notification is allowed.
        notificationManager.createNotificationChannel(channel);

        return channelId;
    }
}
