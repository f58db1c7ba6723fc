/*
 * Connects EventSetActivity to its layout: it finds the list and the two tab labels by id and
 * stores them in the activity's fields, then wires the two tab views and the back button to the
 * activity's click methods. Clicks go through DebouncingOnClickListener, which drops rapid
 * repeated clicks. unbind clears the three view fields but leaves the listeners on the views.
 */
package com.solnevik.calendarpro.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class EventSetActivity$$ViewBinder<T extends EventSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;

    // findRequiredView fails with the given description when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");

    view = finder.findRequiredView(source, R.id.event_advance_set_text, "field 'mAdvanceView'");
    target.mAdvanceView = finder.castView(view, R.id.event_advance_set_text, "field 'mAdvanceView'");

    view = finder.findRequiredView(source, R.id.event_all_day_set_text, "field 'mAllDayView'");
    target.mAllDayView = finder.castView(view, R.id.event_all_day_set_text, "field 'mAllDayView'");

    view = finder.findRequiredView(source, R.id.event_advance_set, "method 'onClickEventAdvance'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickEventAdvance();
      }
    });

    view = finder.findRequiredView(source, R.id.event_all_day_set, "method 'onClickEventAllDay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickEventAllDay();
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
    target.mAdvanceView = null;
    target.mAllDayView = null;
  }
}
