/*
 * Handles a double tap by cycling the attacher's zoom through three levels around the tap point,
 * each reached through the animated setScale. The step threshold is max / 4 + min. Below it the
 * image zooms to the threshold, from there up to max it zooms to max, and at or above max it
 * returns to min. For example, min 1 and max 4 give threshold 2, so taps go 1 to 2 to 4 to 1.
 */
package com.solnevik.calendarpro.picture.zoom;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 监听双击缩放图片
 */
public class ZoomDoubleTapListener implements GestureDetector.OnDoubleTapListener {
    private ImageZoomAttacher attacher;

    public ZoomDoubleTapListener(ImageZoomAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (null != attacher) {
            try {
            	//获取图片的缩放比例
                float scale = attacher.getScale();
                //获取触摸事件x/y坐标位置
                float x = e.getX();
                float y = e.getY();
                float max = attacher.getMaxScale();
                float min = attacher.getMinScale();
                
                //根据手指触摸点坐标以及设置的最大缩放比例和最小缩放比例进行设置缩放大小
                if (scale < (max / 4  + min)) {
                	//放大到最小缩放比例加最大缩放比例的1/4
                    attacher.setScale(max / 4  + min, x, y, true);
                } else if (scale >= (max / 4  + min) && scale < max) {
                	//放大到最大缩放比例
                    attacher.setScale(max, x, y, true);
                } else {
                	//缩小到最小缩放比例
                    attacher.setScale(min, x, y, true);
                }
            } catch (ArrayIndexOutOfBoundsException e2) {
            }
        }
        // Returns false, so the double tap is not consumed here.
        return false;
    }

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
}
