/*
 * Looks up head_view in a header row, casts it to the TextView field, and nulls that field again
 * on unbind. The id must be present under the source.
 */
package com.solnevik.calendarpro.contact.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;

public class ContactListAdapter$HeadHolder$$ViewBinder<T extends ContactListAdapter.HeadHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_view, "field 'mHeadView'");
    target.mHeadView = finder.castView(view, R.id.head_view, "field 'mHeadView'");
  }

  @Override public void unbind(T target) {
    target.mHeadView = null;
  }
}
