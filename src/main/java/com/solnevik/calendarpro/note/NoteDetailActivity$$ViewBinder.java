/*
 * Connects NoteDetailActivity's fields and click methods to the views of its layout. bind looks up
 * each view by id, casts it to the field's type and attaches a debouncing click listener that
 * calls the matching activity method. unbind clears the view fields. The delete, recovery and back
 * views get only a listener, since the activity keeps no field for them.
 */
package com.solnevik.calendarpro.note;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class NoteDetailActivity$$ViewBinder<T extends NoteDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are searched in. The description strings name the field or
   * method in the error raised when a required view is missing.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edit_text, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.edit_text, "field 'mEditText'");
    view = finder.findRequiredView(source, R.id.time, "field 'mTime'");
    target.mTime = finder.castView(view, R.id.time, "field 'mTime'");
    view = finder.findRequiredView(source, R.id.delete_to_recycle, "field 'mDeleteToRecycle' and method 'deleteToRecycle'");
    target.mDeleteToRecycle = finder.castView(view, R.id.delete_to_recycle, "field 'mDeleteToRecycle'");
    // DebouncingOnClickListener ignores a click that follows the previous one too quickly, so a
    // fast double tap opens the confirm dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.deleteToRecycle();
      }
    });
    view = finder.findRequiredView(source, R.id.share, "field 'mShare' and method 'clickShare'");
    target.mShare = finder.castView(view, R.id.share, "field 'mShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickShare();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_save, "field 'mSave' and method 'clickSave'");
    target.mSave = finder.castView(view, R.id.edit_save, "field 'mSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickSave();
      }
    });
    view = finder.findRequiredView(source, R.id.recycle_operate, "field 'mRecycleOperate'");
    // Assigned without a cast because the field's type is plain View.
    target.mRecycleOperate = view;
    view = finder.findRequiredView(source, R.id.normal_operate, "field 'mNormalOperate'");
    target.mNormalOperate = view;
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.star, "field 'mStar' and method 'clickStar'");
    target.mStar = finder.castView(view, R.id.star, "field 'mStar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickStar();
      }
    });
    // Listener only; this view is not kept in a field.
    view = finder.findRequiredView(source, R.id.delete, "method 'delete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.delete();
      }
    });
    view = finder.findRequiredView(source, R.id.recovery, "method 'recovery'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.recovery();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'clickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clickBack();
      }
    });
  }

  /**
   * Clears only the fields; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mEditText = null;
    target.mTime = null;
    target.mDeleteToRecycle = null;
    target.mShare = null;
    target.mSave = null;
    target.mRecycleOperate = null;
    target.mNormalOperate = null;
    target.mRoot = null;
    target.mStar = null;
  }
}
