/*
 * Binds ViewHolder's divider, avatar image and name text to views found by id, and makes the
 * delete view call onClickDelete. Every id is required under the source view, which is dragView,
 * so the delete control must be reachable from there.
 */
package com.solnevik.calendarpro.contact.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class ContactAdapter$ViewHolder$$ViewBinder<T extends ContactAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.head_view, "field 'mHeadView'");
    target.mHeadView = finder.castView(view, R.id.head_view, "field 'mHeadView'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.user_name, "field 'mUserName'");
    // delete has no field. Only its click is wired, through a listener that ignores quick repeat
    // taps.
    view = finder.findRequiredView(source, R.id.delete, "method 'onClickDelete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickDelete();
      }
    });
  }

  /**
   * The delete view keeps its listener; only the three fields are cleared.
   */
  @Override public void unbind(T target) {
    target.mDivider = null;
    target.mHeadView = null;
    target.mUserName = null;
  }
}
