package com.solnevik.calendarpro.ui.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

/**
 * Binds the "more" row, in which a single item_name view is both the label field and the click
 * target. castView checks that it is a TextView, and the debounced listener calls onClickItem to
 * expand the list. unbind clears only the field.
 */
public class EventSearchAdapter$MoreHolder$$ViewBinder<T extends EventSearchAdapter.MoreHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description names both uses, so a missing view reports the field and the method
        // together.
        view = (View) finder.findRequiredView(source, R.id.item_name, "field 'mItemName' and method 'onClickItem'");
        target.mItemName = (TextView) finder.castView(view, R.id.item_name, "field 'mItemName'");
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
    }
}
