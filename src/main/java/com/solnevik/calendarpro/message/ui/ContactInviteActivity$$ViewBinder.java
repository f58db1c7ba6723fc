/*
 * Connects ContactInviteActivity's listview, title and root fields and its back handler to views
 * of activity_contact_invite; it runs from ButterKnife.bind(this) after setContentView.
 */
package com.solnevik.calendarpro.message.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class ContactInviteActivity$$ViewBinder<T extends ContactInviteActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each findRequiredView fails with the quoted description when its id is absent, so the layout
    // must contain all four ids.
    view = finder.findRequiredView(source, R.id.listview, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listview, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = finder.castView(view, R.id.title, "field 'mTitle'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    // root needs no cast because the field is a plain View.
    target.root = view;
    view = finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
    // The debouncing listener drops rapid repeat taps on back.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mListView = null;
    target.mTitle = null;
    target.root = null;
  }
}
