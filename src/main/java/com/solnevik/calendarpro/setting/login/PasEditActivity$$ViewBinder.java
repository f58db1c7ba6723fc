/*
 * Connects PasEditActivity's fields and click methods to its layout views when ButterKnife.bind
 * runs, and detaches the fields in unbind. Each required view is looked up by id and cast to the
 * field's type where that is not a plain View. Each clickable view gets a
 * DebouncingOnClickListener that forwards to the activity's handler. Both R.id.find and
 * R.id.get_verify route to onClickFind, and R.id.back gets a listener but no field.
 */
package com.solnevik.calendarpro.setting.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class PasEditActivity$$ViewBinder<T extends PasEditActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView raises an error naming the quoted field if the id is not in the layout, so
    // every id here must exist in activity_pas_edit.
    view = finder.findRequiredView(source, R.id.phone_edit, "field 'phoneEt'");
    target.phoneEt = finder.castView(view, R.id.phone_edit, "field 'phoneEt'");
    view = finder.findRequiredView(source, R.id.new_pas_edit, "field 'newPasEdit'");
    target.newPasEdit = finder.castView(view, R.id.new_pas_edit, "field 'newPasEdit'");
    view = finder.findRequiredView(source, R.id.verify_edit, "field 'verifyEdit'");
    target.verifyEdit = finder.castView(view, R.id.verify_edit, "field 'verifyEdit'");
    view = finder.findRequiredView(source, R.id.find, "field 'findView' and method 'onClickFind'");
    target.findView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFind();
      }
    });
    view = finder.findRequiredView(source, R.id.ok, "field 'okView' and method 'onClickOK'");
    target.okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickOK();
      }
    });
    // Shares onClickFind with R.id.find, which is how the resend link repeats the code request.
    view = finder.findRequiredView(source, R.id.get_verify, "field 'getVerify' and method 'onClickFind'");
    target.getVerify = finder.castView(view, R.id.get_verify, "field 'getVerify'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFind();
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
   * Only the fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.phoneEt = null;
    target.newPasEdit = null;
    target.verifyEdit = null;
    target.findView = null;
    target.okView = null;
    target.getVerify = null;
  }
}
