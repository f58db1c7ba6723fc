/*
 * Wires AdvanceDialog to its layout. bind attaches click listeners that route each alarm item to
 * onClickItem and the two buttons to onClickCancel and onClickOkay. It then fills mItemViews with
 * the ten item views in the order that initItems and onClickItem index by. unbind clears only that
 * array.
 */
package com.solnevik.calendarpro.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class AdvanceDialog$$ViewBinder<T extends AdvanceDialog> implements ButterKnife.ViewBinder<T> {
/**
 * source is what the finder searches; views are looked up by id each time, so the same id is found
 * twice, once for its listener and once for the array.
 */
@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent, naming the method or field in the message, so
    // every listed id must exist in the layout.
    view = finder.findRequiredView(source, R.id.item_no_alarm, "method 'onClickItem'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    view = finder.findRequiredView(source, R.id.item_alarm_0, "method 'onClickItem'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    view = finder.findRequiredView(source, R.id.item_alarm_5, "method 'onClickItem'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    view = finder.findRequiredView(source, R.id.item_alarm_15, "method 'onClickItem'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    view = finder.findRequiredView(source, R.id.item_alarm_30, "method 'onClickItem'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    view = finder.findRequiredView(source, R.id.item_alarm_1_h, "method 'onClickItem'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    view = finder.findRequiredView(source, R.id.item_alarm_2_h, "method 'onClickItem'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    view = finder.findRequiredView(source, R.id.item_alarm_1_d, "method 'onClickItem'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    view = finder.findRequiredView(source, R.id.item_alarm_2_d, "method 'onClickItem'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    view = finder.findRequiredView(source, R.id.item_alarm_3_d, "method 'onClickItem'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickItem(v);
      }
    });
    // Cancel only dismisses; okay reports selectedValues first, then dismisses.
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClickCancel'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickCancel();
      }
    });
    view = finder.findRequiredView(source, R.id.okay, "method 'onClickOkay'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickOkay();
      }
    });
    // This order must match the @Bind order: index 0 is the no-alarm item and index 1 is
    // item_alarm_0, which onClickItem addresses by position.
    target.mItemViews = ButterKnife.Finder.arrayOf(
        finder.<View>findRequiredView(source, R.id.item_no_alarm, "field 'mItemViews'"), 
        finder.<View>findRequiredView(source, R.id.item_alarm_0, "field 'mItemViews'"), 
        finder.<View>findRequiredView(source, R.id.item_alarm_5, "field 'mItemViews'"), 
        finder.<View>findRequiredView(source, R.id.item_alarm_15, "field 'mItemViews'"), 
        finder.<View>findRequiredView(source, R.id.item_alarm_30, "field 'mItemViews'"), 
        finder.<View>findRequiredView(source, R.id.item_alarm_1_h, "field 'mItemViews'"), 
        finder.<View>findRequiredView(source, R.id.item_alarm_2_h, "field 'mItemViews'"), 
        finder.<View>findRequiredView(source, R.id.item_alarm_1_d, "field 'mItemViews'"), 
        finder.<View>findRequiredView(source, R.id.item_alarm_2_d, "field 'mItemViews'"), 
        finder.<View>findRequiredView(source, R.id.item_alarm_3_d, "field 'mItemViews'"));
  }

  /**
   * The click listeners stay attached; only the array reference is cleared.
   */
  @Override public void unbind(T target) {
    target.mItemViews = null;
  }
}
