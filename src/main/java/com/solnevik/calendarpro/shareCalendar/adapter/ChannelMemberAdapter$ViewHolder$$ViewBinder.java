/*
 * Fills the member row holder's avatar, name, role and more-icon fields from the views with
 * matching ids, and clears all four in unbind.
 */
package com.solnevik.calendarpro.shareCalendar.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;

public class ChannelMemberAdapter$ViewHolder$$ViewBinder<T extends ChannelMemberAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id throws with the quoted field name.
    view = finder.findRequiredView(source, R.id.head_view, "field 'mUserHead'");
    target.mUserHead = finder.castView(view, R.id.head_view, "field 'mUserHead'");
    view = finder.findRequiredView(source, R.id.name_view, "field 'mUserName'");
    target.mUserName = finder.castView(view, R.id.name_view, "field 'mUserName'");
    view = finder.findRequiredView(source, R.id.user_type, "field 'mUserType'");
    target.mUserType = finder.castView(view, R.id.user_type, "field 'mUserType'");
    // The more icon is stored as a plain View, so it is assigned without a cast and any view type
    // at that id is accepted.
    view = finder.findRequiredView(source, R.id.more_icon, "field 'mMore'");
    target.mMore = view;
  }

  @Override
  public void unbind(T target) {
    target.mUserHead = null;
    target.mUserName = null;
    target.mUserType = null;
    target.mMore = null;
  }
}
