/*
 * Assigns the UserSexDialog's picker field from the view with id sex. It connects the okay and
 * cancel views to onClickOkay and cancel through debounced listeners. unbind clears the picker
 * field but leaves the listeners attached.
 */
package com.solnevik.calendarpro.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class UserSexDialog$$ViewBinder<T extends com.solnevik.calendarpro.dialog.UserSexDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sex, "field 'mSexPicker'");
    target.mSexPicker =  finder.castView(view, R.id.sex, "field 'mSexPicker'");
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

  @Override public void unbind(T target) {
    target.mSexPicker = null;
  }
}
