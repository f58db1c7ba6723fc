/*
 * Binds PhoneBandActivity's @Bind fields and @OnClick methods to views in the inflated layout when
 * ButterKnife.bind(this) runs in onCreate, and unbind clears the four view fields.
 */
package com.solnevik.calendarpro.setting.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class PhoneBandActivity$$ViewBinder<T extends PhoneBandActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.phone_edit, "field 'phoneEt'");
    target.phoneEt = finder.castView(view, R.id.phone_edit, "field 'phoneEt'");
    view = finder.findRequiredView(source, R.id.verify_edit, "field 'verifyEt'");
    target.verifyEt = finder.castView(view, R.id.verify_edit, "field 'verifyEt'");
    // The get_verify view both fills getVerify and receives the click handler, so one View serves
    // both roles.
    view = finder.findRequiredView(source, R.id.get_verify, "field 'getVerify' and method 'onClickGetVerify'");
    target.getVerify = finder.castView(view, R.id.get_verify, "field 'getVerify'");
    // DebouncingOnClickListener drops rapid repeat clicks, which limits duplicate code requests
    // from double taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickGetVerify();
      }
    });
    view = finder.findRequiredView(source, R.id.band_phone, "field 'phoneBand' and method 'onClickPhoneBand'");
    // phoneBand is declared as View, so it is assigned without a cast.
    target.phoneBand = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickPhoneBand();
      }
    });
    // The back view has no field; it only gets the click that calls onClickBack.
    view = finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.phoneEt = null;
    target.verifyEt = null;
    target.getVerify = null;
    target.phoneBand = null;
  }
}
