/*
 * Connects a RepeatDialog to its layout. Each bound field is filled by a required lookup of its
 * view id. Click listeners send the preset items, cancel, okay, the custom row and the end row to
 * the dialog's handler methods. bind must run before any of those fields is used, which
 * RepeatDialog.onCreate ensures through ButterKnife.bind, and unbind clears the fields again.
 */
package com.solnevik.calendarpro.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.widget.RepeatEndPickerView;
import com.solnevik.calendarpro.widget.SwitchButton;

public class RepeatDialog$$ViewBinder<T extends RepeatDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final so the anonymous listeners can call it. Each listener is a
   * DebouncingOnClickListener, which drops a repeated click that comes before the previous one is
   * handled, so a quick double tap on okay does not run onClickOkay twice.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text argument names the field or method and serves only to describe a missing view; a
    // required lookup fails rather than returning null.
    view = finder.findRequiredView(source, R.id.custom_repeat_value, "field 'mCustomRepeatValue'");
    // castView also checks that the view has the field's type, so a layout using another widget
    // class for this id fails here.
    target.mCustomRepeatValue = finder.<TextView>castView(view, R.id.custom_repeat_value, "field 'mCustomRepeatValue'");
    view = finder.findRequiredView(source, R.id.repeat_custom_view, "field 'mCustomView'");
    target.mCustomView = view;
    view = finder.findRequiredView(source, R.id.repeat_select_main_layout, "field 'mSelectMainView'");
    target.mSelectMainView = view;
    view = finder.findRequiredView(source, R.id.repeat_end_detail, "field 'mRepeatEndGroup'");
    target.mRepeatEndGroup = view;
    view = finder.findRequiredView(source, R.id.content_set_group, "field 'mContentSetGroup'");
    target.mContentSetGroup = view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContentView'");
    target.mContentView = view;
    view = finder.findRequiredView(source, R.id.dialog_title, "field 'mDialogTitle'");
    target.mDialogTitle = finder.<TextView>castView(view, R.id.dialog_title, "field 'mDialogTitle'");
    view = finder.findRequiredView(source, R.id.repeat_end_forever, "field 'mRepeatForever'");
    target.mRepeatForever = finder.<SwitchButton>castView(view, R.id.repeat_end_forever, "field 'mRepeatForever'");
    view = finder.findRequiredView(source, R.id.repeat_end_picker, "field 'mRepeatEndPicker'");
    target.mRepeatEndPicker = finder.<RepeatEndPickerView>castView(view, R.id.repeat_end_picker, "field 'mRepeatEndPicker'");
    view = finder.findRequiredView(source, R.id.repeat_end_value, "field 'mRepeatEndText'");
    target.mRepeatEndText = finder.<TextView>castView(view, R.id.repeat_end_value, "field 'mRepeatEndText'");
    // This single view is both stored in mRepeatEndItem and clicked through to onClickRepeatEnd,
    // so the row that updateRepeatEndVisibility hides is the same one that opens the end panel.
    view = finder.findRequiredView(source, R.id.repeat_end_group, "field 'mRepeatEndItem' and method 'onClickRepeatEnd'");
    target.mRepeatEndItem = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickRepeatEnd();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel_text, "field 'mCancelText'");
    target.mCancelText = view;
    view = finder.findRequiredView(source, R.id.cancel_image, "field 'mCancelImage'");
    target.mCancelImage = view;
    // All seven preset items share onClickItem and pass the clicked view, so the handler can read
    // its tag.
    view = finder.findRequiredView(source, R.id.item_no_repeat, "method 'onClickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_alarm_every_day, "method 'onClickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_alarm_weekly, "method 'onClickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_alarm_weekly_two, "method 'onClickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_alarm_monthly, "method 'onClickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_alarm_yearly, "method 'onClickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_alarm_weekday, "method 'onClickItem'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    // Cancel and okay go to handlers that decide for themselves which panel they act on.
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClickCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = finder.findRequiredView(source, R.id.okay, "method 'onClickOkay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickOkay();
      }
    });
    view = finder.findRequiredView(source, R.id.custom_group, "method 'onClickCustom'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickCustom();
      }
    });
    // The preset views are looked up again to build the array. Position i here becomes tag i in
    // initItemViews, so reordering these ids changes which rule each item builds.
    target.mItemViews = ButterKnife.Finder.arrayOf(
        finder.<android.view.View>findRequiredView(source, R.id.item_no_repeat, "field 'mItemViews'"), 
        finder.<android.view.View>findRequiredView(source, R.id.item_alarm_every_day, "field 'mItemViews'"), 
        finder.<android.view.View>findRequiredView(source, R.id.item_alarm_weekly, "field 'mItemViews'"), 
        finder.<android.view.View>findRequiredView(source, R.id.item_alarm_weekly_two, "field 'mItemViews'"), 
        finder.<android.view.View>findRequiredView(source, R.id.item_alarm_monthly, "field 'mItemViews'"), 
        finder.<android.view.View>findRequiredView(source, R.id.item_alarm_yearly, "field 'mItemViews'"), 
        finder.<android.view.View>findRequiredView(source, R.id.item_alarm_weekday, "field 'mItemViews'"));
  }

  /**
   * Clears the view references so the dialog stops holding them; the click listeners set in bind
   * stay on the views.
   */
  @Override public void unbind(T target) {
    target.mCustomRepeatValue = null;
    target.mCustomView = null;
    target.mSelectMainView = null;
    target.mRepeatEndGroup = null;
    target.mContentSetGroup = null;
    target.mContentView = null;
    target.mDialogTitle = null;
    target.mRepeatForever = null;
    target.mRepeatEndPicker = null;
    target.mRepeatEndText = null;
    target.mRepeatEndItem = null;
    target.mCancelText = null;
    target.mCancelImage = null;
    target.mItemViews = null;
  }
}
