/*
 * Finds the header row's head_view by id, casts it to the TextView field, and clears that field on
 * unbind. The id must be present under the source view.
 */
package com.solnevik.calendarpro.contact.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;

public class ContactAdapter$HeadHolder$$ViewBinder<T extends ContactAdapter.HeadHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_view, "field 'mHeadView'");
    target.mHeadView = finder.castView(view, R.id.head_view, "field 'mHeadView'");
  }

  @Override public void unbind(T target) {
    target.mHeadView = null;
  }
}
