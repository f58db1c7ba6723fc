/*
 * Hooks NoteShareDialog's share view field and its click methods to the dialog's layout. bind
 * finds each view by id, stores the share view and attaches debouncing listeners for root, copy,
 * WeChat and Moments. unbind clears only the field.
 */
package com.solnevik.calendarpro.note;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class NoteShareDialog$$ViewBinder<T extends NoteShareDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.note_shot_view, "field 'noteShotShareView'");
    // Cast to NoteShotShareView; a view of another type makes bind fail with the given
    // description.
    target.noteShotShareView = finder.castView(view, R.id.note_shot_view, "field 'noteShotShareView'");
    view = finder.findRequiredView(source, R.id.root, "method 'onClickRoot'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickRoot();
      }
    });
    // The copy button calls onClickContact, the dialog's method name as it stands.
    view = finder.findRequiredView(source, R.id.copy, "method 'onClickContact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickContact();
      }
    });
    view = finder.findRequiredView(source, R.id.weixin, "method 'onClickWeixin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickWeixin();
      }
    });
    view = finder.findRequiredView(source, R.id.weixin_circle, "method 'onClickWeixinCircle'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.onClickWeixinCircle();
      }
    });
  }

  /**
   * Listeners stay on the views; only the share view field is cleared.
   */
  @Override public void unbind(T target) {
    target.noteShotShareView = null;
  }
}
