/*
 * Wires a UINoTitleDialog to its views. The content and okay label views are located by id, cast,
 * and written into the dialog's fields. The okay_id and cancel_id views get debounced click
 * handlers that call onClickOkay and onClickCancel. unbind clears only the two fields.
 */
package com.solnevik.calendarpro.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class UINoTitleDialog$$ViewBinder<T extends com.solnevik.calendarpro.dialog.UINoTitleDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dialog_content, "field 'mContent'");
    target.mContent =  finder.castView(view, R.id.dialog_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.okay, "field 'mOkayButton'");
    target.mOkayButton =  finder.castView(view, R.id.okay, "field 'mOkayButton'");
    // This clickable view has a different id from the okay label bound above, so both must exist
    // in the layout.
    view = finder.findRequiredView(source, R.id.okay_id, "method 'onClickOkay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickOkay();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_id, "method 'onClickCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCancel();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mContent = null;
    target.mOkayButton = null;
  }
}
