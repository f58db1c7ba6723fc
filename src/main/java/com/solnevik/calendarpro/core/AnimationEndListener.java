/*
 * An AnimationListener with empty methods, so a caller overrides only onAnimationEnd.
 */
package com.solnevik.calendarpro.core;

import android.view.animation.Animation;

public class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
