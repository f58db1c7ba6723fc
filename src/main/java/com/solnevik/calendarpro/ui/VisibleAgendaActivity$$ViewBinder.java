/*
 * Wires VisibleAgendaActivity's list view into mListView and routes taps on the back view to
 * onClickBack. A missing id fails binding with the description string. unbind clears only
 * mListView.
 */
package com.solnevik.calendarpro.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class VisibleAgendaActivity$$ViewBinder<T extends com.solnevik.calendarpro.ui.VisibleAgendaActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = (ListView) finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
    // The debouncing listener ignores rapid repeat taps, so the activity is finished once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClickBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mListView = null;
  }
}
