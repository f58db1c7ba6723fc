/*
 * Wires VisibleAgendaAdapter.ItemHolder to its row: five views are looked up by id, and a
 * debounced click listener on item_view calls onClickItem. unbind nulls the five view fields.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class VisibleAgendaAdapter$ItemHolder$$ViewBinder<T extends VisibleAgendaAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.item_group, "field 'mItemGroup'");
    target.mItemGroup = finder.castView(view, R.id.item_group, "field 'mItemGroup'");
    view = finder.findRequiredView(source, R.id.item_divider, "field 'mItemDivider'");
    // The divider field is a plain View, so the found view is assigned without a cast.
    target.mItemDivider = view;
    view = finder.findRequiredView(source, R.id.color_view, "field 'mColorView'");
    target.mColorView = finder.castView(view, R.id.color_view, "field 'mColorView'");
    view = finder.findRequiredView(source, R.id.item_name, "field 'mItemName'");
    target.mItemName = finder.castView(view, R.id.item_name, "field 'mItemName'");
    view = finder.findRequiredView(source, R.id.select_view, "field 'mSelectView'");
    target.mSelectView = finder.castView(view, R.id.select_view, "field 'mSelectView'");
    // item_view is required like the fields are, and the quoted method name appears in the error
    // when it is absent.
    view = finder.findRequiredView(source, R.id.item_view, "method 'onClickItem'");
    // Clicks that come before the previous one has been reset are dropped, so one fast double tap
    // flips isSelect only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem();
      }
    });
  }

  /**
   * The click listener stays on item_view after this, and onClickItem still works through the type
   * field, which is not cleared.
   */
  @Override
  public void unbind(T target) {
    target.mItemGroup = null;
    target.mItemDivider = null;
    target.mColorView = null;
    target.mItemName = null;
    target.mSelectView = null;
  }
}
