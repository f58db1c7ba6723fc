/*
 * Binds MessageActivity's views for ButterKnife. bind looks up the list view and the add and back
 * buttons, failing if any required view is missing, and wires the two buttons to onClickAdd and
 * onClickBack. unbind clears only the list field; the click listeners stay on their views.
 */
package com.solnevik.calendarpro.message;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class MessageActivity$$ViewBinder<T extends MessageActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.add, "method 'onClickAdd'");
    // The debouncing listener drops repeat clicks that arrive before the current click has been
    // handled, so a double tap opens one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickAdd();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
