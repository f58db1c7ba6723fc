/*
 * Lists event types as rows that show a colour swatch and a name. Tapping a row passes that row's
 * event type back to the hosting ChannelActivity. Each holder keeps the item it last bound, so the
 * click reports the right entry after views are recycled.
 */
package com.solnevik.calendarpro.shareCalendar.adapter;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.HolderListAdapter;
import com.solnevik.calendarpro.core.ItemViewHolder;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.shareCalendar.ui.ChannelActivity;
import com.solnevik.calendarpro.widget.EventTypeColorView;

public class ChannelAdapter extends HolderListAdapter<ChannelAdapter.ViewHolder, EventType> {

    public class ViewHolder extends ItemViewHolder<EventType> {
        @Bind(R.id.item_name) TextView mName;
        @Bind(R.id.color_view) EventTypeColorView mColorView;
        /**
         * Last bound item, set in bind and read on click.
         */
        EventType eventType;

        ViewHolder(ViewGroup parent) {
            super(parent.getContext(), parent);
            ButterKnife.bind(this, itemView);

        }

        @Override
        public int getLayoutRes() {
            return R.layout.share_calendar_list_item_layout;
        }

        @Override
        public void bind(EventType item) {
            eventType = item;
            mColorView.setColor(item.getTypeColor());
            mName.setText(item.name);
        }

        /**
         * The holder's context comes from the parent view, so the adapter must sit inside a
         * ChannelActivity or this cast throws ClassCastException.
         */
        @OnClick(R.id.root_id)
        public void onClickItem(){
            ChannelActivity activity = (ChannelActivity) context;
            activity.onItemClick(eventType);
        }
    }

    @Override
    public ViewHolder createViewHolder(int position, ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        holder.bind(getItem(position));
    }
}
