/*
 * Full-screen dialog with a dimmed background whose content slides up from the bottom. The
 * constructor installs a fixed root layout once, and every setContentView variant places the
 * caller's view inside that root instead of replacing it. show starts the slide-in and fade-in
 * together. dismiss plays the slide-out and fade-out and closes the window only when the slide-out
 * ends, and the dismissing flag makes repeated calls start just one exit.
 */
package com.solnevik.calendarpro.core;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.solnevik.calendarpro.R;

public class BottomDialog extends CenterDialog {
    private ViewGroup rootView;
    private View backgroundView;
    private Animation hideAnimation;
    private Animation showAnimation;
    private View contentView;
    private AlphaAnimation showAlphaAnimation;
    private AlphaAnimation hideAlphaAnimation;
    /**
     * True from the first dismiss until the next show, so taps during the exit animation are
     * ignored.
     */
    private boolean dismissing = false;

    public BottomDialog(@NonNull Context context) {
        super(context, R.style.base_bottom_dialog);

        WindowManager.LayoutParams rootParam = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );
        View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_root, null);
        // Calls CenterDialog's version directly, because this class's own override would add the
        // root into rootView, which is still null here; CenterDialog then calls resizeWindow,
        // which resolves to the full-screen override below.
        super.setContentView(root, rootParam);
        backgroundView = findViewById(R.id.dialog_bg);
        rootView = (ViewGroup) findViewById(R.id.dialog_root);

        showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
        showAnimation.setInterpolator(new EaseInOutCubicInterpolator());

        hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom);
        hideAnimation.setInterpolator(new EaseInOutCubicInterpolator());

        showAlphaAnimation = new AlphaAnimation(0, 1);
        hideAlphaAnimation = new AlphaAnimation(1, 0);
        showAlphaAnimation.setDuration(330);
        hideAlphaAnimation.setDuration(330);
        // Keeps the background at zero alpha after the fade, so it does not reappear before the
        // window closes.
        hideAlphaAnimation.setFillAfter(true);

        // Tapping the dimmed area outside the content dismisses the dialog with the exit
        // animation.
        backgroundView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    public void setContentView(@NonNull View view, ViewGroup.LayoutParams params) {
        setContentView(view);
    }

    @Override
    public void setContentView(@NonNull View view) {
        // The previous content view is detached first, so only the newest content stays in the
        // root.
        if (contentView != null && contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        contentView = view;
        rootView.addView(contentView);
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(getLayoutInflater().inflate(layoutResId, null, false));
    }


    @Override
    public void show() {
        super.show();
        // Reset here so a dialog that was dismissed earlier can be dismissed again after it is
        // shown again.
        dismissing = false;
        if (contentView != null) {
            contentView.clearAnimation();
            contentView.startAnimation(showAnimation);
        }

        if (backgroundView != null) {
            backgroundView.setVisibility(View.VISIBLE);
            backgroundView.clearAnimation();
            backgroundView.startAnimation(showAlphaAnimation);
        }

    }

    @Override
    public void dismiss() {
        if (dismissing) return;
        dismissing = true;

        // The exit animation is always started on the main thread, whatever thread called dismiss.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                hideAnimation.setAnimationListener(new AnimationEndListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        super.onAnimationEnd(animation);
                        // The window is actually closed only at this point, and the listener is
                        // cleared afterwards.
                        BottomDialog.super.dismiss();
                        hideAnimation.setAnimationListener(null);
                    }
                });

                if (contentView != null) {
                    contentView.clearAnimation();
                    contentView.startAnimation(hideAnimation);
                }

                if (backgroundView != null) {
                    backgroundView.clearAnimation();
                    backgroundView.startAnimation(hideAlphaAnimation);
                }

            }
        });


    }

    @Override
    protected void resizeWindow() {
        Window window = getWindow(); // in dialog
        if (window == null) return;
        Point size = new Point();
        window.getWindowManager().getDefaultDisplay().getSize(size);
        // Unlike CenterDialog, the window takes the full screen size with FILL gravity, so the
        // background covers the whole display.
        window.setGravity(Gravity.FILL);
        window.setLayout(size.x, size.y);
    }
}
