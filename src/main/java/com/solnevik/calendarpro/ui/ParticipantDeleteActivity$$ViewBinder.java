/*
 * Binds ParticipantDeleteActivity's list view and delete button by id and attaches debounced click
 * listeners. The delete view calls delete, and the back view calls onClickBack. Each lookup is
 * required, so a missing id fails at bind time. unbind nulls only the two fields; both listeners
 * stay attached to their views.
 */
package com.solnevik.calendarpro.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class ParticipantDeleteActivity$$ViewBinder<T extends com.solnevik.calendarpro.ui.ParticipantDeleteActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    // One lookup supplies both the mDelete field and the view that gets the delete handler, and
    // the description string names both uses.
    view = finder.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'delete'");
    target.mDelete = finder.castView(view, R.id.delete, "field 'mDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.delete();
      }
    });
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
    target.mListView = null;
    target.mDelete = null;
  }
}
