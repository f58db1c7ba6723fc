/*
 * One-time guide on the home screen: tapping the schedule tab again switches the calendar between
 * month, week and day. Any tap closes it.
 */
package com.solnevik.calendarpro.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.solnevik.calendarpro.R;

public class GuideDialog extends Dialog {

    private GuideDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_switch_guide);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.guide_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public static GuideDialog newInstance(Activity activity) {
        return new GuideDialog(activity);
    }
}
