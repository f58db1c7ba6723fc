/*
 * Connects ChannelAddActivity's layout to its fields and handlers. bind looks up the delete
 * button, the name field, the color preview, the color grid and the root layout by id and stores
 * them in the activity's fields. It attaches DebouncingOnClickListener instances that call
 * onClickDelete, onClickBack and onClickAdd. unbind clears the five view fields.
 */
package com.solnevik.calendarpro.shareCalendar.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class ChannelAddActivity$$ViewBinder<T extends ChannelAddActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The delete view is both a field and a click target; setupViews sets it to GONE for new
    // calendars, so onClickDelete can only be reached while editing.
    view = finder.findRequiredView(source, R.id.delete, "field 'mDeleteView' and method 'onClickDelete'");
    target.mDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickDelete();
      }
    });
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    // castView casts the found view to the field's declared type, so the id name must point to an
    // EditText in activity_share_calendar_add.
    target.mName = finder.castView(view, R.id.name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.color_view, "field 'mColorView'");
    target.mColorView = finder.castView(view, R.id.color_view, "field 'mColorView'");
    view = finder.findRequiredView(source, R.id.grid_view, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.grid_view, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    // The root layout is bound as a field because setupViews hands it the name EditText.
    target.mRootView = finder.castView(view, R.id.root_view, "field 'mRootView'");
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.save, "method 'onClickAdd'");
    // The debouncing listener drops taps that arrive too close together, which keeps a double tap
    // from sending updateShareCalendar twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAdd();
      }
    });
  }

  /**
   * Only the fields are cleared; the listeners on the delete, cancel and save views stay attached.
   */
  @Override public void unbind(T target) {
    target.mDeleteView = null;
    target.mName = null;
    target.mColorView = null;
    target.mGridView = null;
    target.mRootView = null;
  }
}
