/*
 * Lists participants as rows that the user can mark for removal. The set of marks lives in
 * selectedList, which the adapter owns and its holders read. A tap on a row goes from the holder
 * to the hosting ParticipantDeleteActivity. onClickItem toggles a participant in the set and
 * redraws, and each bind reads the set again to draw the check mark.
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
import com.solnevik.calendarpro.ui.ParticipantDeleteActivity;
import com.solnevik.calendarpro.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ParticipantDeleteAdapter extends HolderListAdapter<ParticipantDeleteAdapter.ViewHolder, EventParticipant> {

    /**
     * Membership tests use EventParticipant.equals through contains and remove, so equal objects
     * count as the same selection.
     */
    List<EventParticipant> selectedList = new ArrayList<>();

    @Override
    public ViewHolder createViewHolder(int position, ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    /**
     * This returns the live list, not a snapshot, so later toggles show up in what the caller
     * holds.
     */
    public List<EventParticipant> getSelectList() {
        return selectedList;
    }

    /**
     * The first call for a participant adds it and a second call removes it. The full redraw
     * refreshes every row's check mark.
     */
    public void onClickItem(EventParticipant participant){
        if(selectedList.contains(participant)){
            selectedList.remove(participant);
        }else{
            selectedList.add(participant);
        }
        notifyDataSetChanged();
    }

    public class ViewHolder extends ItemViewHolder<EventParticipant> {

        @Bind(R.id.head_view)
        ImageView mHead;

        @Bind(R.id.item_name)
        TextView mName;

        @Bind(R.id.item_status)
        TextView mItemStatus;

        @Bind(R.id.select_view)
        ImageView mSelectView;

        EventParticipant participant;

        public ViewHolder(ViewGroup parent) {
            super(parent.getContext(), parent);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.participant_info_delete_item_layout;
        }

        @Override
        public void bind(EventParticipant item) {
            if (item != null) {
                // The participant is kept so the click handler can report which row was tapped. A
                // null item keeps the one bound before.
                this.participant = item;
                mName.setText(item.displayName);
                int statusText = R.string.participant_creator;
                if (item.participantType == EventParticipant.TYPE_CREATOR) {
                    statusText = R.string.participant_creator;
                } else if (item.participantType == EventParticipant.TYPE_PARTICIPANT) {
                    statusText = R.string.participant_accept;
                } else if (item.participantType == EventParticipant.TYPE_WAIT_OKAY) {
                    statusText = R.string.participant_wait_accept;
                } else if (item.participantType == EventParticipant.TYPE_DELETE) {
                    statusText = R.string.participant_delete;
                } else {
                    statusText = R.string.participant_refuse;
                }
                // Unlike the all-participants list, every type except 3 is drawn selected, types 4
                // and above included.
                mName.setSelected(item.participantType != EventParticipant.TYPE_DELETE);
                mItemStatus.setSelected(item.participantType != EventParticipant.TYPE_DELETE);
                mItemStatus.setText(statusText);
                // The mark is read from selectedList on every bind, so a redraw after a toggle
                // updates it.
                mSelectView.setSelected(selectedList.contains(item));
                ImageLoader.loadCircle(mHead, item.avatar);
            }
        }


        /**
         * The cast needs the holder's context to be a ParticipantDeleteActivity. Any other host
         * makes a tap throw ClassCastException.
         */
        @OnClick(R.id.item_click)
        public void onItemClick(){
            ((ParticipantDeleteActivity)context).onClickItem(participant);
        }
    }
}
