/*
 * Connects ViewHolder's divider, avatar, name and phone views by id, and makes the user_invite
 * view call onClickInvite. Every id is required under the source view, and castView narrows the
 * image and text fields to their declared types.
 */
package com.solnevik.calendarpro.contact.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class MailListAdapter$ViewHolder$$ViewBinder<T extends MailListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.divider, "field 'mDivider'");
    target.mDivider = view;
    view = finder.findRequiredView(source, R.id.head_view, "field 'mHeadView'");
    target.mHeadView = finder.castView(view, R.id.head_view, "field 'mHeadView'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.user_name, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.user_phone, "field 'mUserPhone'");
    target.mUserPhone = finder.castView(view, R.id.user_phone, "field 'mUserPhone'");
    view = finder.findRequiredView(source, R.id.user_invite, "method 'onClickInvite'");
    // Quick repeat taps are ignored, so one fast double tap opens the SMS composer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickInvite();
      }
    });
  }

  /**
   * Only the four fields are cleared; user_invite keeps its click listener.
   */
  @Override public void unbind(T target) {
    target.mDivider = null;
    target.mHeadView = null;
    target.mUserName = null;
    target.mUserPhone = null;
  }
}
