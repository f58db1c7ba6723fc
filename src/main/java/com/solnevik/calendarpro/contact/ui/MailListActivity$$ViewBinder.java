/*
 * Fills MailListActivity's five view fields by id, casting the typed ones. It hooks the cancel
 * view to onClickBack through a debounced listener, and unbind sets the fields back to null.
 */
package com.solnevik.calendarpro.contact.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class MailListActivity$$ViewBinder<T extends com.solnevik.calendarpro.contact.ui.MailListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView throw, with the field named in the message.
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.letter_view, "field 'mLetterView'");
    target.mLetterView = finder.castView(view, R.id.letter_view, "field 'mLetterView'");
    view = finder.findRequiredView(source, R.id.tag_view, "field 'mTagView'");
    target.mTagView = finder.castView(view, R.id.tag_view, "field 'mTagView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    // The empty view is kept as a plain View, so no cast is needed.
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.search_id, "field 'mSearchView'");
    target.mSearchView = finder.castView(view, R.id.search_id, "field 'mSearchView'");
    // Cancel has no field; only its click is wired, and rapid repeat taps are ignored.
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mListView = null;
    target.mLetterView = null;
    target.mTagView = null;
    target.mEmptyView = null;
    target.mSearchView = null;
  }
}
