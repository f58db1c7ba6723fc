/*
 * Wires a RepeatHandleDialog to its layout: okay, cancel and the three items each get a debounced
 * click listener that forwards to the dialog. The three items are also collected into mViews in
 * the order item_0, item_1, item_2, which is the order the constructor's mViews[0] selection
 * relies on.
 */
package com.solnevik.calendarpro.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class RepeatHandleDialog$$ViewBinder<T extends RepeatHandleDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.okay_id, "method 'onClickOkay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickOkay();
      }
    });
    // Cancel goes to the overridden cancel(), which only dismisses.
    view = finder.findRequiredView(source, R.id.cancel_id, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.cancel();
      }
    });
    view = finder.findRequiredView(source, R.id.item_0, "method 'onClickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_1, "method 'onClickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_2, "method 'onClickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    // The item views are looked up again after their listeners are attached, and a layout missing
    // any of these ids fails the lookup.
    target.mViews = ButterKnife.Finder.arrayOf(
        finder.<android.view.View>findRequiredView(source, R.id.item_0, "field 'mViews'"), 
        finder.<android.view.View>findRequiredView(source, R.id.item_1, "field 'mViews'"), 
        finder.<android.view.View>findRequiredView(source, R.id.item_2, "field 'mViews'"));
  }

  /**
   * Only mViews is cleared; the listeners stay on the views.
   */
  @Override public void unbind(T target) {
    target.mViews = null;
  }
}
