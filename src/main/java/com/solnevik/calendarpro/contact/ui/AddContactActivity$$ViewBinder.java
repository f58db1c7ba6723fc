/*
 * Binds AddContactActivity to its layout. It looks up the required list view and stores it in
 * mListView, then wires the back view to onClickBack through a debouncing listener so that rapid
 * repeated taps do not fire twice.
 */
package com.solnevik.calendarpro.contact.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class AddContactActivity$$ViewBinder<T extends com.solnevik.calendarpro.contact.ui.AddContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mListView = finder.castView((android.widget.ListView) finder.findRequiredView(source, R.id.list_view, "field 'mListView'"), R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickBack();
      }
    });
  }

  /**
   * Only clears the list reference; the click listener stays on the back view.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
