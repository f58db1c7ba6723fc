/*
 * Connects EventDetailActivity's annotated fields to views in the inflated layout by id, and wires
 * the click handlers that call the activity's onClick methods. bind runs once when the activity
 * binds; unbind clears every view field.
 */
package com.solnevik.calendarpro.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

/**
 * Typed on T so the activity and its subclasses share one binder; it writes package-visible fields
 * directly, which is why those fields are not private.
 */
public class EventDetailActivity$$ViewBinder<T extends EventDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.event_title, "field 'mEventTitle'");
    target.mEventTitle = finder.castView(view, R.id.event_title, "field 'mEventTitle'");
    view = finder.findRequiredView(source, R.id.top_group, "field 'mTopGroup'");
    target.mTopGroup = view;
    view = finder.findRequiredView(source, R.id.top_group_1, "field 'mTopGroup1'");
    target.mTopGroup1 = view;
    view = finder.findRequiredView(source, R.id.start_year, "field 'mStartYear'");
    target.mStartYear = finder.castView(view, R.id.start_year, "field 'mStartYear'");
    view = finder.findRequiredView(source, R.id.start_date, "field 'mStartDate'");
    target.mStartDate = finder.castView(view, R.id.start_date, "field 'mStartDate'");
    view = finder.findRequiredView(source, R.id.end_year, "field 'mEndYear'");
    target.mEndYear = finder.castView(view, R.id.end_year, "field 'mEndYear'");
    view = finder.findRequiredView(source, R.id.end_date, "field 'mEndDate'");
    target.mEndDate = finder.castView(view, R.id.end_date, "field 'mEndDate'");
    view = finder.findRequiredView(source, R.id.address_group, "field 'mAddressGroup'");
    target.mAddressGroup = view;
    view = finder.findRequiredView(source, R.id.map_view, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.map_view, "field 'mMapView'");
    view = finder.findRequiredView(source, R.id.address_text_value, "field 'mAddressText'");
    target.mAddressText = finder.castView(view, R.id.address_text_value, "field 'mAddressText'");
    view = finder.findRequiredView(source, R.id.advance_value, "field 'mAdvanceValue'");
    target.mAdvanceValue = finder.castView(view, R.id.advance_value, "field 'mAdvanceValue'");
    view = finder.findRequiredView(source, R.id.repeat_value, "field 'mRepeatValue'");
    target.mRepeatValue = finder.castView(view, R.id.repeat_value, "field 'mRepeatValue'");
    view = finder.findRequiredView(source, R.id.address_all_group, "field 'mAddressAllGroup'");
    target.mAddressAllGroup = view;
    view = finder.findRequiredView(source, R.id.address_map_text, "field 'mMapText'");
    target.mMapText = finder.castView(view, R.id.address_map_text, "field 'mMapText'");
    // map_group both fills a field and forwards clicks to onClickMap; the map's own tap listener
    // from initMap also reaches onClickMap.
    view = finder.findRequiredView(source, R.id.map_group, "field 'mMapGroup' and method 'onClickMap'");
    target.mMapGroup = view;
    // Debouncing listeners drop rapid repeat clicks, so a double tap does not open two screens or
    // dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMap();
      }
    });
    view = finder.findRequiredView(source, R.id.repeat_group_all, "field 'mRepeatAllGroup'");
    target.mRepeatAllGroup = view;
    // The edit button's visibility is later switched by setImmerseToolbar, but its click handler
    // stays attached either way.
    view = finder.findRequiredView(source, R.id.edit_button, "field 'mEditButton' and method 'onClickEdit'");
    target.mEditButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEdit();
      }
    });
    view = finder.findRequiredView(source, R.id.edit_divider, "field 'mEditDivider'");
    target.mEditDivider = view;
    view = finder.findRequiredView(source, R.id.complete_text, "field 'mCompleteText'");
    target.mCompleteText = finder.castView(view, R.id.complete_text, "field 'mCompleteText'");
    view = finder.findRequiredView(source, R.id.complete_icon, "field 'mCompleteIcon'");
    target.mCompleteIcon = finder.castView(view, R.id.complete_icon, "field 'mCompleteIcon'");
    // The menu button opens the popup with the delete entry through onClickMenu.
    view = finder.findRequiredView(source, R.id.menu, "field 'mMenu' and method 'onClickMenu'");
    target.mMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMenu();
      }
    });
    view = finder.findRequiredView(source, R.id.event_create_user_head, "field 'mCreateUserHead'");
    target.mCreateUserHead = finder.castView(view, R.id.event_create_user_head, "field 'mCreateUserHead'");
    view = finder.findRequiredView(source, R.id.event_create_user, "field 'mCreateUser'");
    target.mCreateUser = finder.castView(view, R.id.event_create_user, "field 'mCreateUser'");
    view = finder.findRequiredView(source, R.id.event_persons, "field 'mPersonsView'");
    target.mPersonsView = finder.castView(view, R.id.event_persons, "field 'mPersonsView'");
    view = finder.findRequiredView(source, R.id.event_button_group, "field 'mEventButton'");
    target.mEventButton = view;
    view = finder.findRequiredView(source, R.id.wait_button_group, "field 'mWaitButton'");
    target.mWaitButton = view;
    view = finder.findRequiredView(source, R.id.user_divider, "field 'mUserDivider'");
    target.mUserDivider = view;
    // The invite row is hidden for status 3, yet its handler remains bound.
    view = finder.findRequiredView(source, R.id.inviting_person, "field 'mInvitingPerson' and method 'onClickInviting'");
    target.mInvitingPerson = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickInviting();
      }
    });
    view = finder.findRequiredView(source, R.id.done_bg, "field 'mDoneView'");
    target.mDoneView = view;
    // These ids have no field, only a click handler.
    view = finder.findRequiredView(source, R.id.cancel, "method 'onClickCancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCancel();
      }
    });
    // reject and okay_join send notifyId to the invite API through onClickReject and onClickJoin.
    view = finder.findRequiredView(source, R.id.reject, "method 'onClickReject'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickReject();
      }
    });
    view = finder.findRequiredView(source, R.id.okay_join, "method 'onClickJoin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickJoin();
      }
    });
    view = finder.findRequiredView(source, R.id.join_person_group, "method 'onClickJoinPerson'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickJoinPerson();
      }
    });
    // complete_button toggles completion for the current instance through onClickComplete.
    view = finder.findRequiredView(source, R.id.complete_button, "method 'onClickComplete'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickComplete();
      }
    });
  }

  /**
   * Only the view fields are cleared; listeners stay on the views, and non-view state such as
   * event and creator is untouched.
   */
  @Override
  public void unbind(T target) {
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
    target.mEditButton = null;
    target.mEditDivider = null;
    target.mCompleteText = null;
    target.mCompleteIcon = null;
    target.mMenu = null;
    target.mCreateUserHead = null;
    target.mCreateUser = null;
    target.mPersonsView = null;
    target.mEventButton = null;
    target.mWaitButton = null;
    target.mUserDivider = null;
    target.mInvitingPerson = null;
    target.mDoneView = null;
  }
}
