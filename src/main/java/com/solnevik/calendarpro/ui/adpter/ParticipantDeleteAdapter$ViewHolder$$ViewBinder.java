/*
 * Wires a ParticipantDeleteAdapter.ViewHolder to its row. It looks up and casts the four bound
 * views by id and attaches a click listener on item_click that calls onItemClick. unbind clears
 * the view fields.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ParticipantDeleteAdapter$ViewHolder$$ViewBinder<T extends ParticipantDeleteAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_view, "field 'mHead'");
    target.mHead = finder.castView(view, R.id.head_view, "field 'mHead'");
    view = finder.findRequiredView(source, R.id.item_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.item_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.item_status, "field 'mItemStatus'");
    target.mItemStatus = finder.castView(view, R.id.item_status, "field 'mItemStatus'");
    view = finder.findRequiredView(source, R.id.select_view, "field 'mSelectView'");
    target.mSelectView = finder.castView(view, R.id.select_view, "field 'mSelectView'");
    // The click target is required too, so a row with no item_click throws here, with the method
    // named in the message.
    view = finder.findRequiredView(source, R.id.item_click, "method 'onItemClick'");
    // DebouncingOnClickListener ignores further clicks until its posted reset runs, so a fast
    // double tap toggles the selection only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onItemClick();
      }
    });
  }

  /**
   * The click listener stays attached after unbind; only the field references are nulled.
   */
  @Override
  public void unbind(T target) {
    target.mHead = null;
    target.mName = null;
    target.mItemStatus = null;
    target.mSelectView = null;
  }
}
