/*
 * Connects ContactActivity's fields and click handlers to its layout. bind looks up each required
 * view by id, casts it and stores it in the matching field. It then attaches debouncing click
 * listeners that call onClickBack, onClickAdd and onClickAddContact for the cancel, add and
 * add_contact views. unbind only nulls the fields and leaves the listeners on the views.
 */
package com.solnevik.calendarpro.contact.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class ContactActivity$$ViewBinder<T extends com.solnevik.calendarpro.contact.ui.ContactActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.mListView = finder.castView((android.widget.ListView) finder.findRequiredView(source, R.id.list_view, "field 'mListView'"), R.id.list_view, "field 'mListView'");
    target.mLetterView = finder.castView((com.solnevik.calendarpro.contact.widget.LettersView) finder.findRequiredView(source, R.id.letter_view, "field 'mLetterView'"), R.id.letter_view, "field 'mLetterView'");
    target.mTagView = finder.castView((android.widget.TextView) finder.findRequiredView(source, R.id.tag_view, "field 'mTagView'"), R.id.tag_view, "field 'mTagView'");
    // The empty view is stored as a plain View, so no castView check is applied to it.
    target.mEmptyView = (android.view.View) finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mSearchView = finder.castView((android.widget.EditText) finder.findRequiredView(source, R.id.search_id, "field 'mSearchView'"), R.id.search_id, "field 'mSearchView'");
    // The same local view variable is reused for each clickable view; each listener captures
    // target, not the view it is attached to.
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.add, "method 'onClickAdd'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickAdd();
      }
    });
    view = finder.findRequiredView(source, R.id.add_contact, "method 'onClickAddContact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onClickAddContact();
      }
    });
  }

  /**
   * Clears every field that bind assigned, so the activity drops its references to the layout's
   * views.
   */
  @Override public void unbind(T target) {
    target.mListView = null;
    target.mLetterView = null;
    target.mTagView = null;
    target.mEmptyView = null;
    target.mSearchView = null;
  }
}
