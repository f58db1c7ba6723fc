/*
 * Attaches debounced click listeners that route the cancel and save views to
 * EventEditActivity.onClickCancel and onClickSave. Each lookup fails with its quoted description
 * if the id is missing. The activity has no bound view fields, so unbind has nothing to clear.
 */
package com.solnevik.calendarpro.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class EventEditActivity$$ViewBinder<T extends EventEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.cancel, "method 'onClickCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.save, "method 'onClickSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
  }

  @Override
  public void unbind(T target) {
  }
}
