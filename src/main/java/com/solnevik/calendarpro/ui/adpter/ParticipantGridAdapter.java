/*
 * Lays out participants in a grid followed by up to two action tiles, first an add tile and then a
 * delete tile. Each one can be switched off. The view type is derived from the position against
 * items.size() and the two flags, and createViewHolder picks a holder class from it. The tiles
 * send taps to the ParticipantClickListener with code 0 for add and 1 for delete. Participant
 * cells have no click handling.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.HolderListAdapter;
import com.solnevik.calendarpro.core.ItemViewHolder;
import com.solnevik.calendarpro.event.mode.EventParticipant;
import com.solnevik.calendarpro.utils.ImageLoader;

public class ParticipantGridAdapter extends HolderListAdapter<ParticipantGridAdapter.GridHolder, EventParticipant> {

    /**
     * Both tiles are shown until a setter turns them off.
     */
    private boolean showAdd = true;
    private boolean showDelete = true;
    private ParticipantClickListener listener;

    public ParticipantGridAdapter(ParticipantClickListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * Changing a flag changes getCount and the view types, so the whole grid is redrawn.
     */
    public void setShowAdd(boolean show) {
        showAdd = show;
        notifyDataSetChanged();
    }

    public void setShowDelete(boolean show) {
        showDelete = show;
        notifyDataSetChanged();
    }


    /**
     * The type is worked out from the position, so the holder class matches what getItemViewType
     * reports for that cell.
     */
    @Override
    public GridHolder createViewHolder(int position, ViewGroup parent) {
        GridHolder holder;
        switch (getItemViewType(position)) {
            case 0:
                holder = new ItemHolder(parent);
                break;
            case 1:
                holder = new AddHolder(parent);
                break;
            case 2:
                holder = new DeleteHolder(parent);
                break;
            default:
                holder = new ItemHolder(parent);
        }
        return holder;
    }

    @Override
    public void bindViewHolder(GridHolder holder, int position) {
        // For tile positions the index lies past the participant list, and the tiles' bind methods
        // ignore the argument.
        holder.bind(getItem(position));
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        // For example, 3 participants with both tiles shown gives 5 cells, and with only delete
        // shown gives 4.
        return count + (showAdd ? 1 : 0) + (showDelete ? 1 : 0);
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 participants, index 3 is the add tile when showAdd is on; otherwise index 3 is
        // the delete tile. Index 4 is always delete.
        int type = 0;
        if (position < items.size()) {
            type = 0;
        } else if (position == items.size() && showAdd) {
            type = 1;
        } else {
            type = 2;
        }
        return type;
    }

    /**
     * A shared base type lets createViewHolder return any of the three holders through one
     * variable.
     */
    public abstract class GridHolder extends ItemViewHolder<EventParticipant> {

        public GridHolder(ViewGroup parent) {
            super(parent.getContext(), parent);
        }
    }

    public class ItemHolder extends GridHolder {

        @Bind(R.id.item_name)
        TextView mName;

        @Bind(R.id.head_view)
        ImageView mHeadView;

        public ItemHolder(ViewGroup parent) {
            super(parent);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.participant_info_grid_item_layout;
        }

        @Override
        public void bind(EventParticipant item) {
            if (item != null) {
                mName.setText(item.displayName);
                ImageLoader.loadCircle(mHeadView,item.avatar);
            }
        }
    }

    public class AddHolder extends GridHolder {

        public AddHolder(ViewGroup parent) {
            super(parent);
            // The only binding here is the @OnClick on add_id, since the tile has no bound fields.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.participant_info_grid_add_layout;
        }

        @Override
        public void bind(EventParticipant item) {
        }

        @OnClick(R.id.add_id)
        public void onClickAdd() {
            if (listener != null) {
                // Code 0 tells the listener the add tile was tapped. With no listener the tap is
                // dropped.
                listener.onClickParticipant(0);
            }
        }
    }

    public class DeleteHolder extends GridHolder {

        public DeleteHolder(ViewGroup parent) {
            super(parent);
            ButterKnife.bind(this, itemView);
        }


        @Override
        public int getLayoutRes() {
            return R.layout.participant_info_grid_delete_layout;
        }

        @Override
        public void bind(EventParticipant item) {
        }


        @OnClick(R.id.delete_id)
        public void onClickDelete() {
            if (listener != null) {
                // Code 1 marks the delete tile.
                listener.onClickParticipant(1);
            }
        }
    }

}
