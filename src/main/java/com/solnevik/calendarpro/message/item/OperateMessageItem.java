/*
 * Renders its row with an OperateView, passing the first message and the group size to showView.
 */
package com.solnevik.calendarpro.message.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class OperateMessageItem extends MessageItem {

    public OperateMessageItem(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    @Override
    public View getView(View convertView, ViewGroup parent, boolean isLast) {
        // A recycled view is reused only if it is already an OperateView, otherwise a new one is
        // built; messages.get(0) requires a non-empty group.
        if (null == convertView || !(convertView instanceof OperateView)) {
            convertView = new OperateView(context);
        }
        ((OperateView) convertView).showView(messages.get(0), messages.size());
        return convertView;
    }
}
