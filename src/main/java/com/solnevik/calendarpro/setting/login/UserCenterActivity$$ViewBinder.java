/*
 * Connects UserCenterActivity to its layout. bind finds each required view in source, stores the
 * five display views in the target's fields and attaches debounced click listeners that forward to
 * the matching onClick method; unbind nulls those fields again. The avatar view is both a field
 * and a click target, while the row containers and the back button only receive listeners.
 */
package com.solnevik.calendarpro.setting.login;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class UserCenterActivity$$ViewBinder<T extends UserCenterActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is used in the failure raised when an id is absent from the layout,
    // naming the field or method that required it.
    view = finder.findRequiredView(source, R.id.user_icon, "field 'userIcon' and method 'onClickUserIcon'");
    target.userIcon = finder.castView(view, R.id.user_icon, "field 'userIcon'");
    // Debounced, so a quick double tap opens the picker or the detail page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUserIcon();
      }
    });
    view = finder.findRequiredView(source, R.id.nick_name, "field 'nickNameTv'");
    target.nickNameTv = finder.castView(view, R.id.nick_name, "field 'nickNameTv'");
    view = finder.findRequiredView(source, R.id.sex, "field 'sexTv'");
    target.sexTv = finder.castView(view, R.id.sex, "field 'sexTv'");
    view = finder.findRequiredView(source, R.id.company, "field 'companyTv'");
    target.companyTv = finder.castView(view, R.id.company, "field 'companyTv'");
    view = finder.findRequiredView(source, R.id.birth, "field 'birthTv'");
    target.birthTv = finder.castView(view, R.id.birth, "field 'birthTv'");
    // The *_root rows are not stored; each only forwards its click, so tapping anywhere on a row
    // starts that edit.
    view = finder.findRequiredView(source, R.id.name_root, "method 'onClickName'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickName();
      }
    });
    view = finder.findRequiredView(source, R.id.sex_root, "method 'onClickSex'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSex();
      }
    });
    view = finder.findRequiredView(source, R.id.company_root, "method 'onClickCompany'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCompany();
      }
    });
    view = finder.findRequiredView(source, R.id.birth_root, "method 'onClickBirth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBirth();
      }
    });
    view = finder.findRequiredView(source, R.id.icon_root, "method 'onClickIconRoot'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIconRoot();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the listeners attached in bind remain on the views.
    target.userIcon = null;
    target.nickNameTv = null;
    target.sexTv = null;
    target.companyTv = null;
    target.birthTv = null;
  }
}
