/*
 * Turns the raw touch stream from ImageZoomAttacher into pan and pinch calls on it. Every event
 * goes first to a ScaleGestureDetector, whose listener forwards finite scale factors to onScale.
 * The rest of onTouch tracks one active pointer, waits until it has moved past the touch slop,
 * then passes each move's delta to onDrop. On release a VelocityTracker decides whether onFling is
 * called, and isScaling exposes the pinch state so the attacher can ignore drags mid-pinch.
 */
package com.solnevik.calendarpro.picture.zoom;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.solnevik.calendarpro.utils.AppContext;

public class TouchGestureDetector {

                       
	float minFlingVelocity;
	float touchSlop;
	private VelocityTracker velocityTracker;
	private ImageZoomAttacher attacher;
	private float lastX;
	private float lastY;
	/**
	 * -1 means no pointer is down; the index is recomputed from this id on every event.
	 */
	private int activePointerId = -1;
	private int activePointerIndex = 0;
	/**
	 * Set once the gesture has moved past touchSlop, and cleared on each new down.
	 */
	boolean isDragging = false;
	
	
	public TouchGestureDetector(ImageZoomAttacher attacher) {
		this.attacher = attacher;
		
		ViewConfiguration configuration = ViewConfiguration.get(AppContext.getContext());
		// Both thresholds come from the platform configuration, scaled for the screen density.
		minFlingVelocity =configuration.getScaledMinimumFlingVelocity();
		touchSlop = configuration.getScaledTouchSlop();
		scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				//缩放
				float scaleFactor = detector.getScaleFactor();
				// NaN or infinite factors are dropped so they never reach the matrix.
				if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
					return false;
				TouchGestureDetector.this.attacher.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
				return true;
			}

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
			}
		};

		
		scaleDetector = new ScaleGestureDetector(AppContext.getContext(), scaleListener);


	}
	
	float getActiveX(MotionEvent ev) {
        try {
            // If activePointerIndex is not valid for this event, e.g. -1 from findPointerIndex,
            // the exception is caught and the first pointer's position is used.
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

	float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }
	
	ScaleGestureDetector.OnScaleGestureListener scaleListener;
	protected ScaleGestureDetector scaleDetector;
	
	public boolean onTouch(MotionEvent ev) {
		
		scaleDetector.onTouchEvent(ev);
		
		final int action = ev.getAction();
		
		 // Pointer bookkeeping uses the masked action, so ACTION_POINTER_UP matches for any
		 // pointer index.
		 switch (action & MotionEvent.ACTION_MASK) {
		 case MotionEvent.ACTION_DOWN:
            activePointerId = ev.getPointerId(0);
            break;
         case MotionEvent.ACTION_CANCEL:
         case MotionEvent.ACTION_UP:
             activePointerId = -1;
             break;
		 case MotionEvent.ACTION_POINTER_UP:
             final int pointerIndex = ViewCompatHelper.getPointerIndex(ev.getAction());
             final int pointerId = ev.getPointerId(pointerIndex);
             if (pointerId == activePointerId) {
                 // When the tracked finger lifts, tracking moves to the other of the first two
                 // pointers and lastX/lastY restart from it, so the next move does not jump.
                 final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                 activePointerId = ev.getPointerId(newPointerIndex);
                 lastX = ev.getX(newPointerIndex);
                 lastY = ev.getY(newPointerIndex);
             }
             break;
		 }

		// findPointerIndex gives -1 when the id is absent from this event; getActiveX and
		// getActiveY then fall back to the first pointer.
		activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
		// Compared unmasked, so pointer down and up events fall through; only DOWN, MOVE, UP and
		// CANCEL are handled.
		switch (action) {
		
		case MotionEvent.ACTION_DOWN:
			velocityTracker = VelocityTracker.obtain();
			if (null != velocityTracker) {
				velocityTracker.addMovement(ev);
			}

			lastX = getActiveX(ev);
			lastY = getActiveY(ev);
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			final float x = getActiveX(ev);
			final float y = getActiveY(ev);
			final float dx = x - lastX, dy = y - lastY;
			
			if (!isDragging) {
				// Until dragging starts, dx and dy are measured from the down point. E.g. with
				// touchSlop 16, a move of (10,12) is 15.6 and waits, while (12,12) is 17.0 and
				// starts the drag; that first onDrop gets the whole distance.
				isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
            }
			if (isDragging) {
				this.attacher.onDrop(dx, dy);
                lastX = x;
                lastY = y;

                if (null != velocityTracker) {
					velocityTracker.addMovement(ev);
				}
			}
			break;
		}
		case MotionEvent.ACTION_CANCEL:
			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (isDragging) {
				if (null != velocityTracker) {
					lastX = getActiveX(ev);
					lastY = getActiveY(ev);

					// Compute velocity within the last 1000ms
					velocityTracker.addMovement(ev);
					// Units of 1000 give velocities in pixels per second.
					velocityTracker.computeCurrentVelocity(1000);

					final float vX = velocityTracker.getXVelocity(), vY = velocityTracker
							.getYVelocity();

					// If the velocity is greater than minVelocity, perform a
					// fling
					if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
						// Position and negated velocities are passed on.
						this.attacher.onFling(lastX, lastY, -vX, -vY);
					}

				}
			}

			// Recycle Velocity Tracker
			if (null != velocityTracker) {
				velocityTracker.recycle();
				velocityTracker = null;
			}
			break;
		}
		// Always reports the event as handled, which becomes the return value of
		// ImageZoomAttacher.onTouch.
		return true;
	}
	
	public boolean isScaling(){
		return scaleDetector.isInProgress();
	}

}
