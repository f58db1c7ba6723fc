/*
 * Shows every participant of an event as a row with a round avatar, a name and a status label. The
 * status text and the selected state of the name and label both come from the participant's
 * participantType. Each created ViewHolder binds its views through Butter Knife, and the adapter
 * hands it the item at the row's position.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.HolderListAdapter;
import com.solnevik.calendarpro.core.ItemViewHolder;
import com.solnevik.calendarpro.event.mode.EventParticipant;
import com.solnevik.calendarpro.utils.ImageLoader;

public class ParticipantAllAdapter extends HolderListAdapter<ParticipantAllAdapter.ViewHolder, EventParticipant> {

    @Override
    public ViewHolder createViewHolder(int position, ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    public class ViewHolder extends ItemViewHolder<EventParticipant> {

        @Bind(R.id.head_view)
        ImageView mHead;

        @Bind(R.id.item_name)
        TextView mName;

        @Bind(R.id.item_status)
        TextView mItemStatus;

        public ViewHolder(ViewGroup parent) {
            super(parent.getContext(), parent);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.participant_info_all_item_layout;
        }

        @Override
        public void bind(EventParticipant item) {
            // A null item leaves the row as it was, so a recycled view keeps the previous
            // participant's text and avatar.
            if (item != null) {
                mName.setText(item.displayName);
                // Types 0 to 3 each get their own label, and any other value, such as 4 or -1,
                // falls through to participant_refuse.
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
                // Types below 3 are drawn selected, negative values included; 3 and above are not.
                // For example, 2 gives true and 4 gives false.
                mName.setSelected(item.participantType < 3);
                mItemStatus.setSelected(item.participantType < 3);
                mItemStatus.setText(statusText);
                ImageLoader.loadCircle(mHead, item.avatar);
            }
        }
    }
}
