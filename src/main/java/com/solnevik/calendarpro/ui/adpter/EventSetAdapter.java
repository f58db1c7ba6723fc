/*
 * Lists string options for EventSetActivity with a selection marker. Position 0 uses the head
 * layout and every other position uses the item layout. Both holder kinds share AbstractHolder,
 * which shows the text, records its position and displays the marker only at selectPosition. A tap
 * reports the recorded position to the activity, which can call setSelectPosition to move the
 * marker and redraw the list.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.HolderListAdapter;
import com.solnevik.calendarpro.core.ItemViewHolder;
import com.solnevik.calendarpro.ui.EventSetActivity;

public class EventSetAdapter extends HolderListAdapter<EventSetAdapter.AbstractHolder, String> {
    /**
     * Defaults to 0, so the head row starts out selected.
     */
    private int selectPosition = 0;

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
        // A redraw is needed because marker visibility is only computed during bind.
        notifyDataSetChanged();
    }

    @Override
    public AbstractHolder createViewHolder(int position, ViewGroup parent) {
        AbstractHolder holder;
        // The cases follow getItemViewType, which returns 0 only for position 0 and 1 for every
        // other position.
        switch (getItemViewType(position)) {
            case 0:
                holder = new EventSetAdapter.EventSetHeadHolder(parent);
                break;
            case 1:
                holder = new EventSetAdapter.EventSetItemHolder(parent);
                break;
            default:
                holder = new EventSetAdapter.EventSetItemHolder(parent);
                break;
        }
        return holder;
    }

    @Override
    public void bindViewHolder(AbstractHolder holder, int position) {
        holder.bind(getItem(position), position);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public class EventSetHeadHolder extends AbstractHolder {

        public EventSetHeadHolder(ViewGroup parent) {
            super(parent);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.event_set_head_layout;
        }
    }

    public abstract class AbstractHolder extends ItemViewHolder<String> {

        /**
         * Stored at bind time, so a tap reports the row shown now and not the one the holder was
         * created for.
         */
        int position;
        @Bind(R.id.item_name)
        TextView mItemName;
        @Bind(R.id.select_view)
        View mSelectView;

        public AbstractHolder(ViewGroup parent) {
            super(parent.getContext(), parent);
            // Both layouts must contain item_name, select_view and root_view, because these
            // bindings live in the shared base class.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void bind(String item) {
            mItemName.setText(item);
        }

        public void bind(String item, int position) {
            this.position = position;
            bind(item);
            // For example, with selectPosition 2, only the row bound at position 2 shows its
            // marker.
            mSelectView.setVisibility(position == selectPosition ? View.VISIBLE : View.GONE);
        }

        /**
         * The context is cast to EventSetActivity, so this adapter only works inside that
         * activity.
         */
        @OnClick(R.id.root_view)
        public void onItemClick() {
            ((EventSetActivity)context).onClickItem(position);
        }
    }

    public class EventSetItemHolder extends AbstractHolder {

        public EventSetItemHolder(ViewGroup parent) {
            super(parent);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.event_set_item_layout;
        }
    }
}
