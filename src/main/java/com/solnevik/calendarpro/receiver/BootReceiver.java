/*
 * Reschedules reminders through RemindManager.resetRemind whenever this receiver gets a broadcast,
 * without checking the intent's action.
 */
package com.solnevik.calendarpro.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solnevik.calendarpro.remind.RemindManager;

/**
 * 收到开机自启广播后,自动设置提醒,
 * <p>
 */

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        RemindManager.resetRemind();
    }

}
