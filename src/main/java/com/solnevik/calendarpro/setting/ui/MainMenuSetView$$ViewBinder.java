/*
 * Connects MainMenuSetView to its inflated layout. bind looks up each view by id inside source,
 * stores the typed views in the target's package-visible fields and attaches click listeners that
 * call the view's handler methods. unbind clears the fields again. Every lookup is required, so
 * each id listed here must exist in the layout.
 */
package com.solnevik.calendarpro.setting.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

/**
 * The type parameter lets the same binder serve MainMenuSetView and any subclass, with the
 * handlers called on the concrete target.
 */
public class MainMenuSetView$$ViewBinder<T extends com.solnevik.calendarpro.setting.ui.MainMenuSetView> implements ButterKnife.ViewBinder<T> {
  /**
   * The target and finder are final because the anonymous click listeners capture them and call
   * the target's methods later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent. The quoted text names the field or method in
    // the resulting error.
    view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon'");
    // castView converts the found View to the declared type of the target field.
    target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    // The logout view is found once and used twice. It is stored as a plain View and also given
    // the click listener for onClickLogOut.
    view = finder.findRequiredView(source, R.id.logout, "field 'logout' and method 'onClickLogOut'");
    target.logout = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap does not open
    // two screens or two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLogOut();
      }
    });
    view = finder.findRequiredView(source, R.id.phone_band, "field 'phoneBand'");
    target.phoneBand = finder.castView(view, R.id.phone_band, "field 'phoneBand'");
    view = finder.findRequiredView(source, R.id.weixin_band, "field 'wechatBand'");
    target.wechatBand = finder.castView(view, R.id.weixin_band, "field 'wechatBand'");
    view = finder.findRequiredView(source, R.id.google_band, "field 'googleBand'");
    target.googleBand = finder.castView(view, R.id.google_band, "field 'googleBand'");
    view = finder.findRequiredView(source, R.id.remind_value, "field 'remindValueTv'");
    target.remindValueTv = finder.castView(view, R.id.remind_value, "field 'remindValueTv'");
    view = finder.findRequiredView(source, R.id.week_value, "field 'weekValueTv'");
    target.weekValueTv = finder.castView(view, R.id.week_value, "field 'weekValueTv'");
    // From here on the lookups are for click handlers only. The group rows receive listeners, and
    // the bind buttons inside them get none.
    view = finder.findRequiredView(source, R.id.phone_band_group, "method 'onClickPhoneBand'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickPhoneBand();
      }
    });
    view = finder.findRequiredView(source, R.id.wechat_band_group, "method 'onClickWechatBand'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickWechatBand();
      }
    });
    // The method name is used exactly as the view declares it, because the listener calls it
    // directly.
    view = finder.findRequiredView(source, R.id.google_band_group, "method 'onClickGoodleBand'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickGoodleBand();
      }
    });
    view = finder.findRequiredView(source, R.id.about_group, "method 'onClickAbout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAbout();
      }
    });
    view = finder.findRequiredView(source, R.id.week_group, "method 'onClickWeek'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickWeek();
      }
    });
    // The header row is bound to onClickLogin, which picks login or the user center from the
    // current sign-in state.
    view = finder.findRequiredView(source, R.id.login_layout, "method 'onClickLogin'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLogin();
      }
    });
    view = finder.findRequiredView(source, R.id.feed_back_group, "method 'onClickFeedBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickFeedBack();
      }
    });
    view = finder.findRequiredView(source, R.id.share_calendar_group, "method 'onClickShareCalendar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickShareCalendar();
      }
    });
    view = finder.findRequiredView(source, R.id.visible_calendar_group, "method 'onCLickVisibleCalendar'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onCLickVisibleCalendar();
      }
    });
    view = finder.findRequiredView(source, R.id.remind_group, "method 'onClickRemind'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickRemind();
      }
    });
    view = finder.findRequiredView(source, R.id.add_contact, "method 'onClickAddContact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAddContact();
      }
    });
    view = finder.findRequiredView(source, R.id.all_contact, "method 'onClickAllContact'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickAllContact();
      }
    });
    view = finder.findRequiredView(source, R.id.search_group, "method 'onClickSearch'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickSearch();
      }
    });
  }

  /**
   * unbind clears only the eight fields. The click listeners stay attached to the views and still
   * point at the target.
   */
  @Override public void unbind(T target) {
    target.userIcon = null;
    target.userName = null;
    target.logout = null;
    target.phoneBand = null;
    target.wechatBand = null;
    target.googleBand = null;
    target.remindValueTv = null;
    target.weekValueTv = null;
  }
}
