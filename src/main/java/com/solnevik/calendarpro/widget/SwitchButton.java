/*
 * Draws an on/off switch: a rounded track, filled when selected and outlined when not, with a
 * square thumb image that slides between the left and right ends. The view's selected state is the
 * switch state. thumbX, the thumb's left edge in the range 0 to width minus height, drives both
 * the drawing and that state. A tap goes through performClick to onClick, which toggles via
 * setOpen. A drag moves the thumb under the finger, and on release animateToState snaps it with
 * the Scroller, whose frames computeScroll applies.
 */
package com.solnevik.calendarpro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.solnevik.calendarpro.R;

public class SwitchButton extends View implements View.OnClickListener {
    private Paint paint;
    private float strokeWidth = 0;
    /**
     * Starts at 15dp, but onMeasure replaces it with half the height, giving fully rounded ends.
     */
    private float radius;
    private int unselectedColor = 0xffe5e5ea;
    private int selectedColor = 0xff1d6ccc;
    private Drawable normalDrawable = null;
    private Drawable pressedDrawable = null;
    private float downX;
    private int touchSlop;
    private Scroller scroller;

    /**
     * True only between a press or drag move and the next touch event. It selects the pressed
     * thumb image and keeps onDraw from snapping the thumb.
     */
    private boolean dragging;
    /**
     * Stays true until the finger moves at least touchSlop from downX; on release it decides
     * between a click and a snap.
     */
    private boolean tapping = true;
    private float downThumbX;
    private int thumbX;
    private OnCheckChangeListener checkListener;


    public SwitchButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        setClickable(true);
        normalDrawable = getResources().getDrawable(R.mipmap.switch_btn_normal);
        pressedDrawable = getResources().getDrawable(R.mipmap.switch_btn_pressed);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(getContext());
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        radius = getMeasuredHeight() / 2.0f;
    }

    public void setSwitchCheckListener(OnCheckChangeListener listener) {
        checkListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps a scrolling parent from taking over horizontal drags. Any running snap is stopped
        // so the finger picks up the thumb where it is.
        getParent().requestDisallowInterceptTouchEvent(true);
        scroller.abortAnimation();
        dragging = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downThumbX = thumbX;
                dragging = true;
                tapping = true;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // CANCEL and UP share this path. A press that never passed the slop toggles
                // through performClick on UP and is dropped on CANCEL, and a drag snaps to the
                // side already chosen during the move.
                if (tapping) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        performClick();
                    } else {
                        invalidate();
                    }
                } else {
                    animateToState(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (tapping && Math.abs(event.getX() - downX) < touchSlop) {
                    break;
                }

                tapping = false;
                // The thumb follows the finger from where it was at press time and is clamped to
                // the track. Example: width 100 and height 40 give a travel of 0 to 60, and the
                // switch reads as on once thumbX passes 30.
                thumbX = (int) ((event.getX() - downX) + downThumbX);
                dragging = true;
                if (thumbX < 0) {
                    thumbX = 0;
                }
                if (thumbX > getWidth() - getHeight()) {
                    thumbX = getWidth() - getHeight();
                }

                setSelected(thumbX > (getWidth() - getHeight()) / 2);
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Animates over 100ms from thumbX to the end that matches the current selection and, when
     * checkSwitch is set, reports that state.
     */
    private void animateToState(boolean checkSwitch) {
        System.out.println("join onclick " + isSelected());
        if (isSelected()) {
            scroller.startScroll(thumbX, 0, getWidth() - getHeight() - thumbX, 0, 100);
        } else {
            scroller.startScroll(thumbX, 0, -thumbX, 0, 100);
        }
        postInvalidate();
        if (checkSwitch && checkListener != null) {
            checkListener.onCheckChange(isSelected());
        }
    }

    public void setOpen(boolean open, boolean animate) {
        // Before layout there is no track to animate over, so only the state is set and the
        // listener is not called.
        if (getWidth() <= 0) {
            setSelected(open);
        } else {
            // The selected state is not set here; computeScroll flips it as the thumb crosses the
            // middle. The animate flag only controls whether the listener is told, because the
            // scroll runs in both cases.
            if (open) {
                scroller.startScroll(thumbX, 0, getWidth() - getHeight() - thumbX, 0, 100);
            } else {
                scroller.startScroll(thumbX, 0, -thumbX, 0, 100);
            }
            postInvalidate();
            if (animate && checkListener != null) {
                checkListener.onCheckChange(open);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each animation frame moves the thumb and recomputes the state from its position.
        if (scroller.computeScrollOffset()) {
            thumbX = scroller.getCurrX();
            setSelected(thumbX > (getWidth() - getHeight()) / 2);
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When idle, the thumb is placed at the end that matches the state, which also covers
        // setOpen before layout and setSelected calls from outside.
        if (!scroller.computeScrollOffset() && !dragging) {
            thumbX = isSelected() ? getWidth() - getHeight() : 0;
        }

        RectF rectf;
        if (isSelected()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(selectedColor);
            rectf = new RectF(0, 0, getWidth(), getHeight());
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(unselectedColor);
            // The outline is inset by half the stroke so the line is not cut off at the view's
            // edges.
            rectf = new RectF(strokeWidth / 2, strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);
        }

        canvas.drawRoundRect(rectf, radius, radius, paint);
        Drawable thumb = (!dragging) ? normalDrawable : pressedDrawable;
        // The thumb is a square as tall as the view.
        thumb.setBounds(thumbX, 0, thumbX + getHeight(), getHeight());
        thumb.draw(canvas);
    }

    @Override
    public void onClick(View v) {
        System.out.println("join onclick");
        // Toggles the state and, once the view is laid out, notifies the listener.
        setOpen(!isSelected(), true);
    }

    public interface OnCheckChangeListener {
        void onCheckChange(boolean isOn);
    }
}
