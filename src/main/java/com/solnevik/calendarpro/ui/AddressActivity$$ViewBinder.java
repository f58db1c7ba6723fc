/*
 * Wires AddressActivity's search box, header group, name and detail labels, clear icon and list to
 * their layout views. It also attaches click handlers for the header group, the clear icon and the
 * back button. A view that is both a field and a click target is looked up once and used for both.
 * Each required lookup fails with its quoted description if the id is missing, and all clicks are
 * debounced. unbind nulls the six view fields and leaves the listeners in place.
 */
package com.solnevik.calendarpro.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.widget.AutoLoadListView;

public class AddressActivity$$ViewBinder<T extends AddressActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mSearchText = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.search_text, "field 'mSearchText'"), R.id.search_text, "field 'mSearchText'");
    View view;
    // The description names both the field and the method, so an error for a missing view reports
    // both uses.
    view = (View) finder.findRequiredView(source, R.id.address_input_group, "field 'mInputGroup' and method 'onClickInput'");
    target.mInputGroup = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInput();
      }
    });
    target.mAddressName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.address_name, "field 'mAddressName'"), R.id.address_name, "field 'mAddressName'");
    target.mAddressDetail = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.address_detail, "field 'mAddressDetail'"), R.id.address_detail, "field 'mAddressDetail'");
    view = (View) finder.findRequiredView(source, R.id.clean_icon, "field 'mCleanIcon' and method 'onClickClean'");
    target.mCleanIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClean();
      }
    });
    target.mListView = (AutoLoadListView) finder.castView((View) finder.findRequiredView(source, R.id.list_view, "field 'mListView'"), R.id.list_view, "field 'mListView'");
    // The back button has no field; only its listener is attached.
    view = (View) finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mSearchText = null;
    target.mInputGroup = null;
    target.mAddressName = null;
    target.mAddressDetail = null;
    target.mCleanIcon = null;
    target.mListView = null;
  }
}
