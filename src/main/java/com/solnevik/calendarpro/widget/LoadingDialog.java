/*
 * The "please wait" dialog of the screens: a spinner with a message. Screens keep one and show it
 * again with a new message.
 */
package com.solnevik.calendarpro.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
    }

    public static LoadingDialog show(Context context, String msg) {
        LoadingDialog dialog = new LoadingDialog(context);
        dialog.setMessage(msg);
        dialog.show();
        return dialog;
    }
}
