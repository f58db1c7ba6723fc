/*
 * List adapter that keeps its models in one list and hands row creation and binding to subclasses
 * through ItemViewHolder objects. Every change to the list calls notifyDataSetChanged. getView
 * caches each holder on its row view, so recycled rows are rebound rather than rebuilt.
 */
package com.solnevik.calendarpro.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solnevik.calendarpro.R;

import java.util.ArrayList;
import java.util.List;

public abstract class HolderListAdapter<T extends ItemViewHolder, M> extends BaseAdapter {

    protected List<M> items = new ArrayList<>();

    /**
     * 添加数据
     *
     * @param data
     */
    public void addData(List<M> data) {
        if (data != null) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    /**
     * A single model is inserted at the front of the list, while the list overload appends at the
     * end.
     */
    public void addData(M model) {
        items.add(0, model);
        notifyDataSetChanged();
    }

    /**
     * Removes only the first element equal to the model; a model that is absent leaves the list
     * unchanged but still triggers a refresh.
     */
    public void remove(M model) {
        items.remove(model);
        notifyDataSetChanged();
    }

    public void refresh(List<M> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        T holder = null;
        // A new row stores its holder under the R.id.empty_view tag, and a recycled row gives back
        // that same holder.
        if (view == null) {
            holder = createViewHolder(i, viewGroup);
            if (holder != null) {
                holder.itemView.setTag(R.id.empty_view, holder);
            }
        } else {
            holder = (T) view.getTag(R.id.empty_view);
        }

        bindViewHolder(holder, i);
        return holder.itemView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Positions outside 0..size-1 return null instead of throwing.
     */
    @Override
    public M getItem(int i) {
        if (i < items.size() && i >= 0) {
            return items.get(i);
        } else {
            return null;
        }

    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * getView passes the row position.
     */
    public abstract T createViewHolder(int position, ViewGroup parent);

    public abstract void bindViewHolder(T viewHolder, int index);
}
