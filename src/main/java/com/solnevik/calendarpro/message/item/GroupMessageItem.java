/*
 * Renders a summary row for one group of messages, either notices, pending events or friend
 * invites as picked by viewType. Tapping the row opens ContactInviteActivity with the whole group.
 * The row shows the first message's text, plus a red dot while any message in the group has mSee
 * equal to 0. A tap hides the dot and sets mSee to 1 in memory only; saving the read state is done
 * by ContactInviteActivity.markAllRead.
 */
package com.solnevik.calendarpro.message.item;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.message.database.Message2;
import com.solnevik.calendarpro.message.ui.ContactInviteActivity;
import com.solnevik.calendarpro.utils.EventTracker;

public class GroupMessageItem extends MessageItem {

    public GroupMessageItem(Context context, int viewType) {
        this.context = context;
        this.viewType = viewType;
    }

    /**
     * Returns true as soon as one message has mSee 0. For example, mSee values 1, 0, 1 give true,
     * and an empty list gives false.
     */
    private boolean hasUnread() {
        for (Message2 message : messages) {
            if (message.mSee == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * viewType 1 是通知 2:是待定 3为 联系人
     */
    @Override
    public View getView(View convertView, ViewGroup parent, boolean isLast) {
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_group_item, parent, false);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        TextView content = (TextView) convertView.findViewById(R.id.content);
        ImageView redDot = (ImageView) convertView.findViewById(R.id.red_dot);
        View bottomSplit = convertView.findViewById(R.id.bottom_split);

        redDot.setVisibility(hasUnread() ? View.VISIBLE : View.GONE);

        // The last row hides its bottom divider.
        bottomSplit.setVisibility(isLast ? View.GONE : View.VISIBLE);
        if (viewType == 1) {  //通知
            icon.setBackgroundResource(R.drawable.message_notify_circle_bg);
            icon.setImageResource(R.mipmap.message_inform_icon);
            title.setText("通知");
            // These branches read messages.get(0), so the group must hold at least one message.
            // viewType 2 shows only mMsg, while 1 and 3 put the sender name in front of it. Any
            // other viewType sets none of the icon, title or content.
            content.setText(messages.get(0).mName + messages.get(0).mMsg);
        } else if (viewType == 3) { //联系人
            icon.setBackgroundResource(R.drawable.message_friend_circle_bg);
            icon.setImageResource(R.mipmap.message_friends_icon);
            title.setText("好友邀请");
            content.setText(messages.get(0).mName + messages.get(0).mMsg);
        } else if (viewType == 2) { //待定
            icon.setBackgroundResource(R.drawable.message_event_circle_bg);
            icon.setImageResource(R.mipmap.message_postpone_icon);
            title.setText("待定日程");
            content.setText(messages.get(0).mMsg);
        }

        // The listener is set again on every getView, so a recycled row always opens this item's
        // own messages.
        bindClickListener(convertView, redDot);
        return convertView;
    }

    private void bindClickListener(View convertView, final ImageView redDot) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ContactInviteActivity.class);
                // The list goes into the intent under "data" as a Serializable extra and is read
                // back with getSerializableExtra; group_type carries viewType so the activity can
                // pick its title and row kind.
                intent.putExtra("data", messages);
                intent.putExtra("group_type", viewType);
                context.startActivity(intent);

                // Any viewType other than 1 and 3, including 2, is tracked as message.undo.
                if (viewType == 1) {
                    EventTracker.onEvent("message.noti", null);  //通知
                } else if (viewType == 3) {
                    EventTracker.onEvent("message.invite", null);  //邀请
                } else {
                    EventTracker.onEvent("message.undo", null);  //待定日程
                }

                if (redDot.getVisibility() == View.VISIBLE) {
                    redDot.setVisibility(View.GONE);
                }
                for (Message2 message : messages) {
                    if (message.mSee == 0) {
                        message.mSee = 1;
                    }
                }

            }
        });
    }
}
