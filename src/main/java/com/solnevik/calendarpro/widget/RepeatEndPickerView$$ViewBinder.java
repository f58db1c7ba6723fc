/*
 * Connects RepeatEndPickerView's year, month and day pickers to the views with those ids, and
 * clears the references on unbind.
 */
package com.solnevik.calendarpro.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;

// Generated code from Butter Knife. Do not modify!
public class RepeatEndPickerView$$ViewBinder<T extends RepeatEndPickerView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is required: a missing id makes Butter Knife throw, and the quoted field name
   * appears in that error. The fields are assigned directly, which is why they are not private in
   * the view.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.year, "field 'mYear'");
    target.mYear = finder.castView(view, R.id.year, "field 'mYear'");
    view = finder.findRequiredView(source, R.id.month, "field 'mMonth'");
    target.mMonth = finder.castView(view, R.id.month, "field 'mMonth'");
    view = finder.findRequiredView(source, R.id.day, "field 'mDay'");
    target.mDay = finder.castView(view, R.id.day, "field 'mDay'");
  }

  @Override public void unbind(T target) {
    target.mYear = null;
    target.mMonth = null;
    target.mDay = null;
  }
}
