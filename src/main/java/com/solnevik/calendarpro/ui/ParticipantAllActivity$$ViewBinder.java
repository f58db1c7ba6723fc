/*
 * Connects ParticipantAllActivity's list view and title label to its fields by id and routes
 * debounced back-view clicks to onClickBack. Every lookup is required, so a layout missing any of
 * these ids fails at bind time, with the field or method named in the description string. unbind
 * clears both fields but leaves the back listener in place.
 */
package com.solnevik.calendarpro.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class ParticipantAllActivity$$ViewBinder<T extends com.solnevik.calendarpro.ui.ParticipantAllActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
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
    target.mTitle = null;
  }
}
