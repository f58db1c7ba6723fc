/*
 * Binds PasLoginActivity's phoneEt, pasEt and loginView to their layout views. Clicks on login,
 * register, forget and back go to the matching methods, each through a DebouncingOnClickListener.
 * register, forget and back need only a listener, so they get no field. unbind nulls the three
 * fields but leaves the listeners on the views.
 */
package com.solnevik.calendarpro.setting.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class PasLoginActivity$$ViewBinder<T extends PasLoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text names the field in the error findRequiredView raises when the id is not in
    // activity_pas_login.
    view = finder.findRequiredView(source, R.id.phone_edit, "field 'phoneEt'");
    target.phoneEt = finder.castView(view, R.id.phone_edit, "field 'phoneEt'");
    view = finder.findRequiredView(source, R.id.pas_edit, "field 'pasEt'");
    target.pasEt = finder.castView(view, R.id.pas_edit, "field 'pasEt'");
    view = finder.findRequiredView(source, R.id.login, "field 'loginView' and method 'onClickLogin'");
    target.loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    // Only a listener is attached here, because the activity has no field for the register view.
    view = finder.findRequiredView(source, R.id.register, "method 'onClickRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickRegister();
      }
    });
    view = finder.findRequiredView(source, R.id.forget, "method 'onClickForget'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickForget();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  /**
   * After this the three fields are null, so the activity must not touch them again until the next
   * bind.
   */
  @Override public void unbind(T target) {
    target.phoneEt = null;
    target.pasEt = null;
    target.loginView = null;
  }
}
