/*
 * Connects a UIDialog to its inflated views. bind looks up each required id in the source, casts
 * the view to the field's declared type and writes it straight into the dialog's package-visible
 * fields. It then attaches click handlers that call onClickOkay and onClickCancel. unbind clears
 * the view fields but leaves the click listeners attached.
 */
package com.solnevik.calendarpro.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class UIDialog$$ViewBinder<T extends com.solnevik.calendarpro.dialog.UIDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If an id is missing, findRequiredView fails, and the quoted text names the field or method
    // in that error.
    view = finder.findRequiredView(source, R.id.dialog_title, "field 'mTitle'");
    target.mTitle =  finder.castView(view, R.id.dialog_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.dialog_content, "field 'mContent'");
    target.mContent =  finder.castView(view, R.id.dialog_content, "field 'mContent'");
    view = finder.findRequiredView(source, R.id.title_group, "field 'mTitleGroup'");
    // The title group needs no cast because its field is a plain View.
    target.mTitleGroup = view;
    view = finder.findRequiredView(source, R.id.okay, "field 'mOkayButton'");
    target.mOkayButton =  finder.castView(view, R.id.okay, "field 'mOkayButton'");
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancelButton'");
    target.mCancelButton =  finder.castView(view, R.id.cancel, "field 'mCancelButton'");
    // The clickable views use the ids okay_id and cancel_id, which differ from the okay and cancel
    // label views bound above, so the layout must contain all four.
    view = finder.findRequiredView(source, R.id.okay_id, "method 'onClickOkay'");
    // The debouncing listener ignores further clicks until the main thread re-enables it, so a
    // quick double tap runs the handler only once.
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
    target.mTitle = null;
    target.mContent = null;
    target.mTitleGroup = null;
    target.mOkayButton = null;
    target.mCancelButton = null;
  }
}
