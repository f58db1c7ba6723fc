/*
 * Connects a NoteSearchAdapter.ItemHolder to its row. The name and time views are cast to
 * TextView, the divider is kept as a plain View, and item_view gets a debounced listener that
 * opens the note's detail screen. unbind clears the three fields and leaves the listener in place.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class NoteSearchAdapter$ItemHolder$$ViewBinder<T extends NoteSearchAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.item_name, "field 'mItemName'");
        target.mItemName = (TextView) finder.castView(view, R.id.item_name, "field 'mItemName'");
        view = (View) finder.findRequiredView(source, R.id.item_time, "field 'mItemTime'");
        target.mItemTime = (TextView) finder.castView(view, R.id.item_time, "field 'mItemTime'");
        view = (View) finder.findRequiredView(source, R.id.divider_view, "field 'mDividerView'");
        target.mDividerView = view;
        // item_view is the tap target. If any of the four ids is missing from the layout, binding
        // fails with a message naming the field or method.
        view = (View) finder.findRequiredView(source, R.id.item_view, "method 'onClickItem'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItem();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mItemName = null;
        target.mItemTime = null;
        target.mDividerView = null;
    }
}
