/*
 * Attaches a debounced click listener on the delete tile's delete_id view that calls
 * onClickDelete. Nothing needs clearing on unbind.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ParticipantGridAdapter$DeleteHolder$$ViewBinder<T extends ParticipantGridAdapter.DeleteHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A layout without delete_id makes this throw, and the quoted method name appears in the
    // message.
    view = finder.findRequiredView(source, R.id.delete_id, "method 'onClickDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDelete();
      }
    });
  }

  /**
   * There are no fields to clear, and the listener stays on the view.
   */
  @Override
  public void unbind(T target) {
  }
}
