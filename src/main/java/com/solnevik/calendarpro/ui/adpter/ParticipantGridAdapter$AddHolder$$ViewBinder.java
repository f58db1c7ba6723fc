/*
 * Attaches a debounced click listener on the add tile's add_id view that calls onClickAdd. Nothing
 * needs clearing on unbind.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ParticipantGridAdapter$AddHolder$$ViewBinder<T extends ParticipantGridAdapter.AddHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A layout without add_id makes this throw, and the quoted method name appears in the message.
    view = finder.findRequiredView(source, R.id.add_id, "method 'onClickAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAdd();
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
