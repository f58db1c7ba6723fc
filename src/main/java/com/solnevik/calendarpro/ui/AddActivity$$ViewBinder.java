/*
 * Binds AddActivity's tab strip and pager fields to their layout views and routes the cancel and
 * save buttons to onClickCancel and onClickSave. findRequiredView fails with the quoted
 * description if an id is missing from the layout. Clicks go through DebouncingOnClickListener,
 * which ignores taps that come in quick succession. unbind clears only the two view fields and
 * leaves the click listeners on the views.
 */
package com.solnevik.calendarpro.ui;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.widget.NavigationTabStrip;

public class AddActivity$$ViewBinder<T extends AddActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mTabGroup = (NavigationTabStrip) finder.castView((View) finder.findRequiredView(source, R.id.tabsGroup, "field 'mTabGroup'"), R.id.tabsGroup, "field 'mTabGroup'");
    target.mViewPager = (ViewPager) finder.castView((View) finder.findRequiredView(source, R.id.view_pager, "field 'mViewPager'"), R.id.view_pager, "field 'mViewPager'");
    View view;
    view = (View) finder.findRequiredView(source, R.id.cancel, "method 'onClickCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.save, "method 'onClickSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mTabGroup = null;
    target.mViewPager = null;
  }
}
