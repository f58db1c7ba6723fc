/*
 * Connects RemindActivity's annotated fields and click handlers to the views of its layout when
 * ButterKnife.bind(this) is called. Each required view is looked up by id, and findRequiredView
 * fails with the given description if it is missing. Fields declared as TextView are cast, while
 * plain View fields are assigned directly. The backdrop, delay and okay views get debounced click
 * listeners that call onClickRoot, onClickDelay and onClickOkay. unbind clears the fields but
 * leaves the listeners in place.
 */
package com.solnevik.calendarpro.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class RemindActivity$$ViewBinder<T extends RemindActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTimeView'");
    target.mTimeView = finder.castView(view, R.id.time, "field 'mTimeView'");
    view = finder.findRequiredView(source, R.id.address_group, "field 'mAddressGroup'");
    target.mAddressGroup = view;
    view = finder.findRequiredView(source, R.id.address, "field 'mAddress'");
    target.mAddress = finder.castView(view, R.id.address, "field 'mAddress'");
    view = finder.findRequiredView(source, R.id.content_view, "field 'mContentView'");
    target.mContentView = view;
    // root_view is both stored as a field and wired to onClickRoot, so tapping the backdrop
    // dismisses the reminder.
    view = finder.findRequiredView(source, R.id.root_view, "field 'mRootView' and method 'onClickRoot'");
    target.mRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRoot();
      }
    });
    // delay and okay are only wired to methods and are not kept as fields, so unbind has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.delay, "method 'onClickDelay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDelay();
      }
    });
    view = finder.findRequiredView(source, R.id.okay, "method 'onClickOkay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickOkay();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mTimeView = null;
    target.mAddressGroup = null;
    target.mAddress = null;
    target.mContentView = null;
    target.mRootView = null;
  }
}
