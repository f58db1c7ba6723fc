/*
 * Stand-in for the Umeng push SDK's UmengMessageHandler (not served): the app's handler overrides
 * what it acts on.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.b.d;

public class UmengMessageHandler implements UHandler {

    public void dealWithNotificationMessage(Context context, d message) {
    }

    public void dealWithCustomMessage(Context context, d message) {
    }
}
