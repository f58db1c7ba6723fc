/*
 * Shows one day's events as a list inside a framed cell, and starts event creation when the empty
 * placeholder is tapped. refresh gives the view the day's date, its EventItem list and a highlight
 * flag. The list goes to a lazily created EventAdapter, which binds each row's color, avatar,
 * title, completion styling and time range relative to that date, and opens the detail screen on
 * row click. onDraw paints bottom, left and right edge lines whose color follows the highlight
 * flag. The date stored by refresh is also what the empty-view tap passes to AddActivity.
 */
package com.solnevik.calendarpro.calendar.monthpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.date.DateFormatter;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.ui.AddActivity;
import com.solnevik.calendarpro.ui.EventDetailActivity;
import com.solnevik.calendarpro.utils.CircleCropTransformation;
import com.solnevik.calendarpro.utils.DateUtils;
import com.solnevik.calendarpro.utils.DisplayUtils;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.calendar.FinishLineTextView;

import java.util.List;

/**
 * 主页的viewPager的每个item的view，主要显示日程列表
 */

public class EventPagerItemView extends FrameLayout {

    /**
     * Holds the day's events; the layout's empty view shows in its place when the adapter has no
     * rows.
     */
    private ListView eventList;

    private EventAdapter adapter;

    private Paint linePaint;

    // 边框
    private int lineWidth;

    /**
     * Set by refresh and read by onDraw to choose the edge color.
     */
    private boolean highlighted;

    // 当前日期
    CalendarDate date;

    /**
     * Fed only by touches on the empty view, so taps on list rows never reach it.
     */
    GestureDetectorCompat gestureDetectorCompat;

    public EventPagerItemView(Context context) {
        this(context, null);
    }

    public EventPagerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL);
        lineWidth = DisplayUtils.dip2px(context, 1);

        gestureDetectorCompat = new GestureDetectorCompat(context, gestureListener);

        inflate(context, R.layout.main_event_pager_item, this);

        eventList = (ListView) findViewById(R.id.event_list_view);
        eventList.setEmptyView(findViewById(R.id.empty));
        // Returning false lets the empty view's own touch handling run after the detector has seen
        // the event.
        findViewById(R.id.empty).setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetectorCompat.onTouchEvent(event);
                return false;
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (highlighted) {
            linePaint.setColor(0xFFD0E8FF);
        } else {
            linePaint.setColor(0xFFD8E0E5);
        }

        // Draws three lines of lineWidth (1 dp) along the bottom, left and right edges; no top
        // line is drawn.
        RectF rectF = new RectF();
        // 下边线
        rectF.set(0, getHeight() - lineWidth, getWidth(), getHeight());
        canvas.drawRect(rectF, linePaint);
        // 左边线
        rectF.set(0, 0, lineWidth, getHeight());
        canvas.drawRect(rectF, linePaint);
        // 右边线
        rectF.set(getWidth() - lineWidth, 0, getWidth(), getHeight());
        canvas.drawRect(rectF, linePaint);
    }

    /**
     * The adapter is made once and reused; later calls only swap its list and notify. date is
     * stored before the notify, so rebound rows and the empty-view tap use the new day.
     */
    public void refresh(List<EventItem> events, CalendarDate date, boolean highlighted) {
        this.highlighted = highlighted;
        if (adapter == null) {
            adapter = new EventAdapter(getContext());
            eventList.setAdapter(adapter);
        }
        this.date = date;
        adapter.setDatas(events);
        adapter.notifyDataSetChanged();
    }

    public class EventAdapter extends BaseAdapter {
        private Context context;

        List<EventItem> events;

        public EventAdapter(Context context) {
            this.context = context;
        }

        /**
         * Keeps the caller's list itself rather than a copy, so changes to it show only after a
         * notify.
         */
        public void setDatas(List<EventItem> events) {
            this.events = events;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so getItem is never reached without data.
            return events == null ? 0 : events.size();
        }

        @Override
        public Object getItem(int position) {
            return events.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled view is reused only when its tag is a ViewHolder; otherwise a new row is
            // inflated and its child views are looked up once.
            if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {
                convertView = LayoutInflater.from(context).inflate(R.layout.main_event_item_layout, null);
                holder = new ViewHolder();
                // 颜色等
                holder.colorView = convertView.findViewById(R.id.event_color);
                holder.nameText = (FinishLineTextView) convertView.findViewById(R.id.event_name);
                holder.startTimeText = (TextView) convertView.findViewById(R.id.event_start_time);
                holder.endTimeText = (TextView) convertView.findViewById(R.id.event_end_time);
                holder.allDayText = (TextView) convertView.findViewById(R.id.all_day);
                holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final EventItem item = (EventItem) getItem(position);
            holder.colorView.setBackgroundColor(item.event.getColor());

            // 头像显示
            if (LoginManager.getIns().getUserInfo() == null || TextUtils.isEmpty(LoginManager.getIns().getUserInfo().userId)) {
                // Hidden when there is no logged-in user or its id is empty. The else branch also
                // hides it when that user is the event's organizer, and otherwise loads the avatar
                // with a circle crop.
                holder.iconView.setVisibility(GONE);
            } else {
                // 如果总召角色不显示头像
                if (LoginManager.getIns().getUserInfo().userId.equals(item.event.organizerId)) {
                    holder.iconView.setVisibility(GONE);
                } else {
                    holder.iconView.setVisibility(View.VISIBLE);
                    Glide.with(getContext()).load(item.event.avatar).diskCacheStrategy(DiskCacheStrategy.SOURCE).skipMemoryCache(false).transform(new BitmapTransformation[]{new CircleCropTransformation()}).into(holder.iconView);
                }
            }

            if (item.isComplete) {
                holder.nameText.setTextColor(0xFF999999);
            } else {
                holder.nameText.setTextColor(0xFF333333);
            }

            // setComplete gets the same flag that chose the grey or dark text color above.
            holder.nameText.setComplete(item.isComplete);

            // 如果当天是全天日程，显示全天标示，不显示日程的时间
            if (item.event.isAllDay(date)) {
                holder.startTimeText.setVisibility(GONE);
                holder.endTimeText.setVisibility(GONE);
                holder.allDayText.setVisibility(VISIBLE);
                if (item.isComplete) {
                    holder.allDayText.setTextColor(0xFF999999);
                } else {
                    holder.allDayText.setTextColor(0xFF333333);
                }
            } else {
                holder.startTimeText.setVisibility(VISIBLE);
                holder.endTimeText.setVisibility(VISIBLE);
                // Times are shown relative to the displayed date, with stored seconds converted to
                // milliseconds. A start on another day reads 00:00 and an end on another day reads
                // 24:00. For example, an event from 22:00 the day before until 10:00 shows 00:00
                // to 10:00.
                if (DateUtils.getIntervalDays(date.getTimeInMillis(), item.startTime * 1000L) == 0) {
                    holder.startTimeText.setText(DateFormatter.format("HH:mm", item.startTime * 1000L));
                } else {
                    holder.startTimeText.setText("00:00");
                }
                if (DateUtils.getIntervalDays(date.getTimeInMillis(), item.endTime * 1000L) == 0) {
                    holder.endTimeText.setText(DateFormatter.format("HH:mm", item.endTime * 1000L));
                } else {
                    holder.endTimeText.setText("24:00");
                }
                holder.allDayText.setVisibility(GONE);
                if (item.isComplete) {
                    holder.startTimeText.setTextColor(0xFF999999);
                    holder.endTimeText.setTextColor(0xFF999999);
                } else {
                    holder.startTimeText.setTextColor(0xFF333333);
                    holder.endTimeText.setTextColor(0xFF999999);
                }
            }
            holder.nameText.setText(item.event.content);
            // The listener is replaced on every bind, so a recycled row opens the item it now
            // shows.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventDetailActivity.start(context, item);

                    // 埋点
                    EventTracker.onEvent("month.schedule.ck", null);
                }
            });
            return convertView;
        }

        class ViewHolder {
            View colorView;
            FinishLineTextView nameText;
            TextView startTimeText;
            TextView endTimeText;
            TextView allDayText;
            ImageView iconView;
        }
    }


    /**
     * Any single tap on the empty view opens the add screen for this cell's stored date, passing 0
     * as the second argument.
     */
    GestureDetector.OnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // 空日程时点击新建日程
            AddActivity.start(getContext(), 0, date.getTimeInMillis());
            // 埋点
            EventTracker.onEvent("month.schedule.add", null);
            return super.onSingleTapUp(e);
        }

    };

}
