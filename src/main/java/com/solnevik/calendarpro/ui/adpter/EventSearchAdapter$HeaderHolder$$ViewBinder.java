/*
 * Finds the item_name view in a header row and stores it as a TextView in HeaderHolder.mItemName;
 * unbind clears that reference. The header has no click handler.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;

public class EventSearchAdapter$HeaderHolder$$ViewBinder<T extends EventSearchAdapter.HeaderHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.item_name, "field 'mItemName'");
        target.mItemName = (TextView) finder.castView(view, R.id.item_name, "field 'mItemName'");
    }

    @Override
    public void unbind(T target) {
        target.mItemName = null;
    }
}
