/*
 * Binds ParticipantActivity's grid view into mGridView and sends debounced clicks on the back view
 * to onClickBack. Only the grid is a field, so unbind clears just that one, and the back listener
 * stays attached to its view.
 */
package com.solnevik.calendarpro.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class ParticipantActivity$$ViewBinder<T extends com.solnevik.calendarpro.ui.ParticipantActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.grid_view, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.grid_view, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mGridView = null;
  }
}
