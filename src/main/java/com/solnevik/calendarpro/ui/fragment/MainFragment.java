/*
 * Hosts the home calendar screen, showing one of three scrolling views (month, week or day) inside
 * one container, and keeps the header in sync: the selected date, a back-to-today control and an
 * unread-message dot. viewStyle picks the active view; setupCalendarView restores it from
 * AppSettings and onDestroy saves it again. Every view reports selections through the shared
 * dateListener, which goes into updateDate to copy the date into selectedDate and redraw the
 * header. switchStyle cycles month, week and day, creating each view lazily and afterwards only
 * toggling visibility. The EventBus handlers refresh whichever view is active.
 */
package com.solnevik.calendarpro.ui.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.model.FlagHolder;
import com.solnevik.calendarpro.model.FestivalEvent;
import com.solnevik.calendarpro.model.LogoutEvent;
import com.solnevik.calendarpro.model.NewMessageEvent;
import com.solnevik.calendarpro.model.WeekChangeEvent;
import com.solnevik.calendarpro.calendar.BaseCalendarItem;
import com.solnevik.calendarpro.calendar.HScrollCalendarView;
import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.calendar.date.DateBuilder;
import com.solnevik.calendarpro.calendar.daypage.DayScrollView;
import com.solnevik.calendarpro.calendar.monthpage.MonthScrollView;
import com.solnevik.calendarpro.calendar.weekendpage.WeekScrollView;
import com.solnevik.calendarpro.core.AbstractFragment;
import com.solnevik.calendarpro.message.MessageActivity;
import com.solnevik.calendarpro.message.database.MessageDao;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.setting.AppSettings;
import com.solnevik.calendarpro.ui.HomeActivity;
import com.solnevik.calendarpro.utils.EventTracker;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 0 月视图, 1 周视图, 其他 日视图
 */
public class MainFragment extends AbstractFragment {

    @Bind(R.id.calendar_layout)
    FrameLayout mCalendarLayout;
    @Bind(R.id.date)
    TextView mDate;
    @Bind(R.id.red_dot)
    ImageView redDot;
    @Bind(R.id.back_today)
    ImageView mBackToday;
    @Bind(R.id.date_group)
    View mDateGroup;

    /**
     * The view field matching this value is always non-null once setupCalendarView has run,
     * because setup and switchStyle create the view for the style they select. The refresh
     * handlers rely on that.
     */
    private int viewStyle;
    /**
     * Each view is created at most once per fragment view and then kept in mCalendarLayout;
     * switching only hides or shows it.
     */
    private MonthScrollView monthView;
    private WeekScrollView weekView;
    private DayScrollView dayView;

    /**
     * updateDate mutates this object in place rather than replacing it. The same instance is
     * handed to each view on creation and to setDate on switches.
     */
    public CalendarDate selectedDate = CalendarDate.getInstance();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupCalendarView();
        applyDateTypeface();
    }


    private void applyDateTypeface() {
        // The font is loaded from the app's assets on every onViewCreated, and the header date
        // uses it in all three styles.
        Typeface t = Typeface.createFromAsset(getActivityContext().getAssets(), "font/diandi_number_Regular.ttf");
        mDate.setTypeface(t);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-checks unread messages whenever the screen returns, e.g. after leaving
        // MessageActivity. Otherwise the dot changes only on NewMessageEvent.
        refreshMessageReddot();
    }

    public BaseCalendarItem getCurrentItem() {

        // The month view has no current item, so callers get null in that style.
        if(viewStyle == 0) return null;
        if (viewStyle == 1) {
            return weekView.getCurrentItem();
        } else {
            return dayView.getCurrentEventItem();
        }
    }

    public void refreshMessageReddot() {
        if (MessageDao.getIns().isUnSeeMessage()) {
            redDot.setVisibility(View.VISIBLE);
        } else {
            redDot.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.message)
    public void onClickMessage() {
        Intent intent = new Intent(getActivityContext(), MessageActivity.class);
        getActivityContext().startActivity(intent);

        EventTracker.onEvent("message.enter", null);
    }

    @OnClick(R.id.date_group)
    public void onClickBackToday() {

        // The header patterns here match updateDate: yyyy.MM for month and week, yyyy.MM.dd for
        // day.
        final CalendarDate now = CalendarDate.getInstance();
        final DateBuilder nowBuilder = DateBuilder.from(now);
        // 跳转到今天
        if (mBackToday.getVisibility() != View.GONE) {


            // The button's visibility serves as the "not showing today" flag set by updateDate, so
            // a tap while it is hidden does nothing. Hiding it and disabling the group gives the
            // same state updateDate computes for today.
            mBackToday.setVisibility(View.GONE);
            // 日期不可点击
            mDateGroup.setClickable(false);

            if (viewStyle == 0) {
                mDate.setText(nowBuilder.toFormatString("yyyy.MM"));

                monthView.setDate(now);

                EventTracker.onEvent("month.back", null);
            } else if (viewStyle == 1) {
                mDate.setText(nowBuilder.toFormatString("yyyy.MM"));
                weekView.setDate(now);

                EventTracker.onEvent("week.back", null);
            } else {
                mDate.setText(nowBuilder.toFormatString("yyyy.MM.dd"));
                dayView.setDate(now);

                EventTracker.onEvent("day.back", null);
            }

        }
    }

    /**
     * The host activity must be HomeActivity; any other host makes this cast throw
     * ClassCastException.
     */
    @OnClick(R.id.menu)
    public void onClickMenu() {
        ((HomeActivity) getActivityContext()).clickMenu();
    }


    private void setupCalendarView() {
        // Restores the style saved in onDestroy. updateDate runs before any view exists, so
        // selectedDate is today and the header is correct from the start.
        viewStyle = AppSettings.getLastMonthStyle();
        updateDate(CalendarDate.getInstance());
        if (viewStyle == 0) {
            monthView = new MonthScrollView(getActivityContext(), selectedDate);
            monthView.setDateListener(dateListener);
            mCalendarLayout.addView(monthView);
        } else if (viewStyle == 1) {

            weekView = new WeekScrollView(getActivity(), selectedDate);
            mCalendarLayout.addView(weekView);
            weekView.setDateListener(dateListener);

        } else {

            dayView = new DayScrollView(getActivityContext(), selectedDate);
            mCalendarLayout.addView(dayView);
            dayView.setDateListener(dateListener);
        }

        ((HomeActivity) getActivityContext()).setBottomSplitVisiable(!isMonthPage());


        CalendarSyncApi.getInstance().updateMessage();
    }

    /**
     * One listener is shared by all three views, so whichever one is visible drives selectedDate
     * and the header.
     */
    HScrollCalendarView.DateSelectListener dateListener = new HScrollCalendarView.DateSelectListener() {
        @Override
        public void date(final CalendarDate date) {
            updateDate(date);
        }
    };

    /**
     * The back-today button shows when the date lies outside today's month (month style), outside
     * today's week (week style, where getIntervalWeeks returns 0 for the same week) or is not
     * today (day style). For example, a date later in today's month hides the button in month
     * style but shows it in day style.
     */
    private void updateDate(CalendarDate date) {
        selectedDate.setTimeInMillis(date.getTimeInMillis());
        DateBuilder dateBuilder = DateBuilder.from(date);

        if(viewStyle == 0){
            mDate.setText(dateBuilder.toFormatString("yyyy.MM"));
            mBackToday.setVisibility(DateBuilder.from(date).sameMonth(CalendarDate.getInstance()) ? View.GONE : View.VISIBLE);
        }else if (viewStyle == 1){
            mDate.setText(dateBuilder.toFormatString("yyyy.MM"));
            mBackToday.setVisibility(date.getIntervalWeeks(CalendarDate.getInstance())==0 ? View.GONE : View.VISIBLE);
        }else{
            mDate.setText(dateBuilder.toFormatString("yyyy.MM.dd"));
            mBackToday.setVisibility(date.isToday() ? View.GONE : View.VISIBLE);
        }

        // ButterKnife's click listener has already made the group clickable; this overrides that
        // so only a visible back-today button makes the header tappable.
        mDateGroup.setClickable(mBackToday.getVisibility() == View.VISIBLE);
    }

    /**
     * Cycles month to week to day to month. For the target style, an existing view is shown, moved
     * to selectedDate and told to reload events; otherwise it is created at selectedDate. The
     * other views are hidden and viewStyle is updated, then updateDate(selectedDate) recomputes
     * the header for the new granularity.
     */
    public void switchStyle() {

        if (viewStyle == 0) {
            if (null != monthView) {
                monthView.setVisibility(View.GONE);
            }
            if (null != dayView) {
                dayView.setVisibility(View.GONE);
            }
            if (null != weekView) {
                //已经有了 weekview ,就直接显示
                weekView.setVisibility(View.VISIBLE);
                weekView.setDate(selectedDate);


                weekView.refreshEvent();
            } else {
                weekView = new WeekScrollView(getActivity(), selectedDate);
                mCalendarLayout.addView(weekView);
                weekView.setDateListener(dateListener);

            }
            viewStyle = 1;

            // Each tracking key names the style being left, not the one entered.
            EventTracker.onEvent("tab.calendar.M", null);
            updateDate(selectedDate);
        } else if (viewStyle == 1) {
            if (null != monthView) {
                monthView.setVisibility(View.GONE);
            }
            if (null != weekView) {
                weekView.setVisibility(View.GONE);
            }
            if (null != dayView) {
                dayView.setVisibility(View.VISIBLE);
                dayView.setDate(selectedDate);


                dayView.refreshEvent();
            } else {
                dayView = new DayScrollView(getActivityContext(), selectedDate);
                mCalendarLayout.addView(dayView);
                dayView.setDateListener(dateListener);
            }
            viewStyle = 2;

            EventTracker.onEvent("tab.calendar.W", null);
            updateDate(selectedDate);
        } else {
            if (null != monthView) {
                monthView.setVisibility(View.VISIBLE);
            }
            if (null != weekView) {
                weekView.setVisibility(View.GONE);
            }
            if (null != dayView) {
                dayView.setVisibility(View.GONE);
            }
            if (null == monthView) {
                monthView = new MonthScrollView(getActivityContext(), selectedDate);
                monthView.setDateListener(dateListener);
                mCalendarLayout.addView(monthView);
            } else {
                monthView.setDate(selectedDate);
                monthView.refreshEvent();
            }
            viewStyle = 0;

            EventTracker.onEvent("tab.calendar.D", null);
            updateDate(selectedDate);
        }


    }

    public boolean isMonthPage() {

        return viewStyle == 0;
    }

    public int getShowType() {

        return viewStyle;
    }

    /**
     * Asks the active view for its selection and falls back to the current time when that returns
     * null.
     */
    public Calendar getCurrentCalendar() {

        Calendar c;
        if (viewStyle == 0) {
            c = monthView.getSelectCalendar();
        } else if (viewStyle == 1) {
            c = weekView.getSelectCalendar();
        } else {
            c = dayView.getSelectCalendar();
        }
        if (null != c) {
            return c;
        } else {
            return Calendar.getInstance();
        }

    }

    /**
     * EventBus runs this on the main thread. It reloads events only in the active view; hidden
     * views reload via refreshEvent when switchStyle shows them again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChangeEvent(FlagHolder flag) {
        if (viewStyle == 0) {
            monthView.refreshEvent();
        } else if (viewStyle == 1) {
            weekView.refreshEvent();
        } else {
            dayView.refreshEvent();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogout(LogoutEvent event) {
        if (viewStyle == 0) {
            monthView.refreshEvent();
        } else if (viewStyle == 1) {
            weekView.refreshEvent();
        } else {
            dayView.refreshEvent();
        }
    }

    /**
     * Only the month view redraws festival data; in the other styles this event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventFestival(FestivalEvent event) {
        if (viewStyle == 0) {
            monthView.refreshFestival();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventWeek(WeekChangeEvent event) {
        // Hidden views too: switchStyle only moves them to the date, so they would keep the old
        // first day.
        if (monthView != null) {
            monthView.refreshWeek();
        }
        if (weekView != null) {
            weekView.refreshWeek();
        }
        if (dayView != null) {
            // The day view names this refresh refreshWeeks.
            dayView.refreshWeeks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventNewMessage(NewMessageEvent event) {
        refreshMessageReddot();
    }

    /**
     * Persists the active style so the next setupCalendarView opens in it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AppSettings.setLastMonthStyle(viewStyle);
    }
}
