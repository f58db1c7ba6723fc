/*
 * Connects ShareCalendarView's three view fields and its know click handler to views in the
 * inflated layout; bind runs from ButterKnife.bind(this) in the view's init.
 */
package com.solnevik.calendarpro.message.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class ShareCalendarView$$ViewBinder<T extends ShareCalendarView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing, so every id
    // here must exist in message_share_delete_item.
    view = finder.findRequiredView(source, R.id.notify_content, "field 'notifyContent'");
    target.notifyContent = finder.castView(view, R.id.notify_content, "field 'notifyContent'");
    view = finder.findRequiredView(source, R.id.event_title, "field 'eventTitle'");
    target.eventTitle = finder.castView(view, R.id.event_title, "field 'eventTitle'");
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = finder.castView(view, R.id.icon, "field 'icon'");
    view = finder.findRequiredView(source, R.id.know, "method 'know'");
    // DebouncingOnClickListener drops rapid repeat taps, which keeps a double tap from sending
    // know() twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.know();
      }
    });
  }

  @Override public void unbind(T target) {
    // unbind clears only the three view fields; the click listener on the know view stays in
    // place.
    target.notifyContent = null;
    target.eventTitle = null;
    target.icon = null;
  }
}
