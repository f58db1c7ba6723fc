/*
 * Connects an EventSetAdapter.AbstractHolder, and through it both the head and item holders, to
 * its row. item_name becomes mItemName, select_view becomes mSelectView, and root_view gets a
 * debounced listener that calls onItemClick. unbind clears the two view fields.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class EventSetAdapter$AbstractHolder$$ViewBinder<T extends EventSetAdapter.AbstractHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.item_name, "field 'mItemName'");
        target.mItemName = (TextView) finder.castView(view, R.id.item_name, "field 'mItemName'");
        view = (View) finder.findRequiredView(source, R.id.select_view, "field 'mSelectView'");
        target.mSelectView = view;
        // The whole row is the tap target; it is found only to attach the listener and is not
        // stored in a field.
        view = (View) finder.findRequiredView(source, R.id.root_view, "method 'onItemClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mItemName = null;
        target.mSelectView = null;
    }
}
