/*
 * Connects ChannelDetailActivity's layout to its fields and handlers. bind looks up the button
 * icon and text, the edit view, the name, the color preview, the member list and the count by id
 * and stores them in the activity's fields. It attaches DebouncingOnClickListener instances that
 * call onClickEdit, onClickBottomButton and onClickBack. unbind clears the seven view fields.
 */
package com.solnevik.calendarpro.shareCalendar.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class ChannelDetailActivity$$ViewBinder<T extends ChannelDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.button_icon, "field 'mButtonIcon'");
    target.mButtonIcon = view;
    view = finder.findRequiredView(source, R.id.button_text, "field 'mButtonText'");
    target.mButtonText = finder.castView(view, R.id.button_text, "field 'mButtonText'");
    // The edit view is both a field and a click target; updateViews hides it for non-creators, so
    // onClickEdit is only reachable by the creator.
    view = finder.findRequiredView(source, R.id.edit, "field 'mEditView' and method 'onClickEdit'");
    target.mEditView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickEdit();
      }
    });
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.color_view, "field 'mColorView'");
    target.mColorView = finder.castView(view, R.id.color_view, "field 'mColorView'");
    // The ListView's item clicks are not wired here; the activity registers itself as the item
    // listener in onCreate.
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.person_count, "field 'mPersonCount'");
    target.mPersonCount = finder.castView(view, R.id.person_count, "field 'mPersonCount'");
    // The bottom button is a click target only. What it shows is changed through the separate
    // mButtonIcon and mButtonText views bound above.
    view = finder.findRequiredView(source, R.id.bottom_button, "method 'onClickBottomButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBottomButton();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners on the edit, bottom and back views stay attached.
   */
  @Override public void unbind(T target) {
    target.mButtonIcon = null;
    target.mButtonText = null;
    target.mEditView = null;
    target.mName = null;
    target.mColorView = null;
    target.mListView = null;
    target.mPersonCount = null;
  }
}
