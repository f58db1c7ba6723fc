/*
 * Shows one share-calendar message as a row with a notice line, an event title and a round sender
 * icon, and lets the user acknowledge it. bindMessageTable must run before the know button is
 * tapped, because know() reads the stored message. know() sends the acknowledgement through
 * CalendarSyncApi. On success it deletes the message from MessageDao and posts a
 * MessageChangedEvent so other screens can reload.
 */
package com.solnevik.calendarpro.message.item;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.message.database.Message2;
import com.solnevik.calendarpro.message.database.MessageDao;
import com.solnevik.calendarpro.model.MessageChangedEvent;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.utils.CircleCropTransformation;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class ShareCalendarView extends RelativeLayout {
    /**
     * Set only when the view's context is an AbstractActivity; when it is null the loading
     * indicator is simply skipped.
     */
    AbstractActivity activity;
    Message2 message;

    @Bind(R.id.notify_content)
    TextView notifyContent;
    @Bind(R.id.event_title)
    TextView eventTitle;
    @Bind(R.id.icon)
    ImageView icon;

    public ShareCalendarView(Context context) {
        this(context, null);
    }

    public ShareCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as the parent attaches the layout's children to this view, so
        // ButterKnife.bind below can find notify_content, event_title, icon and know; binding
        // before inflation would find none of them.
        LayoutInflater.from(context).inflate(R.layout.message_share_delete_item, this);
        ButterKnife.bind(this);
        if (getContext() instanceof AbstractActivity) {
            activity = (AbstractActivity) getContext();
        }
    }

    public void bindMessageTable(Message2 messageTable) {
        this.message = messageTable;
        // mMsg holds both texts joined by a pipe: the first part goes to notifyContent and the
        // second to eventTitle. Example: "A|B|C" splits into three parts and shows A and B,
        // dropping C. Empty text or text without a pipe sets nothing, so a reused view keeps its
        // old texts.
        if (!TextUtils.isEmpty(message.mMsg) && message.mMsg.contains("|")) {
            String[] arr = message.mMsg.split("\\|");
            // split drops trailing empty strings, so "A|" yields one part and fails this length
            // check.
            if (arr != null && arr.length >= 2) {
                notifyContent.setText(arr[0]);
                eventTitle.setText(arr[1]);
                if (TextUtils.isEmpty(message.mIcon)) {
                    icon.setImageResource(R.mipmap.default_2);
                } else {
                    Glide.with(getContext())
                            .load(message.mIcon)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .placeholder(R.mipmap.default_2)
                            .error(R.mipmap.default_2)
                            .transform(new CircleCropTransformation())
                            .into(icon);
                }
            }
        }
    }

    @OnClick(R.id.know)
    public void know() {
        EventTracker.onEvent("message.handle", "3");  //埋点 我知道了
        if (null != activity) {
            activity.showLoading();
        }
        // Loading was shown just before this request and is hidden in the callback on both
        // outcomes; the callback reads the result as a boolean.
        CalendarSyncApi.getInstance().optInvite(message.mNotifyId, 8)
                .continueWith(new Continuation<Boolean, Object>() {
                    @Override
                    public Object then(Task<Boolean> task) throws Exception {
                        if (null != activity) {
                            activity.hideLoading();
                        }
                        // Only on success is the message deleted locally and a MessageChangedEvent
                        // posted; on failure the message stays and only a toast is shown.
                        if (null != task && Boolean.TRUE.equals(task.getResult())) {
                            ToastUtils.showShortToast(getContext(), "处理成功");
                            MessageDao.getIns().deleteData(message);
                            EventBus.getDefault().post(new MessageChangedEvent());
                        } else {
                            ToastUtils.showShortToast(getContext(), "处理失败");
                        }

                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }
}
