/*
 * Backs the group list in ContactInviteActivity and picks one of three row kinds by groupType.
 * Invite rows have an accept button (3), notice rows open an event or a channel (1), and event
 * rows are built from EventOperateView (any other value). Event rows fetch their EventInfo through
 * CalendarSyncApi once and cache it on the message. Accepting an invite calls optInvite, then
 * updates the row, saves the message through MessageDao and posts a MessageChangedEvent.
 */
package com.solnevik.calendarpro.message.ui;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.message.database.Message2;
import com.solnevik.calendarpro.message.database.MessageDao;
import com.solnevik.calendarpro.message.item.EventOperateView;
import com.solnevik.calendarpro.model.MessageChangedEvent;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.shareCalendar.ui.ChannelDetailActivity;
import com.solnevik.calendarpro.ui.EventDetailActivity;
import com.solnevik.calendarpro.utils.CircleCropTransformation;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends BaseAdapter {
    private Context context;
    private List<Message2> messages = new ArrayList<>();
    private int groupType;
    /**
     * Non-null only when the context is an AbstractActivity; it is used only to show and hide
     * loading around an accept request.
     */
    AbstractActivity activity;

    /**
     * Given to every EventOperateView built here. List.remove matches the message by equals, then
     * notifyDataSetChanged redraws the shorter list.
     */
    EventOperateView.OperateListener operateListener = new EventOperateView.OperateListener() {
        @Override
        public void removeData(Message2 message) {
            messages.remove(message);
            notifyDataSetChanged();
        }
    };

    public MessageListAdapter(Context context, int groupType) {
        this.context = context;
        this.groupType = groupType;
        if (this.context instanceof AbstractActivity) {
            activity = (AbstractActivity) this.context;
        }
    }

    /**
     * Replaces the list reference without notifying, so it must be called before the adapter is
     * attached, as ContactInviteActivity does, or be followed by notifyDataSetChanged.
     */
    public void setDatas(List<Message2> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Example: groupType 3 gives invite rows, 1 gives notice rows, and 0 or 2 both give event
        // rows.
        return groupType == 3 ? getInviteView(view, i, viewGroup) : groupType == 1 ? getNotifyView(view, i, viewGroup) : getEventView(view, i, viewGroup);
    }

    private View getEventView(View view, int i, ViewGroup viewGroup) {
        // A recycled view is reused only when it is already an EventOperateView; the listener is
        // attached once, when the view is created.
        if (view == null || !(view instanceof EventOperateView)) {
            view = new EventOperateView(context);
            ((EventOperateView) view).setOperateListener(operateListener);
        }
        final EventOperateView operateView = (EventOperateView) view;
        // setWait runs before binding, so the row stays in its waiting state until event info is
        // bound.
        operateView.setWait();

        final Message2 message = messages.get(i);
        operateView.setTag(message);
        operateView.bindMessageTable(message);
        // EventInfo is fetched only when the message has none yet. The result is stored on the
        // message, so later getView calls for that message bind at once without a request. A null
        // task or a null result leaves the row waiting.
        if (null == message.eventInfo) {
            // mEventId + "" turns the id into a string, for example 42 becomes "42".
            CalendarSyncApi.getInstance().getEvent(message.originTime, message.mEventId + "")
                    .continueWith(new Continuation<EventInfo, Object>() {
                        @Override
                        public Object then(Task<EventInfo> task) throws Exception {
                            if (null != task && task.getResult() != null) {
                                message.eventInfo = task.getResult();
                                if (operateView.getTag() == message) {
                                    operateView.bindEventIInfo(message.eventInfo);
                                }
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
        } else {
            operateView.bindEventIInfo(message.eventInfo);
        }

        return view;
    }

    private View getNotifyView(View view, int i, ViewGroup viewGroup) {
        NotifyViewHolder viewHolder;
        // A new row is inflated when there is no view, no tag, or a tag of another holder type;
        // otherwise the holder's cached child views are reused.
        if (view == null || view.getTag() == null || !(view.getTag() instanceof NotifyViewHolder)) {
            view = LayoutInflater.from(context).inflate(R.layout.message_notify_item, viewGroup, false);
            viewHolder = new NotifyViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.content = (TextView) view.findViewById(R.id.content);
            viewHolder.icon = (ImageView) view.findViewById(R.id.icon);

            view.setTag(viewHolder);
        } else {
            viewHolder = (NotifyViewHolder) view.getTag();
        }

        final Message2 message = (Message2) getItem(i);
        // An empty icon URL shows default_2 directly and skips Glide.
        if (TextUtils.isEmpty(message.mIcon)) {
            viewHolder.icon.setImageResource(R.mipmap.default_2);
        } else {
            Glide.with(context)
                    .load(message.mIcon)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.default_2)
                    .error(R.mipmap.default_2)
                    .transform(new CircleCropTransformation())
                    .into(viewHolder.icon);
        }
        viewHolder.title.setText(message.mName);
        viewHolder.content.setText(message.mMsg);
        // The listener is set on every bind, so on a recycled row it captures the current message.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mEventType 6 opens EventDetailActivity with the event id, originTime and -1L;
                // any other type opens ChannelDetailActivity with mEventId as "event_type_id".
                if (message.mEventType == Message2.EVENT_TYPE_EVENT_JOIN) {
                    EventDetailActivity.start(context, message.mEventId, message.originTime, -1L);
                } else {
                    context.startActivity(new Intent(context, ChannelDetailActivity.class).putExtra("event_type_id", message.mEventId));
                }
            }
        });
        return view;
    }

    private View getInviteView(View view, int i, ViewGroup viewGroup) {
        InviteViewHolder viewHolder;
        if (view == null || view.getTag() == null || !(view.getTag() instanceof InviteViewHolder)) {
            view = LayoutInflater.from(context).inflate(R.layout.connect_invite_item, viewGroup, false);
            viewHolder = new InviteViewHolder();
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.content = (TextView) view.findViewById(R.id.content);
            viewHolder.acceptButton = (TextView) view.findViewById(R.id.accept);
            viewHolder.icon = (ImageView) view.findViewById(R.id.icon);
            viewHolder.handledText = (TextView) view.findViewById(R.id.handled);
            view.setTag(viewHolder);
        } else {
            viewHolder = (InviteViewHolder) view.getTag();
        }
        final Message2 message = (Message2) getItem(i);
        if (TextUtils.isEmpty(message.mIcon)) {
            viewHolder.icon.setImageResource(R.mipmap.default_2);
        } else {
            Glide.with(context)
                    .load(message.mIcon)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.mipmap.default_2)
                    .error(R.mipmap.default_2)
                    .transform(new CircleCropTransformation())
                    .into(viewHolder.icon);
        }
        viewHolder.title.setText(message.mName);
        // mEventType 2 labels the source as a phone-number lookup; every other value is labelled
        // as WeChat.
        viewHolder.content.setText(2 == message.mEventType ? "来自手机号查找" : "来自微信");

        // Status 0 shows the accept button and hides the handled label; status 1 does the reverse
        // and shows the added text. Any other status leaves both views as the recycled row had
        // them.
        if (0 == message.mInviteContactStatus) {  //未处理
            viewHolder.handledText.setVisibility(View.GONE);
            viewHolder.acceptButton.setVisibility(View.VISIBLE);
            viewHolder.acceptButton.setText("接受");
        } else if (1 == message.mInviteContactStatus) { //已接受
            viewHolder.handledText.setVisibility(View.VISIBLE);
            viewHolder.acceptButton.setVisibility(View.GONE);
            viewHolder.handledText.setText("已添加");
        }
        // Binding the click listener again on each call keeps it tied to this row's message.
        viewHolder.handleInvite(message);
        return view;
    }


    /**
     * Holds an invite row's child views and wires the accept action for the bound message.
     */
    class InviteViewHolder {
        ImageView icon;
        TextView title;
        TextView content;
        TextView acceptButton;
        TextView handledText;

        public void handleInvite(final Message2 message) {
            acceptButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != activity) {
                        activity.showLoading();
                    }

                    // Loading is hidden in the callback on both outcomes; the result is read as a
                    // boolean.
                    CalendarSyncApi.getInstance().optInvite(message.mNotifyId, 0)
                            .continueWith(new Continuation<Boolean, Object>() {
                                @Override
                                public Object then(Task<Boolean> task) throws Exception {
                                    if (null != activity) {
                                        activity.hideLoading();
                                    }
                                    // On success the status becomes 1 first, so
                                    // notifyDataSetChanged redraws the row with the handled label;
                                    // then the change is saved and broadcast. On failure the
                                    // status stays 0 and the button remains.
                                    if (null != task && Boolean.TRUE.equals(task.getResult())) {
                                        Toast.makeText(context, "接受成功", Toast.LENGTH_SHORT).show();
                                        message.mInviteContactStatus = 1; // 添加后修改状态
                                        notifyDataSetChanged();
                                        MessageDao.getIns().updateData(message);
                                        EventBus.getDefault().post(new MessageChangedEvent());
                                    } else {
                                        Toast.makeText(context, "接受失败", Toast.LENGTH_SHORT).show();
                                    }

                                    return null;
                                }
                            }, Task.UI_THREAD_EXECUTOR);
                }
            });
        }
    }

    /**
     * Cached child views of a notice row, stored as the row's tag.
     */
    class NotifyViewHolder {
        TextView title;
        TextView content;
        ImageView icon;
    }
}
