/*
 * Connects ViewHolder's divider, avatar, name and select mark to views found by id, and routes
 * taps on the item_click view to onClickItem. Each id is required under the source view, and the
 * image and text fields are cast to their declared types.
 */
package com.solnevik.calendarpro.contact.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class ContactListAdapter$ViewHolder$$ViewBinder<T extends ContactListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.head_view, "field 'mHeadView'");
    target.mHeadView = finder.castView(view, R.id.head_view, "field 'mHeadView'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.select_view, "field 'mSelectView'");
    target.mSelectView = finder.castView(view, R.id.select_view, "field 'mSelectView'");
    view = finder.findRequiredView(source, R.id.item_click, "method 'onClickItem'");
    // Repeat taps in quick succession are ignored, so one fast double tap toggles the contact only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickItem();
      }
    });
  }

  /**
   * Only the four fields are cleared; item_click keeps its listener.
   */
  @Override public void unbind(T target) {
    target.mDivider = null;
    target.mHeadView = null;
    target.mUserName = null;
    target.mSelectView = null;
  }
}
