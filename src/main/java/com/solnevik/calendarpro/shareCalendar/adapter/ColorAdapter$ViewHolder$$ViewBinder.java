/*
 * Fills the colour row holder's swatch and selection-mark fields from the views with matching ids,
 * and unbind clears both.
 */
package com.solnevik.calendarpro.shareCalendar.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;

public class ColorAdapter$ViewHolder$$ViewBinder<T extends ColorAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.color_view, "field 'mColorView'");
    target.mColorView = finder.castView(view, R.id.color_view, "field 'mColorView'");
    // The selection mark is typed as View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.select_view, "field 'mSelectView'");
    target.mSelectView = view;
  }

  @Override
  public void unbind(T target) {
    target.mColorView = null;
    target.mSelectView = null;
  }
}
