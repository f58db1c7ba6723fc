/*
 * Wires a ParticipantAllAdapter.ViewHolder to its row: each bound field is looked up by id and
 * cast to the field's type. unbind clears the fields again.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ParticipantAllAdapter$ViewHolder$$ViewBinder<T extends ParticipantAllAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws when the id is absent from the row, and the quoted text names the
    // field in that error.
    view = finder.findRequiredView(source, R.id.head_view, "field 'mHead'");
    target.mHead = finder.castView(view, R.id.head_view, "field 'mHead'");
    view = finder.findRequiredView(source, R.id.item_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.item_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.item_status, "field 'mItemStatus'");
    target.mItemStatus = finder.castView(view, R.id.item_status, "field 'mItemStatus'");
  }

  @Override
  public void unbind(T target) {
    // Only the references are cleared, and the views themselves are left untouched.
    target.mHead = null;
    target.mName = null;
    target.mItemStatus = null;
  }
}
