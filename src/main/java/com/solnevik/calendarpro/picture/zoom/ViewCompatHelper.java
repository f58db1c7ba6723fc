/*
 * Picks between platform calls by SDK level: posting a frame callback for animations, and
 * extracting the pointer index packed into a MotionEvent action. The zoom animator in
 * ImageZoomAttacher and TouchGestureDetector use these.
 */
package com.solnevik.calendarpro.picture.zoom;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

/**
 *
 * 该类切换版本工具集
 */
public class ViewCompatHelper { 
	/**
	 * 切换动画
	 * @param view
	 * @param runnable
	 */
    public static void postOnAnimation(View view, Runnable runnable) {
        if (Build.VERSION.SDK_INT >= 16) {
            postOnAnimationApi16(view, runnable);
        } else {
            // Below API 16 the runnable runs after a fixed 16 ms delay instead of on the next
            // animation frame.
            view.postDelayed(runnable, 16);
        }
    }
    
    @TargetApi(16)
    private static void postOnAnimationApi16(View view, Runnable r) {
        view.postOnAnimation(r);
    }
	
	/**
	 * Both branches mask and shift the same way; e.g. action 0x0106 (ACTION_POINTER_UP for the
	 * second pointer) gives (0x0106 & 0xff00) >> 8 = 1.
	 */
	public static int getPointerIndex(int action) {
        if (Build.VERSION.SDK_INT >= 11) {
            return getPointerIndexApi11(action);
        } else {
            return getPointerIndexApi5(action);
        }
    }
	
	
	@TargetApi(5)
    private static int getPointerIndexApi5(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }
	 
	@TargetApi(11)
    private static int getPointerIndexApi11(int action) {
        return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

}
