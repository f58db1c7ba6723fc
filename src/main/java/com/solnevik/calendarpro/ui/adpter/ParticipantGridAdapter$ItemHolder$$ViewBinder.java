/*
 * Fills ItemHolder's name text and avatar image from the grid cell by id and casts each to its
 * field type. unbind nulls both references.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class ParticipantGridAdapter$ItemHolder$$ViewBinder<T extends ParticipantGridAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Both views are required, so a cell layout missing either id fails here instead of in bind.
    view = finder.findRequiredView(source, R.id.item_name, "field 'mName'");
    target.mName = finder.castView(view, R.id.item_name, "field 'mName'");
    view = finder.findRequiredView(source, R.id.head_view, "field 'mHeadView'");
    target.mHeadView = finder.castView(view, R.id.head_view, "field 'mHeadView'");
  }

  @Override
  public void unbind(T target) {
    // Clearing these means ItemHolder.bind would throw if it were called after unbind.
    target.mName = null;
    target.mHeadView = null;
  }
}
