/*
 * Connects WeekSetActivity to its layout. Each bound field is filled from the view with the
 * matching id, and the back, Sunday and Monday rows get click listeners that call the activity's
 * handlers. unbind later clears the field references.
 */
package com.solnevik.calendarpro.setting.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class WeekSetActivity$$ViewBinder<T extends com.solnevik.calendarpro.setting.ui.WeekSetActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted description when the id is absent, and castView
   * converts to the field's declared type, so the layout and the field types must agree.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sunday_tv, "field 'sundayTv'");
    target.sundayTv = finder.castView(view, R.id.sunday_tv, "field 'sundayTv'");
    view = finder.findRequiredView(source, R.id.sunday_select, "field 'sundayIv'");
    target.sundayIv = finder.castView(view, R.id.sunday_select, "field 'sundayIv'");
    view = finder.findRequiredView(source, R.id.monday_tv, "field 'mondayTv'");
    target.mondayTv = finder.castView(view, R.id.monday_tv, "field 'mondayTv'");
    view = finder.findRequiredView(source, R.id.monday_select, "field 'mondayIv'");
    target.mondayIv = finder.castView(view, R.id.monday_select, "field 'mondayIv'");
    view = finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
    // DebouncingOnClickListener drops further clicks until the main thread has handled the first,
    // so a fast double tap fires the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.sunday_group, "method 'onClickSunday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClickSunday();
      }
    });
    view = finder.findRequiredView(source, R.id.monday_group, "method 'onClickMonday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClickMonday();
      }
    });
  }

  /**
   * Only the four view fields are cleared, and the click listeners set in bind stay on their
   * views.
   */
  @Override
  public void unbind(T target) {
    target.sundayTv = null;
    target.sundayIv = null;
    target.mondayTv = null;
    target.mondayIv = null;
  }
}
