/*
 * Fills WeekItem's view fields from its inflated layout by id, and clears them again on unbind.
 * findRequiredView requires each id to exist under source, and castView converts each view to its
 * field's type; mAllDayRoot and allDaySplit stay plain Views. After unbind every field is null, so
 * WeekItem methods that touch these views can no longer run.
 */
package com.solnevik.calendarpro.calendar.weekendpage;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.calendar.MyScrollView;

public class WeekItem$$ViewBinder<T extends WeekItem> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_view, "field 'headView'");
    target.headView = finder.castView(view, R.id.head_view, "field 'headView'");
    view = finder.findRequiredView(source, R.id.time_event, "field 'timeEventView'");
    target.timeEventView = finder.castView(view, R.id.time_event, "field 'timeEventView'");
    view = finder.findRequiredView(source, R.id.event_root, "field 'timeEventRoot'");
    target.timeEventRoot = finder.castView(view, R.id.event_root, "field 'timeEventRoot'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mScrollView'");
    target.mScrollView = finder.castView(view, R.id.scroll_view, "field 'mScrollView'");
    view = finder.findRequiredView(source, R.id.all_day_root, "field 'mAllDayRoot'");
    target.mAllDayRoot = view;
    view = finder.findRequiredView(source, R.id.root, "field 'rootView'");
    target.rootView = finder.castView(view, R.id.root, "field 'rootView'");
    view = finder.findRequiredView(source, R.id.all_split, "field 'allDaySplit'");
    target.allDaySplit = view;
    // The seven all-day ids are stored in order 1 to 7, which is the order in which refreshEvents
    // pairs the strips with the days.
    target.allDayViews = ButterKnife.Finder.arrayOf(
        finder.<AllDayView>findRequiredView(source, R.id.all_day_view_1, "field 'allDayViews'"), 
        finder.<AllDayView>findRequiredView(source, R.id.all_day_view_2, "field 'allDayViews'"), 
        finder.<AllDayView>findRequiredView(source, R.id.all_day_view_3, "field 'allDayViews'"), 
        finder.<AllDayView>findRequiredView(source, R.id.all_day_view_4, "field 'allDayViews'"), 
        finder.<AllDayView>findRequiredView(source, R.id.all_day_view_5, "field 'allDayViews'"), 
        finder.<AllDayView>findRequiredView(source, R.id.all_day_view_6, "field 'allDayViews'"), 
        finder.<AllDayView>findRequiredView(source, R.id.all_day_view_7, "field 'allDayViews'"));
  }

  @Override public void unbind(T target) {
    target.headView = null;
    target.timeEventView = null;
    target.timeEventRoot = null;
    target.mScrollView = null;
    target.mAllDayRoot = null;
    target.rootView = null;
    target.allDaySplit = null;
    target.allDayViews = null;
  }
}
