/*
 * Wires PhoneBandedActivity's single TextView field and its back and edit_phone click handlers
 * when ButterKnife.bind runs; unbind nulls only mBandedPhone.
 */
package com.solnevik.calendarpro.setting.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class PhoneBandedActivity$$ViewBinder<T extends PhoneBandedActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the layout lacks the id, so the layout must provide phone, back
    // and edit_phone.
    view = finder.findRequiredView(source, R.id.phone, "field 'mBandedPhone'");
    target.mBandedPhone = finder.castView(view, R.id.phone, "field 'mBandedPhone'");
    view = finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickBack();
      }
    });
    // edit_phone has no field; its debounced click opens PhoneBandActivity in change mode.
    view = finder.findRequiredView(source, R.id.edit_phone, "method 'onClickEditPhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickEditPhone();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mBandedPhone = null;
  }
}
