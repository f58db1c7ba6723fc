package com.solnevik.calendarpro.message.item;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.calendar.date.DateBuilder;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.exception.WeekNames;
import com.solnevik.calendarpro.message.database.Message2;
import com.solnevik.calendarpro.message.database.MessageDao;
import com.solnevik.calendarpro.model.MessageChangedEvent;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.service.SyncService;
import com.solnevik.calendarpro.ui.EventDetailActivity;
import com.solnevik.calendarpro.utils.CircleCropTransformation;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class EventOperateView extends RelativeLayout {

    @Bind(R.id.notify_content)
    TextView notifyContent;
    @Bind(R.id.event_title)
    TextView  eventTitle;
    @Bind(R.id.time)
    TextView  eventTime;
    @Bind(R.id.address)
    TextView  eventAddress;
    @Bind(R.id.icon)
    ImageView icon;
    @Bind(R.id.wait_split)
    View      waitSplit;
    @Bind(R.id.wait)
    TextView  waitTv;

    Message2 messageTable;

    AbstractActivity activity;

    public OperateListener operateListener;

    public EventOperateView(Context context) {
        this(context, null);
    }

    public EventOperateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.message_event_accept, this);
        ButterKnife.bind(this);
        if (getContext() instanceof AbstractActivity) {
            activity = (AbstractActivity) getContext();
        }
    }

    public void bindMessageTable(Message2 message2) {
        this.messageTable = message2;
        notifyContent.setText(message2.mMsg);
        if (TextUtils.isEmpty(message2.mIcon)) {
            icon.setImageResource(R.mipmap.default_2);
        } else {
            Glide.with(getContext()).load(message2.mIcon).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.default_2)
                    .error(R.mipmap.default_2).transform(new CircleCropTransformation()).into(icon);
        }
    }

    public void setWait( ) {
        waitSplit.setVisibility(GONE);
        waitTv.setVisibility(GONE);
    }

    //填充EventInfo是数据
    public void bindEventIInfo(EventInfo eventInfo) {
        messageTable.eventInfo = eventInfo;
        eventTitle.setText(eventInfo.content);
        DateBuilder dateBuilder = DateBuilder.create().setTimeInMillis(eventInfo.startTime * 1000L);
        int index = dateBuilder.getWeek() - 1;
        String content = dateBuilder.toFormatString("yyyy年MM月dd日 ") +
                String.format("周%s ", WeekNames.names[index % 7]) +
                dateBuilder.toFormatString("HH:mm");
        eventTime.setText(content);
        eventAddress
                .setText(TextUtils.isEmpty(eventInfo.location) ? "" : getContext().getString(R.string.event_address, eventInfo.location));
    }

    public void setOperateListener(OperateListener operateListener) {
        this.operateListener = operateListener;
    }

    @OnClick(R.id.accept)
    public void accept() {
        EventTracker.onEvent("message.handle", "0");
        if (activity != null) {
            activity.showLoading();
        }
        CalendarSyncApi.getInstance().optInviteAccecpt(messageTable.mNotifyId)
                       .continueWith(new Continuation<Boolean, Object>() {
                           @Override
                           public Object then(Task<Boolean> task) throws Exception {
                               if (activity != null) {
                                   activity.hideLoading();
                               }
                               if (task != null && Boolean.TRUE.equals(task.getResult())) {
                                   ToastUtils.showShortToast(getContext(), "接受成功");
                                   if (operateListener != null) {
                                       operateListener.removeData(messageTable);
                                   }
                                   SyncService.startSync();
                               } else {
                                   ToastUtils.showShortToast(getContext(), "接受失败");
                               }
                               return null;
                           }
                       }, Task.UI_THREAD_EXECUTOR);
    }

    @OnClick(R.id.refuse)
    public void refuse() {
        EventTracker.onEvent("message.handle", "1");
        if (activity != null) {
            activity.showLoading();
        }
        CalendarSyncApi.getInstance().optInviteReject(messageTable.mNotifyId)
                       .continueWith(new Continuation<Boolean, Object>() {
                           @Override
                           public Object then(Task<Boolean> task) throws Exception {
                               if (activity != null) {
                                   activity.hideLoading();
                               }
                               if (task != null && Boolean.TRUE.equals(task.getResult())) {
                                   ToastUtils.showShortToast(getContext(), "拒绝成功");
                                   if (operateListener != null) {
                                       operateListener.removeData(messageTable);
                                   }
                               } else {
                                   ToastUtils.showShortToast(getContext(), "拒绝失败");
                               }
                               return null;
                           }
                       }, Task.UI_THREAD_EXECUTOR);
    }

    @OnClick(R.id.wait)
    public void eventWait() {
        EventTracker.onEvent("message.handle", "2");
        messageTable.mInviteContactStatus = 1;
        messageTable.mTime = System.currentTimeMillis();
        MessageDao.getIns().updateData(messageTable);
        EventBus.getDefault().post(new MessageChangedEvent());
    }

    @OnClick(R.id.root)
    public void root() {
        if (messageTable.eventInfo != null) {
            EventDetailActivity
                    .startFromNotify(getContext(), messageTable.eventInfo.eventId, messageTable.eventInfo.originalTime, messageTable.mNotifyId);
        }
    }

    public interface OperateListener {
        void removeData(Message2 messageTable);
    }
}
