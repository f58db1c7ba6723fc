/*
 * Connects ItemHolder's fields to views found by id in its row and wires the add button's click to
 * onClickAdd. findRequiredView needs each id to exist in the row layout, and castView narrows to
 * the declared type for the image and text fields. The description strings only label the error if
 * a lookup fails.
 */
package com.solnevik.calendarpro.contact.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class AddContactAdapter$ItemHolder$$ViewBinder<T extends AddContactAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_view, "field 'mHeadView'");
    target.mHeadView = finder.castView(view, R.id.head_view, "field 'mHeadView'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.add_contact, "field 'mAddView' and method 'onClickAdd'");
    target.mAddView = view;
    // DebouncingOnClickListener ignores taps that arrive in quick succession, so one fast double
    // tap calls onClickAdd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAdd();
      }
    });
    view = finder.findRequiredView(source, R.id.add_contacted, "field 'mAddViewEd'");
    target.mAddViewEd = view;
    view = finder.findRequiredView(source, R.id.divider_view, "field 'mDividerView'");
    target.mDividerView = view;
  }

  /**
   * Clears only the field references. The click listener set in bind stays on the view.
   */
  @Override public void unbind(T target) {
    target.mHeadView = null;
    target.mUserName = null;
    target.mAddView = null;
    target.mAddViewEd = null;
    target.mDividerView = null;
  }
}
