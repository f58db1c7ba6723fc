package com.solnevik.calendarpro.message.item;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.message.database.Message2;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;

public class OperateView extends FrameLayout {
    ViewStub          eventHandleStub;
    ViewStub          deleteEditStub;
    ViewStub          shareStub;
    EventOperateView  eventOperateView;
    EventDeleteEditView    eventDeleteEditView;
    ShareCalendarView shareCalendarView;
    View oneSplit;
    View twoSplit;
    View threeSplit;
    private TextView numberView;
    private Message2 boundMessage;

    public OperateView(@NonNull Context context) {
        this(context, null);
    }

    public OperateView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.operate_item_layout, this);
        eventHandleStub = (ViewStub) findViewById(R.id.event_handle_stub);
        deleteEditStub = (ViewStub) findViewById(R.id.delete_edit_stub);
        shareStub = (ViewStub) findViewById(R.id.share_stub);
        numberView = (TextView) findViewById(R.id.number);
        oneSplit = findViewById(R.id.one_split);
        twoSplit = findViewById(R.id.two_split);
        threeSplit = findViewById(R.id.three_split);
    }

    public void showView(final Message2 message2, int number) {
        if (number > 1) {
            numberView.setVisibility(VISIBLE);
            numberView.setText(String.valueOf(number));
        } else {
            numberView.setVisibility(GONE);
        }
        if (message2.mEventType == Message2.EVENT_TYPE_EVENT_INVITE) {
            //接受
            showAccecptView(message2);
        } else if (message2.mEventType == Message2.EVENT_TYPE_EVENT_EDIT || message2.mEventType == Message2.EVENT_TYPE_EVENT_DELETE) {
            //删改
            showDeleteEditView(message2);
        } else {
            //共享日程
            showShareView(message2);
        }

        if(number == 2){
            oneSplit.setVisibility(VISIBLE);
            twoSplit.setVisibility(VISIBLE);
            threeSplit.setVisibility(GONE);
        }  else if (number >= 3){
            oneSplit.setVisibility(VISIBLE);
            twoSplit.setVisibility(VISIBLE);
            threeSplit.setVisibility(VISIBLE);
        } else {
            oneSplit.setVisibility(GONE);
            twoSplit.setVisibility(GONE);
            threeSplit.setVisibility(GONE);
        }
    }

    //日程接收类型
    public void showAccecptView(final Message2 message2) {
        if (eventDeleteEditView != null) {
            eventDeleteEditView.setVisibility(GONE);
        }

        if (shareCalendarView != null) {
            shareCalendarView.setVisibility(GONE);
        }

        if (eventOperateView == null) {
            eventOperateView = (EventOperateView) eventHandleStub.inflate();
        }
        eventOperateView.setVisibility(VISIBLE);
        eventOperateView.bindMessageTable(message2);
        boundMessage = message2;
        if (message2.eventInfo == null) {
            //请求event
            CalendarSyncApi.getInstance().getEvent(message2.originTime, "" + message2.mEventId)
                           .continueWith(new Continuation<EventInfo, Object>() {
                               @Override
                               public Object then(Task<EventInfo> task) throws Exception {
                                   if (task != null && task.getResult() != null) {
                                       message2.eventInfo = task.getResult();
                                       if (message2 == boundMessage) {
                                           eventOperateView.bindEventIInfo(message2.eventInfo);
                                       }
                                   }
                                   return null;
                               }
                           }, Task.UI_THREAD_EXECUTOR);
        } else {
            eventOperateView.bindEventIInfo(message2.eventInfo);
        }
    }

    //显示删改
    public void showDeleteEditView(final Message2 message2) {
        if (eventOperateView != null) {
            eventOperateView.setVisibility(GONE);
        }

        if (shareCalendarView != null) {
            shareCalendarView.setVisibility(GONE);
        }
        if (eventDeleteEditView == null) {
            eventDeleteEditView = (EventDeleteEditView) deleteEditStub.inflate();
        }

        eventDeleteEditView.setVisibility(VISIBLE);
        eventDeleteEditView.bindMessageTable(message2);
        boundMessage = message2;
        if (message2.eventInfo == null) {
            //请求event
            CalendarSyncApi.getInstance().getEvent(message2.originTime, "" + message2.mEventId)
                           .continueWith(new Continuation<EventInfo, Object>() {
                               @Override
                               public Object then(Task<EventInfo> task) throws Exception {
                                   if (task != null && task.getResult() != null) {
                                       message2.eventInfo = task.getResult();
                                       if (message2 == boundMessage) {
                                           eventDeleteEditView.bindEventIInfo(message2.eventInfo);
                                       }
                                   }
                                   return null;
                               }
                           }, Task.UI_THREAD_EXECUTOR);
        } else {
            eventDeleteEditView.bindEventIInfo(message2.eventInfo);
        }
    }

    //显示共享日程提醒
    public void showShareView(Message2 message2) {
        if (eventOperateView != null) {
            eventOperateView.setVisibility(GONE);
        }
        if (eventDeleteEditView != null) {
            eventDeleteEditView.setVisibility(GONE);
        }
        if (shareCalendarView == null) {
            shareCalendarView = (ShareCalendarView) shareStub.inflate();
        }
        shareCalendarView.setVisibility(VISIBLE);
        shareCalendarView.bindMessageTable(message2);
        boundMessage = message2;
    }
}
