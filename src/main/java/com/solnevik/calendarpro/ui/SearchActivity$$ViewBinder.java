/*
 * Connects SearchActivity's search box, clear button, list and empty view to the ids in its layout
 * when ButterKnife.bind(this) is called. findRequiredView fails with the given description if a
 * view is missing. The EditText and ListView are cast, and the clear and back views get debounced
 * click listeners that call onClickClear and onClickBack. unbind nulls the four fields, which the
 * activity's delayed keyboard request checks for.
 */
package com.solnevik.calendarpro.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_id, "field 'mSearchEdit'");
    target.mSearchEdit = finder.castView(view, R.id.search_id, "field 'mSearchEdit'");
    // The clear view is stored as a field, so its visibility can be toggled, and is also wired to
    // onClickClear.
    view = finder.findRequiredView(source, R.id.clear, "field 'mClearView' and method 'onClickClear'");
    target.mClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickClear();
      }
    });
    view = finder.findRequiredView(source, R.id.list_view, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.list_view, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.mEmptyView = view;
    // back is wired only to onClickBack and is not kept as a field.
    view = finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mSearchEdit = null;
    target.mClearView = null;
    target.mListView = null;
    target.mEmptyView = null;
  }
}
