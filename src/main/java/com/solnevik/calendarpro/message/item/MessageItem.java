/*
 * Base for one row of the message list: a group of Message2 records sharing a viewType, whose
 * subclass builds the row view in getView.
 */
package com.solnevik.calendarpro.message.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.solnevik.calendarpro.message.database.Message2;

import java.util.ArrayList;

public abstract class MessageItem {
    protected Context context;
    public ArrayList<Message2> messages = new ArrayList<>();
    public int viewType;

    public OperateListener operateListener;

    public void addMessageTable(Message2 messageTable) {
        messages.add(messageTable);
    }

    /**
     * A null list counts as empty, the same as a list with no entries.
     */
    public boolean isEmpty() {
        return null == messages || messages.isEmpty();
    }

    /**
     * isLast is true for the final row of the list, as passed by MessageItemAdapter.
     */
    public abstract View getView(View convertView, ViewGroup parent, boolean isLast);


    public interface OperateListener {
        void itemsChange();
    }

    public void setOperateListener(OperateListener listener) {
        this.operateListener = listener;
    }
}
