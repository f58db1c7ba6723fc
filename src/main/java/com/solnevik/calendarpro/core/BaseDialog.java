/*
 * Common abstract parent for the app's dialogs; it adds nothing beyond Dialog's two constructors,
 * one of which takes a theme style.
 */
package com.solnevik.calendarpro.core;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

public abstract class BaseDialog extends Dialog {
    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }
}
