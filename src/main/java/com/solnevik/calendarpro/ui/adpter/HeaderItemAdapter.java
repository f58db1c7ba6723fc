/*
 * Adds one header row in front of a holder list, so that subclasses work only in item indexes and
 * item types. The view type, count and item lookups are final here and shift every index by one.
 * Header is type 0 and item type n becomes n + 1.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.view.ViewGroup;

import com.solnevik.calendarpro.core.HolderListAdapter;
import com.solnevik.calendarpro.core.ItemViewHolder;

/**
 * Adapter whose first row is a header; item positions are shifted by one.
 */
public abstract class HeaderItemAdapter<T extends ItemViewHolder, M> extends HolderListAdapter<T, M> {



    @Override
    public final T createViewHolder(int position, ViewGroup parent) {
        // Row positions are shifted back down by one, so subclasses see item positions starting
        // at 0.
        if (position == 0) {
            return createHeaderHolder(parent);
        } else {
            return createItemHolder(position - 1, parent);
        }
    }

    public abstract T createHeaderHolder(ViewGroup parent);

    public abstract T createItemHolder(int position, ViewGroup parent);

    @Override
    public final int getCount() {
        // An empty list shows nothing, not a header alone. For example, 4 items give 5 rows.
        return getItemCount() == 0 ? 0 : getItemCount() + 1;
    }

    public int getItemCount() {
        return super.getCount();
    }

    @Override
    public final int getItemViewType(int position) {
        // For example, row 3 asks for the type of item 2 and adds 1. Row 0 is always the header.
        return position == 0 ? 0 : getItemType(position - 1) + 1;
    }

    public int getItemType(int position) {
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        // One type is added for the header. By default a subclass has one item type, which gives
        // two.
        return getItemTypeCount() + 1;
    }

    public int getItemTypeCount() {
        return 1;
    }

    @Override
    public final M getItem(int position) {
        // Row n maps to item n - 1, so the header row maps to index -1.
        return super.getItem(position - 1);
    }
}
