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
import com.solnevik.calendarpro.calendar.date.DateBuilder;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.exception.WeekNames;
import com.solnevik.calendarpro.message.database.Message2;
import com.solnevik.calendarpro.message.database.MessageDao;
import com.solnevik.calendarpro.model.MessageChangedEvent;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.utils.CircleCropTransformation;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class EventDeleteEditView extends RelativeLayout {
    @Bind(R.id.notify_content)
    TextView  notifyContent;
    @Bind(R.id.event_title)
    TextView  eventTitle;
    @Bind(R.id.time)
    TextView  eventTime;
    @Bind(R.id.address)
    TextView  eventAddress;
    @Bind(R.id.icon)
    ImageView icon;

    Message2 messageTable;

    AbstractActivity activity;

    public EventDeleteEditView(Context context) {
        this(context, null);
    }

    public EventDeleteEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.message_event_delete_item, this);
        ButterKnife.bind(this);
        if (getContext() instanceof AbstractActivity) {
            activity = (AbstractActivity) getContext();
        }
    }

    public void bindMessageTable(Message2 message2) {
        this.messageTable = message2;
        notifyContent.setText(message2.mMsg);
        if (message2.mEventType == Message2.EVENT_TYPE_EVENT_DELETE) {
            notifyContent.setText("日程删除");
        } else {
            notifyContent.setText("日程编辑");
        }
        if (TextUtils.isEmpty(message2.mIcon)) {
            icon.setImageResource(R.mipmap.default_2);
        } else {
            Glide.with(getContext()).load(message2.mIcon).diskCacheStrategy(DiskCacheStrategy.SOURCE).placeholder(R.mipmap.default_2)
                    .error(R.mipmap.default_2).transform(new CircleCropTransformation()).into(icon);
        }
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

    @OnClick(R.id.know)
    public void know() {
        EventTracker.onEvent("message.handle", "3");
        if (activity != null) {
            activity.showLoading();
        }
        CalendarSyncApi.getInstance().optInvite(messageTable.mNotifyId, 8)
                       .continueWith(new Continuation<Boolean, Object>() {
                           @Override
                           public Object then(Task<Boolean> task) throws Exception {
                               if (activity != null) {
                                   activity.hideLoading();
                               }
                               if (task != null && Boolean.TRUE.equals(task.getResult())) {
                                   ToastUtils.showShortToast(getContext(), "处理成功");
                                   MessageDao.getIns().deleteData(messageTable);
                                   EventBus.getDefault().post(new MessageChangedEvent());
                               } else {
                                   ToastUtils.showShortToast(getContext(), "处理失败");
                               }
                               return null;
                           }
                       }, Task.UI_THREAD_EXECUTOR);

    }
}
