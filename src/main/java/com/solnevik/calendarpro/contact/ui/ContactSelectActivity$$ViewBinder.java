/*
 * Connects ContactSelectActivity's layout to its fields and click handlers. bind looks up each
 * required view by id, casts it when the field has a narrower type, stores it on the target, and
 * attaches debounced listeners that call the annotated methods. unbind clears the same fields.
 * ButterKnife.bind(this) in onCreate reaches this class.
 */
package com.solnevik.calendarpro.contact.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class ContactSelectActivity$$ViewBinder<T extends com.solnevik.calendarpro.contact.ui.ContactSelectActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup; findRequiredView throws when an id is absent from the
    // inflated layout, naming the field or method in its message.
    View view;
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.letter_view, "field 'mLetterView'");
    target.mLetterView = finder.castView(view, R.id.letter_view, "field 'mLetterView'");
    view = finder.findRequiredView(source, R.id.tag_view, "field 'mTagView'");
    target.mTagView = finder.castView(view, R.id.tag_view, "field 'mTagView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    // Fields typed as plain View need no cast.
    target.mEmptyView = view;
    view = finder.findRequiredView(source, R.id.save, "field 'mSaveView' and method 'onClickAdd'");
    target.mSaveView = finder.castView(view, R.id.save, "field 'mSaveView'");
    // DebouncingOnClickListener ignores clicks that arrive right after another, so a quick double
    // tap on save calls onClickAdd once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickAdd();
      }
    });
    view = finder.findRequiredView(source, R.id.top_group, "field 'mTopView'");
    target.mTopView = view;
    view = finder.findRequiredView(source, R.id.search_id, "field 'mSearchView'");
    target.mSearchView = finder.castView(view, R.id.search_id, "field 'mSearchView'");
    view = finder.findRequiredView(source, R.id.person_view, "field 'mPersonView'");
    target.mPersonView = finder.castView(view, R.id.person_view, "field 'mPersonView'");
    view = finder.findRequiredView(source, R.id.person_group, "field 'mPersonGroup'");
    target.mPersonGroup = view;
    // This view is both a field and a click target, so the lookup description names both.
    view = finder.findRequiredView(source, R.id.cancel_remove, "field 'mCancelRemove' and method 'onClickCancelRemove'");
    target.mCancelRemove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickCancelRemove();
      }
    });
    // Cancel and add_contact only get click handlers, so no field is set for them.
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickBack();
      }
    });
    view = finder.findRequiredView(source, R.id.add_contact, "method 'onClickAddContact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickAddContact();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners stay attached to the views.
    target.mListView = null;
    target.mLetterView = null;
    target.mTagView = null;
    target.mEmptyView = null;
    target.mSaveView = null;
    target.mTopView = null;
    target.mSearchView = null;
    target.mPersonView = null;
    target.mPersonGroup = null;
    target.mCancelRemove = null;
  }
}
