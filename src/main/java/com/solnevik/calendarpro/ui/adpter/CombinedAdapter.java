/*
 * Presents several HeaderItemAdapter instances as one continuous list, laid end to end in the
 * order they were added. Each lookup walks the children, subtracting earlier counts until the
 * position falls inside one, then delegates with the local index. View types are shifted into
 * separate ranges per child so that recycled rows from different children never mix. Observers
 * registered here are also passed to each child present at that moment.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class CombinedAdapter extends BaseAdapter {
    /**
     * The order of this list fixes the order of sections in the combined list; nothing ever
     * removes an entry.
     */
    private List<HeaderItemAdapter> adapters = new ArrayList<>();

    /**
     * Forwards the observer to each current child as well, so a change notified by any of them
     * reaches the same list observer.
     */
    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        for (HeaderItemAdapter adapter : adapters) {
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        for (HeaderItemAdapter adapter : adapters) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Appends the child as the last section and notifies observers so the list re-reads the total
     * count.
     */
    public void addAdapter(HeaderItemAdapter adapter) {
        adapters.add(adapter);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int sum = 0;
        for (HeaderItemAdapter adapter : adapters){
            sum += adapter.getCount();
        }
        return sum;
    }

    @Override
    public Object getItem(int position) {
        // last counts the rows owned by earlier children; e.g. with child counts 3 and 4, position
        // 5 fails 5<3, last becomes 3, then 5<7 holds and the second child gets index 2. A
        // position past the total returns null.
        int last =0;
        for (HeaderItemAdapter adapter : adapters){
            if (position<last+adapter.getCount()){
                return adapter.getItem(position - last);
            }
            last += adapter.getCount();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int last = 0;
        for (HeaderItemAdapter adapter : adapters) {
            if (position < last + adapter.getCount()) {
                return adapter.getView(position - last, convertView, parent);
            }
            last += adapter.getCount();
         }
        return null;
    }

    /**
     * Offsets the child's type by the type counts of all earlier children; e.g. a first child with
     * 2 types and 3 rows means position 5 returns 2 plus the second child's type for index 2, so
     * types never collide across children.
     */
    @Override
    public int getItemViewType(int position) {
        int lastPosition = 0;
        int lastTypes = 0;
        for (HeaderItemAdapter adapter : adapters) {
            if (position < lastPosition + adapter.getCount()) {
                return lastTypes + adapter.getItemViewType(position - lastPosition);
            }
            lastTypes += adapter.getViewTypeCount();
            lastPosition += adapter.getCount();
        }
        return super.getItemViewType(position);
    }

    /**
     * Equals the sum of child type counts, so every value getItemViewType produces stays below it.
     */
    @Override
    public int getViewTypeCount() {
        int sum =0;
        for (HeaderItemAdapter adapter : adapters) {
            sum += adapter.getViewTypeCount();
        }
        return sum;
    }
}
