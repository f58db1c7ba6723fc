/*
 * Connects RegisterActivity to its layout. bind looks up each id in source, casts it into the
 * target's field and attaches click listeners that call the target's handlers; unbind sets the
 * fields back to null.
 */
package com.solnevik.calendarpro.setting.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted description names the field or
    // method that needed it.
    view = finder.findRequiredView(source, R.id.phone_edit, "field 'phoneEt'");
    target.phoneEt = finder.castView(view, R.id.phone_edit, "field 'phoneEt'");
    view = finder.findRequiredView(source, R.id.pas_edit, "field 'pasEt'");
    target.pasEt = finder.castView(view, R.id.pas_edit, "field 'pasEt'");
    view = finder.findRequiredView(source, R.id.verify_edit, "field 'verifyEt'");
    target.verifyEt = finder.castView(view, R.id.verify_edit, "field 'verifyEt'");
    view = finder.findRequiredView(source, R.id.get_verify, "field 'getVerify' and method 'onClickGetVerify'");
    target.getVerify = finder.castView(view, R.id.get_verify, "field 'getVerify'");
    // DebouncingOnClickListener drops clicks that arrive right after one it already handled, so
    // repeated taps don't start duplicate requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGetVerify();
      }
    });
    view = finder.findRequiredView(source, R.id.register, "field 'register' and method 'onClickRegiester'");
    target.register = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRegiester();
      }
    });
    // The back view only gets a listener; no field holds it.
    view = finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are cleared; the listeners set in bind stay on the views.
    target.phoneEt = null;
    target.pasEt = null;
    target.verifyEt = null;
    target.getVerify = null;
    target.register = null;
  }
}
