/*
 * Binds the note header row. item_name is stored as the TextView mItemName, and top_divider as the
 * plain View mTopDivider, which HeaderHolder shows or hides according to showTop. unbind clears
 * both fields, and there is no click handler.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;

public class NoteSearchAdapter$HeaderHolder$$ViewBinder<T extends NoteSearchAdapter.HeaderHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.item_name, "field 'mItemName'");
        target.mItemName = (TextView) finder.castView(view, R.id.item_name, "field 'mItemName'");
        view = (View) finder.findRequiredView(source, R.id.top_divider, "field 'mTopDivider'");
        target.mTopDivider = view;
    }

    @Override
    public void unbind(T target) {
        target.mItemName = null;
        target.mTopDivider = null;
    }
}
