/*
 * Lists channel members, one row each, with a round avatar, a name and a role label. The role code
 * chooses the label and decides whether the row's more icon appears, so the creator's row never
 * shows it.
 */
package com.solnevik.calendarpro.shareCalendar.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.HolderListAdapter;
import com.solnevik.calendarpro.core.ItemViewHolder;
import com.solnevik.calendarpro.event.mode.ChannelContact;
import com.solnevik.calendarpro.utils.ImageLoader;

public class ChannelMemberAdapter extends HolderListAdapter<ChannelMemberAdapter.ViewHolder, ChannelContact> {

    public class ViewHolder extends ItemViewHolder<ChannelContact> {
        @Bind(R.id.head_view)
        ImageView mUserHead;
        @Bind(R.id.name_view)
        TextView mUserName;
        @Bind(R.id.user_type)
        TextView mUserType;
        @Bind(R.id.more_icon)
        View mMore;

        public ViewHolder(ViewGroup parent) {
            super(parent.getContext(), parent);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.share_calendar_member_item_layout;
        }

        @Override
        public void bind(ChannelContact item) {
            mUserName.setText(item.name);
            // A memberRole of 2 reads as creator and 1 as manager, and every other value,
            // including 0 or unknown codes, reads as participant.
            mUserType.setText(item.memberRole == ChannelContact.ROLE_CREATOR ? R.string.creator : (item.memberRole == ChannelContact.ROLE_MANAGER ? R.string.manager : R.string.participant));
            // Only the creator (role 2) hides the more icon, while managers and participants show
            // it.
            mMore.setVisibility(item.memberRole == ChannelContact.ROLE_CREATOR ? View.GONE : View.VISIBLE);
            String url = item.avatar;
            ImageLoader.loadCircle(mUserHead, url);
        }
    }

    @Override
    public ViewHolder createViewHolder(int position, ViewGroup parent) {
        return new ViewHolder(parent);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, int position) {
        // Reads items directly rather than through getItem, so position must be within the list.
        holder.bind(items.get(position));
    }
}
