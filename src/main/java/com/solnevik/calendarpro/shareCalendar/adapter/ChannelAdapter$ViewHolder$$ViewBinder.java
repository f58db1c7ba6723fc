/*
 * Fills the row holder's colour swatch and name fields from the views with matching ids, and
 * routes taps on the root view to onClickItem.
 */
package com.solnevik.calendarpro.shareCalendar.adapter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class ChannelAdapter$ViewHolder$$ViewBinder<T extends ChannelAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each lookup throws when the row layout lacks the id, and names the field or method in the
    // message.
    View view;
    view = finder.findRequiredView(source, R.id.color_view, "field 'mColorView'");
    target.mColorView = finder.castView(view, R.id.color_view, "field 'mColorView'");
    view = finder.findRequiredView(source, R.id.item_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.item_name, "field 'mName'");
    // The whole row is the click target, and this listener stays in place after unbind, which
    // clears only the two view fields.
    view = finder.findRequiredView(source, R.id.root_id, "method 'onClickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onClickItem();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mColorView = null;
    target.mName = null;
  }
}
