/*
 * Lists the system calendar channels so the user can pick which ones are shown. onCreate binds the
 * list and creates the adapter before setImmerseToolbar. The continuation of that call feeds the
 * adapter the channels from getSystemChannel, the stored channel list and the system-show flag.
 * Choices are written back by adapter.save whenever the screen pauses.
 */
package com.solnevik.calendarpro.ui;

import bolts.Continuation;
import bolts.Task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.event.storage.ChannelSettings;
import com.solnevik.calendarpro.ui.adpter.VisibleAgendaAdapter;

import java.util.List;
import java.util.concurrent.Callable;

public class VisibleAgendaActivity extends AbstractActivity {
    @Bind(R.id.list_view)
    ListView mListView;
    VisibleAgendaAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_visible_agenda);
        ButterKnife.bind(this);
        initList();
        setImmerseToolbar();

    }

    /**
     * Despite its name this loads data. The continuation reads adapter, so initList must already
     * have run; task.getResult() is the channel list returned by the callable.
     */
    private void setImmerseToolbar() {
        Task.callInBackground(new Callable<List<EventType>>() {
            @Override
            public List<EventType> call() throws Exception {
                return ChannelSettings.getSystemChannel(getContentResolver());
            }
        }).continueWith(new Continuation<List<EventType>, Object>() {
            @Override
            public Object then(Task<List<EventType>> task) throws Exception {
                adapter.refresh(task.getResult(),
                        ChannelSettings.getChannelList(),
                        ChannelSettings.getSystemShow());
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    /**
     * Saving on every pause keeps the user's choices even if the activity is later killed without
     * finishing.
     */
    @Override
    protected void onPause() {
        super.onPause();
        adapter.save();
    }

    private void initList() {
        adapter = new VisibleAgendaAdapter();
        mListView.setAdapter(adapter);
    }

    @OnClick(R.id.back)
    public void onClickBack() {
        finish();
    }

}
