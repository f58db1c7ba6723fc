/*
 * ButterKnife binder that fills DatePickerView's bound fields from its inflated layout and clears
 * them again on unbind. DatePickerView.onFinishInflate triggers bind after inflating, so every id
 * must be present in that layout.
 */
package com.solnevik.calendarpro.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;

public class DatePickerView$$ViewBinder<T extends DatePickerView> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails on a missing id, and castView casts to the field's picker type; the
   * time group is stored as a plain View with no cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.year, "field 'mYear'");
    target.mYear = finder.castView(view, R.id.year, "field 'mYear'");
    view = finder.findRequiredView(source, R.id.month, "field 'mMonth'");
    target.mMonth = finder.castView(view, R.id.month, "field 'mMonth'");
    view = finder.findRequiredView(source, R.id.day, "field 'mDay'");
    target.mDay = finder.castView(view, R.id.day, "field 'mDay'");
    view = finder.findRequiredView(source, R.id.hour, "field 'mHour'");
    target.mHour = finder.castView(view, R.id.hour, "field 'mHour'");
    view = finder.findRequiredView(source, R.id.min, "field 'mMin'");
    target.mMin = finder.castView(view, R.id.min, "field 'mMin'");
    view = finder.findRequiredView(source, R.id.time_group, "field 'mTimeGroup'");
    target.mTimeGroup = view;
  }

  /**
   * After unbind every picker field is null, so any later picker call on the target throws a
   * NullPointerException.
   */
  @Override public void unbind(T target) {
    target.mYear = null;
    target.mMonth = null;
    target.mDay = null;
    target.mHour = null;
    target.mMin = null;
    target.mTimeGroup = null;
  }
}
