/*
 * Opens the home screen when the broadcast carries the notification-click action built from the
 * app's package name; any other action is ignored.
 */
package com.solnevik.calendarpro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnevik.calendarpro.ui.HomeActivity;
import com.solnevik.calendarpro.utils.AppContext;

/**
 * 通知栏单机后回到到主界面
 * <p>
 */

public class NotifyClickReceiver extends BroadcastReceiver {
    /**
     * This value is computed once at class load, so AppContext must already hold a context before
     * this class is first used.
     */
    public static final String NOTIFY_CLICK_ACTION = makeAction("ACTION_NOTIFY_CLICK");
    //  广播action
    public static String makeAction(String name) {
        return AppContext.getContext().getPackageName() + "." + name;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(NOTIFY_CLICK_ACTION)) {
            Intent i = new Intent(context, HomeActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }
}
