/*
 * Connects MainFragment's annotated view fields and click handlers to views found by id in the
 * inflated layout, and clears them again. bind looks up each required view, casts it to the
 * field's type and assigns it, then attaches debounced click listeners that call the fragment's
 * handler methods. unbind nulls only the view fields; the listeners stay attached to the views.
 */
package com.solnevik.calendarpro.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class MainFragment$$ViewBinder<T extends MainFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws, naming the field in its message, when the layout lacks the id, so
    // every id bound here must exist in fragment_main.
    view = finder.findRequiredView(source, R.id.calendar_layout, "field 'mCalendarLayout'");
    target.mCalendarLayout = finder.castView(view, R.id.calendar_layout, "field 'mCalendarLayout'");
    view = finder.findRequiredView(source, R.id.date, "field 'mDate'");
    target.mDate = finder.castView(view, R.id.date, "field 'mDate'");
    view = finder.findRequiredView(source, R.id.red_dot, "field 'redDot'");
    target.redDot = finder.castView(view, R.id.red_dot, "field 'redDot'");
    view = finder.findRequiredView(source, R.id.back_today, "field 'mBackToday'");
    target.mBackToday = finder.castView(view, R.id.back_today, "field 'mBackToday'");
    // date_group supplies both a field and a click handler; setting the listener also makes the
    // view clickable, which updateDate later overrides.
    view = finder.findRequiredView(source, R.id.date_group, "field 'mDateGroup' and method 'onClickBackToday'");
    target.mDateGroup = view;
    // DebouncingOnClickListener drops a click that arrives immediately after another, so a quick
    // double tap triggers the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBackToday();
      }
    });
    view = finder.findRequiredView(source, R.id.message, "method 'onClickMessage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMessage();
      }
    });
    view = finder.findRequiredView(source, R.id.menu, "method 'onClickMenu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMenu();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Nulling the fields releases the views.
    target.mCalendarLayout = null;
    target.mDate = null;
    target.redDot = null;
    target.mBackToday = null;
    target.mDateGroup = null;
  }
}
