/*
 * Wires ChannelSetDialog's views and click handlers once its layout is set, when onCreate calls
 * ButterKnife.bind. Each required view is looked up by id, stored in the matching field where one
 * exists, and given a debounced click listener that forwards to the dialog's handler method.
 */
package com.solnevik.calendarpro.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class ChannelSetDialog$$ViewBinder<T extends ChannelSetDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is missing, so the layout must
    // contain all five ids.
    view = finder.findRequiredView(source, R.id.dialog_title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.dialog_title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.manager_group, "field 'mManagerGroup' and method 'onClickManager'");
    target.mManagerGroup = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reaches the
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickManager();
      }
    });
    view = finder.findRequiredView(source, R.id.participant_group, "field 'mParticipantGroup' and method 'onClickParticipant'");
    target.mParticipantGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickParticipant();
      }
    });
    // Delete, okay and cancel are wired only to methods, with no field stored.
    view = finder.findRequiredView(source, R.id.delete_group, "method 'onClickDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickDelete();
      }
    });
    view = finder.findRequiredView(source, R.id.okay_id, "method 'onClickOkay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickOkay();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_id, "method 'onClickCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickCancel();
      }
    });
  }

  /**
   * Only the three bound fields are cleared; the click listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mTitle = null;
    target.mManagerGroup = null;
    target.mParticipantGroup = null;
  }
}
