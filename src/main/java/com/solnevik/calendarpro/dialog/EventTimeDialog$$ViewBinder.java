/*
 * Connects EventTimeDialog's annotated fields and click handlers to views in the dialog's layout,
 * and clears those fields again on unbind. Every lookup goes through findRequiredView, whose
 * description string names the field or method that needs the id, so a missing view can be
 * reported. Views whose field type is narrower than View pass through castView. Clicks reach the
 * dialog's public handlers through DebouncingOnClickListener.
 */
package com.solnevik.calendarpro.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class EventTimeDialog$$ViewBinder<T extends EventTimeDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.all_day_button, "field 'mAllDayView'");
    target.mAllDayView = finder.castView(view, R.id.all_day_button, "field 'mAllDayView'");
    view = finder.findRequiredView(source, R.id.start_year, "field 'mStartYear'");
    target.mStartYear = finder.castView(view, R.id.start_year, "field 'mStartYear'");
    view = finder.findRequiredView(source, R.id.start_date, "field 'mStartDate'");
    target.mStartDate = finder.castView(view, R.id.start_date, "field 'mStartDate'");
    view = finder.findRequiredView(source, R.id.end_year, "field 'mEndYear'");
    target.mEndYear = finder.castView(view, R.id.end_year, "field 'mEndYear'");
    view = finder.findRequiredView(source, R.id.end_date, "field 'mEndDate'");
    target.mEndDate = finder.castView(view, R.id.end_date, "field 'mEndDate'");
    view = finder.findRequiredView(source, R.id.start_tag, "field 'mStartTag'");
    // Fields declared as plain View are assigned directly with no cast.
    target.mStartTag = view;
    view = finder.findRequiredView(source, R.id.end_tag, "field 'mEndTag'");
    target.mEndTag = view;
    view = finder.findRequiredView(source, R.id.date_picker, "field 'mDatePicker'");
    target.mDatePicker = finder.castView(view, R.id.date_picker, "field 'mDatePicker'");
    // A single view here serves both a field and a click method, so the description names both.
    view = finder.findRequiredView(source, R.id.start_time_group, "field 'mStartGroup' and method 'onClickStartDate'");
    target.mStartGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickStartDate();
      }
    });
    view = finder.findRequiredView(source, R.id.end_time_group, "field 'mEndGroup' and method 'onClickEndDate'");
    target.mEndGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickEndDate();
      }
    });
    view = finder.findRequiredView(source, R.id.time_select_center, "field 'mSelectCenterView'");
    target.mSelectCenterView = view;
    // okay and cancel are bound only to methods, so no field holds them and unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.okay, "method 'onClickOkay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickOkay();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  /**
   * Only the fields are set to null; the click listeners attached in bind stay on their views.
   */
  @Override public void unbind(T target) {
    target.mAllDayView = null;
    target.mStartYear = null;
    target.mStartDate = null;
    target.mEndYear = null;
    target.mEndDate = null;
    target.mStartTag = null;
    target.mEndTag = null;
    target.mDatePicker = null;
    target.mStartGroup = null;
    target.mEndGroup = null;
    target.mSelectCenterView = null;
  }
}
