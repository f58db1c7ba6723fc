/*
 * Fills SystemHeadHolder's switch from the header row by id and casts it to SwitchButton. unbind
 * nulls it again.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.view.View;

import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class VisibleAgendaAdapter$SystemHeadHolder$$ViewBinder<T extends VisibleAgendaAdapter.SystemHeadHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.switch_button, "field 'mSwitch'");
    target.mSwitch = finder.castView(view, R.id.switch_button, "field 'mSwitch'");
  }

  @Override
  public void unbind(T target) {
    // The listener that SystemHeadHolder set on the switch is not removed here.
    target.mSwitch = null;
  }
}
