/*
 * Dialog that sits horizontally centered, spans the screen width minus a fixed margin and wraps
 * its content height; back or a touch outside cancels it. Every setContentView call that passes
 * params ends in resizeWindow, which subclasses override to size the window differently.
 */
package com.solnevik.calendarpro.core;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.solnevik.calendarpro.R;

public class CenterDialog extends BaseDialog {

    public CenterDialog(@NonNull Context context) {
        super(context, R.style.base_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public CenterDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // A layout id is inflated and given full-width, wrap-content params, then goes through the
        // sizing path.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        View view = LayoutInflater.from(getContext()).inflate(layoutResID, null);
        setContentView(view, params);
    }

    @Override
    public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        // Sizing runs after every content change made through this overload; the single-argument
        // View overload inherited from Dialog does not resize.
        resizeWindow();
    }

    protected void resizeWindow() {
        Window window = getWindow(); // in dialog
        if (window == null) return;
        Point size = new Point();
        Display d = window.getWindowManager().getDefaultDisplay(); // get device's screen size

        d.getSize(size);
        window.setGravity(Gravity.CENTER_HORIZONTAL);
        // Example: a screen 1080 px wide at density 3 gives 150 px of padding and a window 930 px
        // wide.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getContext().getResources().getDisplayMetrics());
        // width is the screen width minus 50dp of side margins
        window.setLayout((int) (size.x - padding), ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
