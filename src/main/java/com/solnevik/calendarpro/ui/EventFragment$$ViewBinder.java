/*
 * Connects EventFragment to its layout. bind looks up each required view by id in the given
 * source, casts it to the field's declared type and stores it on the target. Clickable rows get a
 * DebouncingOnClickListener that calls the matching handler on the fragment. Every lookup uses
 * findRequiredView, so a missing id stops binding with a message that names the field or method.
 * unbind clears the same fields afterwards.
 */
package com.solnevik.calendarpro.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

/**
 * Generic over T, so the same binder serves EventFragment and any subclass of it.
 */
public class EventFragment$$ViewBinder<T extends com.solnevik.calendarpro.ui.EventFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local holds each view in turn and is reassigned before every lookup.
    View view;
    view = finder.findRequiredView(source, R.id.event_title, "field 'mEventTitle'");
    target.mEventTitle = finder.castView(view, R.id.event_title, "field 'mEventTitle'");
    // clean_title is both stored in a field and wired to onClickCleanTitle, so one lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.clean_title, "field 'mCleanTitle' and method 'onClickCleanTitle'");
    target.mCleanTitle = view;
    // Debounces repeated clicks before calling the handler. The other click rows are wired the
    // same way.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCleanTitle();
      }
    });
    view = finder.findRequiredView(source, R.id.event_type_name, "field 'mEventTypeView'");
    target.mEventTypeView = finder.castView(view, R.id.event_type_name, "field 'mEventTypeView'");
    view = finder.findRequiredView(source, R.id.color_view, "field 'mColorView'");
    target.mColorView = finder.castView(view, R.id.color_view, "field 'mColorView'");
    view = finder.findRequiredView(source, R.id.advance_value, "field 'mAdvanceValue'");
    target.mAdvanceValue = finder.castView(view, R.id.advance_value, "field 'mAdvanceValue'");
    view = finder.findRequiredView(source, R.id.repeat_value, "field 'mRepeatValue'");
    target.mRepeatValue = finder.castView(view, R.id.repeat_value, "field 'mRepeatValue'");
    view = finder.findRequiredView(source, R.id.start_year, "field 'mStartYear'");
    target.mStartYear = finder.castView(view, R.id.start_year, "field 'mStartYear'");
    view = finder.findRequiredView(source, R.id.start_date, "field 'mStartDate'");
    target.mStartDate = finder.castView(view, R.id.start_date, "field 'mStartDate'");
    view = finder.findRequiredView(source, R.id.end_year, "field 'mEndYear'");
    target.mEndYear = finder.castView(view, R.id.end_year, "field 'mEndYear'");
    view = finder.findRequiredView(source, R.id.end_date, "field 'mEndDate'");
    target.mEndDate = finder.castView(view, R.id.end_date, "field 'mEndDate'");
    view = finder.findRequiredView(source, R.id.all_day_button, "field 'mAllDayView'");
    target.mAllDayView = finder.castView(view, R.id.all_day_button, "field 'mAllDayView'");
    view = finder.findRequiredView(source, R.id.address_text_value, "field 'mAddressValue'");
    target.mAddressValue = finder.castView(view, R.id.address_text_value, "field 'mAddressValue'");
    view = finder.findRequiredView(source, R.id.address_value, "field 'mAddressSelectValue'");
    target.mAddressSelectValue = finder.castView(view, R.id.address_value, "field 'mAddressSelectValue'");
    // Cast to MapView so the fragment can forward its lifecycle calls and get the map from it.
    view = finder.findRequiredView(source, R.id.map_view, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map_view, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.map_view_group, "field 'mMapViewGroup'");
    target.mMapViewGroup = view;
    // The repeat row is stored as mRepeatGroupAll and also opens onClickRepeat.
    view = finder.findRequiredView(source, R.id.repeat_group, "field 'mRepeatGroupAll' and method 'onClickRepeat'");
    target.mRepeatGroupAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickRepeat();
      }
    });
    view = finder.findRequiredView(source, R.id.person_group, "field 'mPersonGroup' and method 'onClickPerson'");
    target.mPersonGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPerson();
      }
    });
    view = finder.findRequiredView(source, R.id.has_person_group, "field 'mHasPerson'");
    target.mHasPerson = view;
    view = finder.findRequiredView(source, R.id.person_view, "field 'mPersonView'");
    target.mPersonView = finder.castView(view, R.id.person_view, "field 'mPersonView'");
    view = finder.findRequiredView(source, R.id.no_person_group, "field 'mNoPersonView'");
    target.mNoPersonView = view;
    view = finder.findRequiredView(source, R.id.person_more, "field 'mPersonMore'");
    target.mPersonMore = view;
    // Rows from event_type_group to address_group are bound only for clicks and kept in no field,
    // so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.event_type_group, "method 'onClickEventType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickEventType();
      }
    });
    view = finder.findRequiredView(source, R.id.advance_group, "method 'onClickAdvance'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAdvance();
      }
    });
    view = finder.findRequiredView(source, R.id.time_group, "method 'onClickTimeSet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickTimeSet();
      }
    });
    view = finder.findRequiredView(source, R.id.start_time_group, "method 'setStartTimeGroup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setStartTimeGroup();
      }
    });
    view = finder.findRequiredView(source, R.id.end_time_group, "method 'setEndTimeGroup'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setEndTimeGroup();
      }
    });
    view = finder.findRequiredView(source, R.id.address_group, "method 'onClickAddress'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAddress();
      }
    });
  }

  /**
   * Sets every stored view field back to null. Click listeners set in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.mEventTitle = null;
    target.mCleanTitle = null;
    target.mEventTypeView = null;
    target.mColorView = null;
    target.mAdvanceValue = null;
    target.mRepeatValue = null;
    target.mStartYear = null;
    target.mStartDate = null;
    target.mEndYear = null;
    target.mEndDate = null;
    target.mAllDayView = null;
    target.mAddressValue = null;
    target.mAddressSelectValue = null;
    target.mMapView = null;
    target.mMapViewGroup = null;
    target.mRepeatGroupAll = null;
    target.mPersonGroup = null;
    target.mHasPerson = null;
    target.mPersonView = null;
    target.mNoPersonView = null;
    target.mPersonMore = null;
  }
}
