/*
 * Lists the user's shared calendars and routes to the screens that create or open them. onCreate
 * binds the views, installs a ChannelAdapter and starts a server sync of shared calendars. When
 * that sync finishes, and again on every onResume, refreshList reloads the share events through
 * EventTypeManager in a background call and then hands getShareCalendar() to the adapter. The add
 * button opens ChannelAddActivity, and onItemClick opens ChannelDetailActivity for one type.
 */
package com.solnevik.calendarpro.shareCalendar.ui;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.shareCalendar.adapter.ChannelAdapter;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.utils.EventTypeManager;

import java.util.concurrent.Callable;

public class ChannelActivity extends AbstractActivity {

    @Bind(R.id.list_view)
    ListView mListView;
    @Bind(R.id.empty_view)
    View mEmptyView;

    ChannelAdapter adapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_calendar_list);
        ButterKnife.bind(this);
        // The ListView switches to mEmptyView by itself whenever the adapter reports no rows, so
        // an empty or failed load needs no extra handling here.
        mListView.setEmptyView(mEmptyView);
        adapter=new ChannelAdapter();
        mListView.setAdapter(adapter);
        // onResume runs after onCreate and calls refreshList too, so the list first fills from
        // local data and is reloaded again once the sync callback fires.
        syncAndRefresh();
    }

    /**
     * Token source of the newest refreshList call; each call replaces it, and the activity reads
     * and writes it from both the resume path and the sync callback.
     */
    CancellationTokenSource tokenSource;

    private void refreshList(){
        // Cancels the token of any earlier refresh before starting a new one. The new token goes
        // to both the background call and its continuation, so only the latest request's token is
        // left uncancelled.
        if(tokenSource!=null){
            tokenSource.cancel();
        }
        tokenSource = new CancellationTokenSource();
        CancellationToken token = tokenSource.getToken();
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                EventTypeManager.getInstance().refreshShareEvent();
                return null;
            }
        },token).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                // The adapter gets whatever list EventTypeManager holds after refreshShareEvent
                // has run in the step above.
                adapter.refresh(EventTypeManager.getInstance().getShareCalendar());
                return null;
            }
        },Task.UI_THREAD_EXECUTOR,token);
    }

    private void syncAndRefresh(){
        // The callback never looks at the task, so the list is reloaded whether the sync returned
        // data, null or an error.
        CalendarSyncApi.getInstance().syncShareCalendar().continueWith(new Continuation<JSONObject, Object>() {
            @Override
            public Object then(Task<JSONObject> task) throws Exception {
                refreshList();
                return null;
            }
        },Task.UI_THREAD_EXECUTOR);
    }

    @Override
    protected void onResume() {
        refreshList();
        super.onResume();
    }


    @OnClick(R.id.back)
    public void onClickBack(){
        finish();
    }

    @OnClick(R.id.add)
    public void onClickAdd(){
        startActivity(new Intent(this,ChannelAddActivity.class));
        // The tap is recorded under the key share.ck after the add screen has been started.
        EventTracker.onEvent("share.ck", null);
    }


    public void onItemClick(EventType eventType) {
        // The id goes under the key event_type_id, which ChannelDetailActivity reads in onCreate
        // to find the calendar.
        startActivity(new Intent(this,ChannelDetailActivity.class).putExtra("event_type_id",eventType.id));
    }
}
