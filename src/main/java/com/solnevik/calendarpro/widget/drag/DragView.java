/*
 * A swipe-to-reveal row: a FrameLayout that stacks a right-aligned tool container under a content
 * view, so sliding the content left by toolWidth exposes the tools. onInterceptTouchEvent records
 * the down point and calls detectDirection on each move, and steals the gesture once a horizontal
 * drag is recognised. onTouchEvent then tracks the finger with translationX, and on lift
 * finishDrag settles the opened state and animates. animateContent also stores the open row in the
 * parent's tag so DragListView can close it. setContentView must be called before any touch,
 * because contentView is dereferenced unconditionally.
 */
package com.solnevik.calendarpro.widget.drag;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

public class DragView extends FrameLayout {
    private LinearLayout toolContainer = null;
    private View contentView;
    private View toolView;

    /**
     * -1 means undecided, 0 a horizontal drag this view has claimed, and 1 a vertical movement. It
     * is reset on every down.
     */
    private int dragState = -1;
    private int downX, downY;

    private int touchSlop;
    /**
     * When true, the content rests at translationX -toolWidth; when false, it rests at 0.
     */
    private boolean opened;
    private boolean dragEnabled = false;
    private int toolWidth = 0;

    /**
     * Its parent receives the open-row tag and its bounds serve for hit tests; when unset, this
     * view stands in.
     */
    private View itemView;

    public DragView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DragView(@NonNull Context context) {
        this(context, null);
    }

    public void setItemView(View v) {
        itemView = v;
    }

    public View getItemView() {
        if (itemView == null)
            return this;
        return itemView;
    }

    private void initViews() {
        toolContainer = new LinearLayout(getContext());
        LayoutParams l = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        toolContainer.setOrientation(LinearLayout.HORIZONTAL);
        toolContainer.setGravity(Gravity.RIGHT);
        // Added before any content, so it is drawn beneath the content view.
        addView(toolContainer, l);
        ViewConfiguration vc = ViewConfiguration.get(getContext());
        touchSlop = vc.getScaledTouchSlop();
    }

    public void setContentView(View contentView, View toolView) {
        if (this.contentView != null) {
            if (this.contentView.getParent() != null) {
                removeView(this.contentView);
            }
        }
        if (this.toolView != null) {
            if (this.toolView.getParent() != null) {
                toolContainer.removeView(this.toolView);
            }
        }
        this.contentView = contentView;
        this.toolView = toolView;
        // A clickable content view consumes the gesture itself, so this view's onTouchEvent only
        // receives events after onInterceptTouchEvent returns true.
        this.contentView.setClickable(true);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addView(contentView, lp);
        if (toolView != null) {
            LayoutParams l = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            toolContainer.addView(toolView, l);
            // Measuring with UNSPECIFIED gives the tools' natural width before layout, e.g. two
            // 80px buttons give toolWidth 160.
            this.toolView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            toolWidth = this.toolView.getMeasuredWidth();
        } else {
            toolWidth = 0;
        }
    }

    /**
     * A laid-out width is preferred; before the first layout, the natural measured width is used
     * instead.
     */
    public void refreshToolWidth() {
        if (toolView != null) {
            if (toolView.getWidth() > 0) {
                toolWidth = toolView.getWidth();
            } else {
                toolView.requestLayout();
                toolView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                toolWidth = toolView.getMeasuredWidth();
            }
        }
    }

    private boolean canDrag() {
        return dragEnabled && toolView != null;
    }

    public void setDragEnable(boolean e) {
        dragEnabled = e;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without drag or tools, this behaves as a plain FrameLayout.
        if (!canDrag())
            return super.onInterceptTouchEvent(ev);
        super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                dragState = -1;
                refreshToolWidth();
                break;
            case MotionEvent.ACTION_MOVE:
                detectDirection(ev);
                break;
        }
        // Once this returns true, the following moves come to onTouchEvent and the child gets a
        // CANCEL.
        return dragState == 0;
    }

    /**
     * The direction is decided once per gesture. With touchSlop 16 on a closed row, dx -30 and dy
     * 10 claim the drag, while dx -10 and dy 20 mark it vertical. A left swipe on an opened row
     * stays undecided unless dy passes the slop.
     */
    private void detectDirection(MotionEvent ev) {
        if (dragState == -1) {
            int dx = (int) ev.getX() - downX;
            int dy = (int) ev.getY() - downY;
            // open  drag to 左
            if (dx < 0 && !opened && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                dragState = 0;
                setParentEnable(false);
            } else if (dx > 0 && opened && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                dragState = 0;
                setParentEnable(false);
            } else if (Math.abs(dy) > touchSlop) {
                dragState = 1;
            }
        }
    }

    /**
     * This only acts when the parent is a ListView; disabling it and forbidding interception keeps
     * the list from scrolling or stealing the drag.
     */
    private void setParentEnable(boolean e) {
        ViewParent vg = getParentView();
        if (vg != null && vg instanceof ListView) {
            ((ListView) vg).setEnabled(e);
            if (!e) {
                vg.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While dragging is possible, every event is reported as consumed, so the gesture stays
        // here.
        boolean consumed = true;
        if (!canDrag()) {
            consumed = super.onTouchEvent(event);
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    dragState = -1;
                    refreshToolWidth();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // No direction was decided, so a release counts as a tap; a cancel does not.
                    if (dragState == -1 && event.getAction() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                    finishDrag(event);
                    setParentEnable(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    detectDirection(event);
                    dragContent(event);
                    break;
                default:
                    // Other actions, such as a second pointer, hand control back to the list.
                    setParentEnable(true);
                    break;
            }
        }
        return consumed;
    }

    /**
     * The threshold is a third of the tool width. With toolWidth 150, dragging a closed row by dx
     * -60 opens it, while dx -40 springs back. Only movement in the opposing direction toggles the
     * state.
     */
    private void finishDrag(MotionEvent event) {
        if (dragState == 0) {
            int dx = (int) (event.getX() - downX);
            if (Math.abs(dx) > toolWidth / 3) {

                if (opened) {
                    if (dx > 0)
                        opened = !opened;
                } else {
                    if (dx < 0)
                        opened = !opened;
                }
            }
            animateContent(true);
        }
    }

    public void open(boolean animated) {
        opened = true;
        animateContent(animated);
    }

    public void close(boolean animated) {
        opened = false;
        animateContent(animated);
    }

    /**
     * Example: width 1080 and toolWidth 200 give true for x below 880, unless a drag is in
     * progress.
     */
    public boolean isListTouchClose(MotionEvent ev) {
        return dragState != 0 && ev.getX() < (getWidth() - toolWidth);
    }

    /**
     * isClose chooses an animation over a jump with zero duration. Any close clears the parent's
     * tag, whichever row it holds.
     */
    private void animateContent(boolean isClose) {
        int targetX;
        View vg = getParentView();
        if (opened) {
            if (vg != null)
                vg.setTag(this);
        } else {
            if (vg != null)
                vg.setTag(null);
        }
        if (opened) {
            targetX = -toolWidth;
        } else {
            targetX = 0;
        }
        float curX = contentView.getTranslationX();
        int duration = 0;
        if (isClose)
            duration = (int) (200.0F * Math.abs(targetX - curX) / toolWidth);
        contentView.animate().translationX(targetX).setDuration(duration).start();
    }

    private void dragContent(MotionEvent event) {
        if (dragState == 0) {
            // The resting offset plus the finger delta, clamped to the range from -toolWidth to 0.
            // On an opened row with toolWidth 200, dx +80 gives -120.
            int x = (opened ? -toolWidth : 0) + (int) (event.getX() - downX);
            if (x < -toolWidth)
                x = -toolWidth;
            else if (x > 0)
                x = 0;
            contentView.setTranslationX(x);
        }
    }

    private ViewGroup getParentView() {
        View v = this;
        if (itemView != null) {
            v = itemView;
        }
        return v.getParent() == null ? null : (ViewGroup) v.getParent();

    }
}
