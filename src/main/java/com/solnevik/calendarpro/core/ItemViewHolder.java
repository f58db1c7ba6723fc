/*
 * Holds one list row: the constructor inflates the row from getLayoutRes into itemView without
 * attaching it to root, and subclasses fill the row in bind.
 */
package com.solnevik.calendarpro.core;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class ItemViewHolder<M> {

    protected Context context;
    public View itemView;

    public ItemViewHolder(Context context, ViewGroup root) {
        this.context = context;
        // getLayoutRes runs before any subclass constructor body, so it must not rely on subclass
        // fields.
        this.itemView = LayoutInflater.from(context).inflate(getLayoutRes(), root, false);
    }

    public abstract void bind(M model);

    public abstract @LayoutRes
    int getLayoutRes();
}
