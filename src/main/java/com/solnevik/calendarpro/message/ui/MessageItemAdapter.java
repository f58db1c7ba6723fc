/*
 * Lays out the top-level message list with one row per MessageItem. Each row's view comes from its
 * item, which is also told whether it is the last row.
 */
package com.solnevik.calendarpro.message.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solnevik.calendarpro.message.item.MessageItem;
import com.solnevik.calendarpro.message.item.OperateMessageItem;

import java.util.ArrayList;
import java.util.List;

public class MessageItemAdapter extends BaseAdapter {
    List<MessageItem> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    public void setItems(List<MessageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Returns the first OperateMessageItem in list order, or null when there is none.
     */
    public OperateMessageItem getOperateItem() {
        for (MessageItem item : items) {
            if (item instanceof OperateMessageItem) {
                return (OperateMessageItem) item;
            }
        }

        return null;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires every getItemViewType result to fall between 0 and 9 here, so each
        // item's viewType must stay below 10; recycled views are matched by this type.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        return ((MessageItem) getItem(position)).viewType;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Example: with three items, position 2 passes isLast as true, so that row hides its
        // bottom divider.
        return ((MessageItem) getItem(position)).getView(convertView, parent, position == getCount() - 1);
    }
}
