/*
 * A list adapter base for DragView rows. It holds the items, creates a holder through
 * createViewHolder for each new row, and finds it again on recycled rows through a keyed tag.
 * Every getView binds the current item to its holder. Each data change calls notifyDataSetChanged.
 */
package com.solnevik.calendarpro.widget.drag;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solnevik.calendarpro.R;

import java.util.ArrayList;
import java.util.List;

public abstract class DragAdapter<T extends DragViewHolder<M>, M> extends BaseAdapter {
    protected List<M> items = new ArrayList<>();

    public void addData(List<M> data){
        if(data!=null){
            items.addAll(data);
            notifyDataSetChanged();
        }
    }
    /**
     * A single item is inserted at the front, not appended.
     */
    public void addData(M data){
        items.add(0,data);
        notifyDataSetChanged();
    }
    public void refresh(List<M> data){
        items.clear();
        if(data!=null)
            items.addAll(data);
        notifyDataSetChanged();
    }

    public void remove(M data) {
        items.remove(data);
        notifyDataSetChanged();
    }

    public abstract T createViewHolder(int position, ViewGroup parent);


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DragViewHolder h;
        if(convertView==null){
            h = createViewHolder(position,parent);
            if(h!=null){
                // A keyed tag is used, so the view's plain tag stays free.
                h.dragView.setTag(R.id.empty_view,h);
            }
        }else{
            // Recycled views are expected to be DragViews that this adapter returned earlier, each
            // carrying a holder.
            h = (DragViewHolder) convertView.getTag(R.id.empty_view);
        }
        bindViewHolder((T) h,position);
        return h.dragView;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public void bindViewHolder(T holder, int position){
        holder.bind(getItem(position));
    }

    @Override
    public M getItem(int i) {
        // An out-of-range index yields null instead of throwing.
        if(i<items.size() && i >= 0)
            return items.get(i);
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }
}
