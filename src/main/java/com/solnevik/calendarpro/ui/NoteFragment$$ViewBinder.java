/*
 * Wires NoteFragment's views by id. The edit text, time label and star are looked up as required
 * views and cast into the target's fields. The star also gets a debouncing click listener that
 * forwards to clickStar. unbind sets the three fields back to null, so code running after it sees
 * null views.
 */
package com.solnevik.calendarpro.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class NoteFragment$$ViewBinder<T extends com.solnevik.calendarpro.ui.NoteFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_text, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.edit_text, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.time, "field 'mTime'");
    // One lookup serves both the mStar field and the clickStar handler. The description string
    // names both, so a missing view is reported for either use.
    view = finder.findRequiredView(source, R.id.star, "field 'mStar' and method 'clickStar'");
    target.mStar = finder.castView(view, R.id.star, "field 'mStar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickStar();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mEditText = null;
    target.mTime = null;
    target.mStar = null;
  }
}
