/*
 * Connects an AddressAdapter.ViewHolder to its inflated row. Each required view is found by id and
 * cast into the holder's field, and the row's item_click view gets a debounced listener that calls
 * onClickItem. unbind clears the view fields again.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class AddressAdapter$ViewHolder$$ViewBinder<T extends AddressAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with a message naming the quoted field when the id is absent, so
        // the row layout must contain all three ids.
        view = (View) finder.findRequiredView(source, R.id.address_name, "field 'mName'");
        target.mName = (TextView) finder.castView(view, R.id.address_name, "field 'mName'");
        view = (View) finder.findRequiredView(source, R.id.address_detail, "field 'mDetail'");
        target.mDetail = (TextView) finder.castView(view, R.id.address_detail, "field 'mDetail'");
        view = (View) finder.findRequiredView(source, R.id.item_click, "method 'onClickItem'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItem();
            }
        });
    }

    /**
     * Only the fields are cleared; the click listener stays on the view.
     */
    @Override
    public void unbind(T target) {
        target.mName = null;
        target.mDetail = null;
    }
}
