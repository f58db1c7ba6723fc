/*
 * Binds views from the inflated layout into SystemEventActivity's annotated fields and attaches
 * its click handlers; it runs through ButterKnife.bind(this) after setContentView. Each id is
 * looked up with findRequiredView, so a missing id fails binding with the given description.
 * castView checks that the view has the field's type before assigning it. unbind clears the fields
 * but leaves the listeners set on the views.
 */
package com.solnevik.calendarpro.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.amap.api.maps2d.MapView;
import com.solnevik.calendarpro.R;

public class SystemEventActivity$$ViewBinder<T extends com.solnevik.calendarpro.ui.SystemEventActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The order matters only in that every field is set before any click can reach a handler, since
   * the handlers read these fields.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_title, "field 'mEventTitle'");
    target.mEventTitle = (TextView) finder.castView(view, R.id.event_title, "field 'mEventTitle'");
    view = finder.findRequiredView(source, R.id.top_group, "field 'mTopGroup'");
    target.mTopGroup = view;
    view = finder.findRequiredView(source, R.id.top_group_1, "field 'mTopGroup1'");
    target.mTopGroup1 = view;
    view = finder.findRequiredView(source, R.id.start_year, "field 'mStartYear'");
    target.mStartYear = (TextView) finder.castView(view, R.id.start_year, "field 'mStartYear'");
    view = finder.findRequiredView(source, R.id.start_date, "field 'mStartDate'");
    target.mStartDate = (TextView) finder.castView(view, R.id.start_date, "field 'mStartDate'");
    view = finder.findRequiredView(source, R.id.end_year, "field 'mEndYear'");
    target.mEndYear = (TextView) finder.castView(view, R.id.end_year, "field 'mEndYear'");
    view = finder.findRequiredView(source, R.id.end_date, "field 'mEndDate'");
    target.mEndDate = (TextView) finder.castView(view, R.id.end_date, "field 'mEndDate'");
    view = finder.findRequiredView(source, R.id.address_group, "field 'mAddressGroup'");
    target.mAddressGroup = view;
    view = finder.findRequiredView(source, R.id.map_view, "field 'mMapView'");
    target.mMapView = (MapView) finder.castView(view, R.id.map_view, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.address_text_value, "field 'mAddressText'");
    target.mAddressText = (TextView) finder.castView(view, R.id.address_text_value, "field 'mAddressText'");
    view = finder.findRequiredView(source, R.id.advance_value, "field 'mAdvanceValue'");
    target.mAdvanceValue = (TextView) finder.castView(view, R.id.advance_value, "field 'mAdvanceValue'");
    view = finder.findRequiredView(source, R.id.repeat_value, "field 'mRepeatValue'");
    target.mRepeatValue = (TextView) finder.castView(view, R.id.repeat_value, "field 'mRepeatValue'");
    view = finder.findRequiredView(source, R.id.address_all_group, "field 'mAddressAllGroup'");
    target.mAddressAllGroup = view;
    view = finder.findRequiredView(source, R.id.address_map_text, "field 'mMapText'");
    target.mMapText = (TextView) finder.castView(view, R.id.address_map_text, "field 'mMapText'");
    // map_group is both stored in mMapGroup and wired to onClickMap, which is why its description
    // names the field and the method.
    view = finder.findRequiredView(source, R.id.map_group, "field 'mMapGroup' and method 'onClickMap'");
    target.mMapGroup = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap opens at most one map
    // intent.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClickMap();
      }
    });
    view = finder.findRequiredView(source, R.id.repeat_group_all, "field 'mRepeatAllGroup'");
    target.mRepeatAllGroup = view;
    view = finder.findRequiredView(source, R.id.bottom_group, "field 'mBootomGroup'");
    target.mBootomGroup = view;
    // edit_button and cancel are only looked up to attach listeners; no field keeps them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.edit_button, "method 'onClickEdit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClickEdit();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClickCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View v
      ) {
        target.onClickCancel();
      }
    });
  }

  /**
   * Nulls exactly the fields set in bind; it does not remove click listeners and does not touch
   * eventInfo or map.
   */
  @Override public void unbind(T target) {
    target.mEventTitle = null;
    target.mTopGroup = null;
    target.mTopGroup1 = null;
    target.mStartYear = null;
    target.mStartDate = null;
    target.mEndYear = null;
    target.mEndDate = null;
    target.mAddressGroup = null;
    target.mMapView = null;
    target.mAddressText = null;
    target.mAdvanceValue = null;
    target.mRepeatValue = null;
    target.mAddressAllGroup = null;
    target.mMapText = null;
    target.mMapGroup = null;
    target.mRepeatAllGroup = null;
    target.mBootomGroup = null;
  }
}
