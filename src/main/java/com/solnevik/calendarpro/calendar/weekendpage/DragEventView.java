/*
 * Draws a block over a day or week time grid that the user can move, stretch at the top or bottom,
 * and tap to create an event. Three touch paths turn raw screen deltas into the block's Y, X and
 * FrameLayout height, clamp them to the span from scrollMargin to 24 hourHeights, and report each
 * change through DragOperateListener. The listener also supplies the scroll offset, the column
 * width and auto-scrolling. dragState records the active gesture, clickSuppressed records whether
 * the finger moved past the touch slop, and the GestureDetector, fed last by every handler, turns
 * an unmoved tap into an add action.
 */
package com.solnevik.calendarpro.calendar.weekendpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.calendar.FinishLineTextView;
import com.solnevik.calendarpro.calendar.date.DateBuilder;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.ui.AddActivity;
import com.solnevik.calendarpro.utils.AppContext;
import com.solnevik.calendarpro.utils.EventTracker;

import java.util.Calendar;

/**
 * 拖动创建日程View
 */
public class DragEventView extends RelativeLayout {
    public EventItem eventItem;

    private View bgView;
    private View rightTopHandle;
    private View bottomLeftHandle;
    private View addContainer;
    private View shadowView;
    private View noteRoot;

    private View topLine, bottomLine;

    private FinishLineTextView noteView;
    private TextView timeView;
    private TextView addText;


    /**
     * Holds -1 while idle, 1 while the top handle is dragged, 2 while the body is moved and 3
     * while the bottom handle is dragged; every up or cancel resets it to -1.
     */
    public int dragState = -1;

    /**
     * refreshTime, getAddTime and the AddActivity call treat these as millisecond timestamps,
     * unlike EventItem times, which setEventItem multiplies by 1000.
     */
    public long startTime = 10 * 60;
    public long endTime = 1000;

    public boolean addShowing = false;

    /**
     * Zero in both means no move gesture is in progress; handleMoveEvent resets them on up or
     * cancel and initializes them when it finds that state.
     */
    private float lastRawX;
    private float lastRawY;

    private float startRawX;
    private float startRawY;

    /**
     * This is the column under the finger when the move started, computed from raw X as (rawX -
     * timeColumnWidth) / column width; the column at release is compared against it.
     */
    int columnIndex;//列索引，用于对比

    DragOperateListener operateListener;

    /**
     * Set to one twelfth of hourHeight. A resize is refused if it would leave less than this plus
     * twice eventVerticalPadding; for example, hourHeight 120 and padding 4 give an 18px floor.
     */
    private float minHeight;

    public boolean weekMode = true;
    
    public Calendar calendar;

    float touchSlop = ViewConfiguration.get(AppContext.getContext()).getScaledTouchSlop();

    /**
     * Set on each up or cancel when the finger moved more than touchSlop on either axis, which
     * makes onSingleTapUp ignore the tap.
     */
    private boolean clickSuppressed = false;

    public DragEventView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public DragEventView(Context context) {
        this(context, null);
    }

    /**
     * weekMode and addShowing are read here, so setIsWeekPage and showAdd must be called first;
     * the item's times are in seconds and are scaled to milliseconds for formatting.
     */
    public void setEventItem(EventItem item) {
        this.eventItem = item;
        noteView.setComplete(item.isComplete);
        if (item.isComplete) {
            noteView.setTextColor(0xff999999);
        } else {
            noteView.setTextColor(0xff333333);
        }
        bgView.setBackgroundColor(item.event.getSecondColor());
        if (!addShowing) {
            if (weekMode) {
                timeView.setVisibility(GONE);
            } else {
                timeView.setVisibility(VISIBLE);
                timeView.setText(DateBuilder.create().setTimeInMillis(item.startTime * 1000L).toFormatString("HH:mm") + "-"
                        + DateBuilder.create().setTimeInMillis(item.endTime * 1000L).toFormatString("HH:mm"));
            }
        }
    }

    public void setNote(String note) {
        noteView.setText(note);
    }

    /**
     * 显示加号
     */
    public void showAdd(boolean show) {
        // The add container and the note area are shown alternately, and addShowing decides what
        // setEventItem, refreshTime and a tap do.
        if (show) {
            addContainer.setVisibility(VISIBLE);
            noteRoot.setVisibility(GONE);
            addShowing = true;
        } else {
            addShowing = false;
            addContainer.setVisibility(GONE);
            noteRoot.setVisibility(VISIBLE);
        }
        // Only day mode with the add container showing gets the translucent variant of the
        // background.
        if (!weekMode && addShowing) {
            addContainer.setBackgroundColor(0xf2edf6ff);
        } else {
            addContainer.setBackgroundColor(0xffedf6ff);
        }

    }

    /**
     * 是否在周页
     *
     * false 带小时的日页面
     */
    public void setIsWeekPage(boolean weekMode) {
        // Week mode hides the add hint text and shows the top and bottom lines, and day mode does
        // the reverse; timeView is not changed here.
        this.weekMode = weekMode;
        addText.setVisibility(weekMode ? GONE : VISIBLE);
        topLine.setVisibility(weekMode ? VISIBLE : GONE);
        bottomLine.setVisibility(weekMode ? VISIBLE : GONE);
    }

    /**
     * Does nothing in week mode; in day mode it writes either the add hint with the duration or
     * the start-end range, both formatted from the millisecond fields.
     */
    public void refreshTime() {
        if (!weekMode) {
            if (addShowing) {
                addText.setText("再次点击添加日程 (" + getAddTime() + ")");
            } else {
                timeView.setText(DateBuilder.create().setTimeInMillis(startTime).toFormatString("HH:mm") + "-"
                        + DateBuilder.create().setTimeInMillis(endTime).toFormatString("HH:mm"));
            }
        }
    }

    /**
     * Splits endTime - startTime in milliseconds into hours and leftover minutes: 5,400,000 gives
     * 1 and 30, so "1时30分", while 7,200,000 gives "2时".
     */
    private String getAddTime() {
        long time = endTime - startTime;
        int hour = (int) (time / 3600 / 1000);
        int min = (int) (time / 60 / 1000) % 60;

        if (min == 0) {
            return hour + "时";
        } else {
            return hour + "时" + min + "分";
        }
    }

    private void initViews(Context context) {
        minHeight = CalendarDimens.hourHeight * 1.0f / 12;

        // Field initializers such as tapListener, moveTouchListener and touchSlop run before the
        // constructor body, so they are ready here even though they are declared further down.
        gestureDetector = new GestureDetector(context, tapListener);
        this.setClickable(true);
        LayoutInflater.from(context).inflate(R.layout.add_event_layout, this);

        shadowView = findViewById(R.id.shadow);
        topLine = findViewById(R.id.top_line);
        bottomLine = findViewById(R.id.bottom_line);
        addContainer = findViewById(R.id.add);
        noteView = (FinishLineTextView) findViewById(R.id.note);
        rightTopHandle = findViewById(R.id.right_top);
        bottomLeftHandle = findViewById(R.id.bottom_left);
        addText = (TextView) findViewById(R.id.add_text);
        noteRoot = findViewById(R.id.note_root);
        bgView = findViewById(R.id.bg);
        timeView = (TextView) findViewById(R.id.time);

        /**
         * 上边拖动缩放监听
         */
        OnTouchListener changeSizeListener = new OnTouchListener() {
            //起点Y坐标
            float lastRawY;
            float firstRawY;

            float downRawX;

            float downRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                	// A down starts a top-edge resize and records where it began, so that the up
                	// can decide whether this was a tap.
                	case MotionEvent.ACTION_DOWN:
                		lastRawY=event.getRawY();
                        firstRawY=event.getRawY();
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        clickSuppressed = false;
                        dragState = 1;

                		break;
                	case MotionEvent.ACTION_UP:
                	case MotionEvent.ACTION_CANCEL:
                		dragState = -1;
                        clickSuppressed = Math.abs(event.getRawX() - downRawX) > touchSlop
                                || Math.abs(event.getRawY() - downRawY) > touchSlop;
                		break;
                	case MotionEvent.ACTION_MOVE:
                        // Raw screen coordinates are used because setY moves this view, which
                        // would shift any coordinates measured relative to it.
                        float diff = event.getRawY() - lastRawY;

                        // Tests whether the top edge, in scrolled content coordinates, would rise
                        // above scrollMargin - eventVerticalPadding; if so, the top is pinned
                        // there and the height changes by the same distance, which keeps the
                        // bottom edge still.
                        if ((getY() + diff + operateListener.getScrollY()) < (CalendarDimens.scrollMargin - CalendarDimens.eventVerticalPadding)) {
                            diff=CalendarDimens.scrollMargin-CalendarDimens.eventVerticalPadding-getY();
                            float newY=CalendarDimens.scrollMargin-CalendarDimens.eventVerticalPadding;
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                            params.height = params.height - (int) diff;
                            setY(newY);
                            setLayoutParams(params);
                            operateListener.yChange((int) diff, 0f);
                        } else {
                            // Moving the top by diff and shrinking the height by the same amount
                            // keeps the bottom edge fixed; diff is truncated to whole pixels.
                            float newY = (int) diff + getY();
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                            int newHeight=params.height - (int) diff;
                            // A move that would make the block shorter than the floor is dropped,
                            // but lastRawY still advances below, so the dropped distance is not
                            // stored and the edge moves again as soon as the finger reverses.
                            if (newHeight >= minHeight + CalendarDimens.eventVerticalPadding * 2) {
                                params.height = params.height - (int) diff;
                                setY(newY);
                                setLayoutParams(params);
                                operateListener.yChange((int) diff, 0f);
                            }
                        }
                        autoScroll(diff);
                        lastRawY = event.getRawY();
                		break;
				}
                // The detector sees every event after the switch, so on an up clickSuppressed is
                // already set when onSingleTapUp reads it; disallowing interception keeps the
                // scrolling parent from taking over the drag.
                gestureDetector.onTouchEvent(event);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            }

            
        };

        /**
         * 下边缩放监听
         */
        OnTouchListener bottomLeftListener = new OnTouchListener() {
            //起点Y坐标
            float lastRawY;
            float firstRawY;

            float downRawX;

            float downRawY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                	case MotionEvent.ACTION_DOWN:
                		lastRawY=event.getRawY();
                        firstRawY=event.getRawY();
                        // A down starts a bottom-edge resize, in which only the height changes and
                        // Y stays put.
                        dragState = 3;
                        downRawX = event.getRawX();
                        downRawY = event.getRawY();
                        clickSuppressed = false;
                		break;
                	case MotionEvent.ACTION_UP:
                	case MotionEvent.ACTION_CANCEL:
                		dragState = -1;
                        clickSuppressed = Math.abs(event.getRawX() - downRawX) > touchSlop
                                || Math.abs(event.getRawY() - downRawY) > touchSlop;

                		break;
                	case MotionEvent.ACTION_MOVE:
                        float diff = event.getRawY() - lastRawY;
                        // Adding the height to both sides shows that this tests whether the bottom
                        // edge would pass scrollMargin + 24 hourHeights + eventVerticalPadding; if
                        // it would, the height grows only as far as that limit.
                        if ((getY() + diff + operateListener.getScrollY()) > (
                                CalendarDimens.scrollMargin + CalendarDimens.hourHeight * 24 - getHeight() + CalendarDimens.eventVerticalPadding)) {
                            diff=CalendarDimens.scrollMargin + CalendarDimens.hourHeight * 24 - getHeight() + CalendarDimens.eventVerticalPadding-operateListener.getScrollY()-getY();
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                            params.height = params.height + (int) diff;
                            setLayoutParams(params);
                            operateListener.yChange(0f, (int) diff);
                        } else {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
                            int newHeight=params.height + (int) diff;
                            
                            // Uses the same floor as the top handle, so the bottom may never come
                            // closer to the top than minHeight plus two paddings.
                            if (newHeight >= minHeight + CalendarDimens.eventVerticalPadding * 2) {
                            	  params.height = newHeight;
                                  setLayoutParams(params);
                                  lastRawY = event.getRawY();
                                  operateListener.yChange(0f, (int) diff);
                            }
                        }
                        autoScroll(diff);
                        lastRawY = event.getRawY();

                		break;
				}
                gestureDetector.onTouchEvent(event);
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
               
            }
        };

        // The top handle resizes from above, the bottom handle resizes from below, and both the
        // add container and the note move the whole block.
        rightTopHandle.setOnTouchListener(changeSizeListener);
        bottomLeftHandle.setOnTouchListener(bottomLeftListener);

        addContainer.setOnTouchListener(moveTouchListener);
        noteView.setOnTouchListener(moveTouchListener);
    }

    /**
     * 移动事件 监听
     */
    OnTouchListener moveTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            handleMoveEvent(event);
            return true;
        }
    };


    
    /**
     * 移动的处理
     */
    public void handleMoveEvent(MotionEvent event) {
        // The shadow and dragState are set on every event, including the up, whose branch then
        // hides the shadow and resets the state.
        shadowView.setVisibility(VISIBLE);
        dragState = 2;
        // If the first event seen is not a down, this block starts the gesture from the current
        // position; for example, raw X 260 with timeColumnWidth 50 and column width 100 gives 210
        // / 100, which is column 2.
        if (lastRawX == 0 && lastRawY == 0) {
            startRawX = event.getRawX();
            startRawY = event.getRawY();
            clickSuppressed=false;
            lastRawX = event.getRawX();
            lastRawY = event.getRawY();
            columnIndex = (int) (lastRawX - CalendarDimens.timeColumnWidth) / operateListener.getChildWidth();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRawX = event.getRawX();
                startRawY = event.getRawY();
                clickSuppressed=false;
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();
                columnIndex = (int) (lastRawX - CalendarDimens.timeColumnWidth) / operateListener.getChildWidth();

                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                shadowView.setVisibility(View.GONE);
                // On release in week mode the block snaps to the column that holds its horizontal
                // center: with timeColumnWidth 50, column width 100, block width 90 and newX 180,
                // (180 - 50 + 45) / 100 = 1, so X becomes 150 plus dividerWidth minus
                // eventHorizontalPadding.
                if (weekMode) {
                    float newX=getX() + (event.getRawX() - lastRawX);
                    newX=newX< CalendarDimens.timeColumnWidth?CalendarDimens.timeColumnWidth:newX;
                    newX=newX>((ViewGroup) getParent()).getWidth()-getWidth()?((ViewGroup) getParent()).getWidth()-getWidth():newX;
                    int column = (int) (newX - CalendarDimens.timeColumnWidth +getWidth()/2) / operateListener.getChildWidth();
                    setX(CalendarDimens.timeColumnWidth + operateListener.getChildWidth() * column
                            + TimeEventView.dividerWidth-CalendarDimens.eventHorizontalPadding
                    );

                    if (operateListener != null) {
                        // The offset from the starting column tells the listener by how many
                        // columns the block was moved.
                        operateListener.yChange(this, column - columnIndex);
                    }

                } 

                // Resetting both values to zero marks the gesture as finished for the check at the
                // top of this method.
                lastRawX = 0;
                lastRawY = 0;
                dragState = -1;
                clickSuppressed = Math.abs(event.getRawX() - startRawX) > touchSlop
                        || Math.abs(event.getRawY() - startRawY) > touchSlop;
                break;
            case MotionEvent.ACTION_MOVE:

                // Handles three cases: pin the top at scrollMargin - eventVerticalPadding, pin the
                // bottom at scrollMargin + 24 hourHeights + eventVerticalPadding, or move freely;
                // both edges are reported with the same delta because the height does not change.
                float diff = event.getRawY() - lastRawY;

                if (getY() + diff + operateListener.getScrollY() < CalendarDimens.scrollMargin - CalendarDimens.eventVerticalPadding) {
                    operateListener.yChange(CalendarDimens.scrollMargin - CalendarDimens.eventVerticalPadding - getY(), CalendarDimens.scrollMargin - CalendarDimens.eventVerticalPadding - getY());
                    setY(CalendarDimens.scrollMargin - CalendarDimens.eventVerticalPadding);

                } else if (getY() + diff + operateListener.getScrollY() > CalendarDimens.scrollMargin + CalendarDimens.hourHeight * 24 - getHeight() + CalendarDimens.eventVerticalPadding) {
                    operateListener.yChange(CalendarDimens.scrollMargin + CalendarDimens.hourHeight * 24 - getHeight() + CalendarDimens.eventVerticalPadding - operateListener.getScrollY() - getY(), CalendarDimens.scrollMargin + CalendarDimens.hourHeight * 24 - getHeight() + CalendarDimens.eventVerticalPadding - operateListener.getScrollY() - getY());
                    setY(CalendarDimens.scrollMargin + CalendarDimens.hourHeight * 24 - getHeight() + CalendarDimens.eventVerticalPadding - operateListener.getScrollY());

                } else {
                    setY(getY() + diff);
                    operateListener.yChange(diff, diff);
                }




                // While moving, X follows the finger between timeColumnWidth and the parent's
                // width minus this view's width, and snapping to a column waits until release.
                if (weekMode) {
                    float newX=getX() + (event.getRawX() - lastRawX);
                    newX=newX< CalendarDimens.timeColumnWidth?CalendarDimens.timeColumnWidth:newX;
                    newX=newX>((ViewGroup) getParent()).getWidth()-getWidth()?((ViewGroup) getParent()).getWidth()-getWidth():newX;
                	setX(newX);

                }
                autoScroll(diff);

                lastRawY = event.getRawY();
                lastRawX = event.getRawX();
                break;
        }
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Scrolls the container by 40 in the drag direction while the block is within 200 of the
     * bottom of the scroll height, or its Y is below 200, so holding near an edge keeps scrolling
     * on each move event.
     */
    private void autoScroll(float diff) {
        if (diff > 0) {
            if (getY() + getHeight() > operateListener.getScrollHeight() - 200) {
                operateListener.autoScrollY(40);
            }
        } else if (diff < 0) {
            if (getY() < 200) {
                operateListener.autoScrollY(-40);
            }
        }

    }

    public void setOperateListener(DragOperateListener operateListener) {
        this.operateListener = operateListener;
    }

    /**
     * 手势探测器
     */
    GestureDetector gestureDetector;

    /**
     * When the last gesture moved past the slop, the tap is ignored; otherwise, with the add
     * container showing, the listener is told first, then AddActivity opens with startTime and
     * endTime, and a tracking event named for the current mode is logged.
     */
    GestureDetector.SimpleOnGestureListener tapListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (clickSuppressed) {
                return super.onSingleTapUp(e);
            }
            if (addShowing) {
                if (operateListener != null) {
                    operateListener.clickAdd();
                }
                AddActivity.start(getContext(), 0, startTime, endTime);
                if (weekMode) {
                    EventTracker.onEvent("week.schedule.add", null);
                } else {
                    EventTracker.onEvent("day.schedule.add", null);
                }
            }

            return super.onSingleTapUp(e);
        }

    };

    /**
     * The host grid implements this; the two yChange overloads report edge movements in pixels and
     * the column offset after a week-mode release.
     */
    public interface DragOperateListener {
        /**
         * 上下边位置变化
         */
        void yChange(float topDiff,float bottomDiff);

        /**
         * 拖动后列变化
         */
        void yChange(DragEventView view,int columnOffset);

        /**
         * 返回每个子view 宽
         */
        int getChildWidth();

        /**
         * 获取scrollView 高度
         */
        int getScrollHeight();

        /**
         * autoScroll calls this with +40 or -40.
         */
        void autoScrollY(int scrollYDirection);

        /**
         * Added to getY() to turn this view's position into scrolled content coordinates for the
         * clamps on the day range.
         */
        int getScrollY();

        void clickAdd();
    }
}
