/*
 * Lets the user pick participants of one event and remove them, first on the server and then from
 * the local store. initData loads the event and its participants, dropping the first one whose
 * participantType is 0; if the event is missing, it finishes at once. setupList then fills the
 * adapter. Item clicks go to the adapter and relabel the delete button. Pressing delete asks for
 * confirmation, and only a server reply with status 200 leads to the local delete, a
 * PersonChangeEvent broadcast and closing the screen.
 */
package com.solnevik.calendarpro.ui;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.dialog.OkayListener;
import com.solnevik.calendarpro.dialog.UIDialog;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventParticipant;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.model.PersonChangeEvent;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.ui.adpter.ParticipantDeleteAdapter;
import com.solnevik.calendarpro.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 参与人信息-删除参与人
 */

public class ParticipantDeleteActivity extends AbstractActivity {
    @Bind(R.id.list_view)
    ListView mListView;

    //删除
    @Bind(R.id.delete)
    TextView mDelete;

    private ParticipantDeleteAdapter adapter;

    private String eventId;
    private long originalTime;
    private List<EventParticipant> participants = null;
    private EventInfo eventInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participant_info_delete_layout);
        ButterKnife.bind(this);

        initData();
        setupList();
    }

    public static void start(Context context, String eventId, long time) {
        context.startActivity(new Intent(context, ParticipantDeleteActivity.class)
                .putExtra("event_id", eventId)
                .putExtra("original_time", time));
    }

    private void initData() {
        eventId = getIntent().getStringExtra("event_id");
        originalTime = getIntent().getLongExtra("original_time", 0);

        eventInfo = EventStore.getInstance().loadEventById(eventId, originalTime);
        if (eventInfo != null) {
            participants = EventStore.getInstance().queryParticipant(eventId, 2);
            // 移除第一个participantType为0的参与人
            for (EventParticipant p : participants) {
                if (p.participantType == EventParticipant.TYPE_CREATOR) {
                    participants.remove(p);
                    break;
                }
            }
        } else {
            // finish does not stop onCreate, so setupList still runs; it checks eventInfo itself.
            finish();
        }
    }

    private void setupList() {
        if (eventInfo != null) {
            adapter = new ParticipantDeleteAdapter();
            adapter.refresh(participants);

            mListView.setAdapter(adapter);

            updateDeleteButton();
        }
    }

    @OnClick(R.id.back)
    public void onClickBack() {
        finish();
    }

    @OnClick(R.id.delete)
    public void delete() {
        List<EventParticipant> list = adapter.getSelectList();
        // With nothing selected, pressing delete just closes the screen. Otherwise the message
        // names the first selected participant and the total; for example, three picks fill in the
        // first one's name and 3.
        if (list.isEmpty()) {
            finish();
        } else {
            String message = getString(R.string.participant_delete_okay, list.get(0).displayName, list.size());
            UIDialog.create(this, getString(R.string.participant_delete_title), message)
                    .setListener(new OkayListener() {
                        @Override
                        public void onOkay() {
                            deleteSelected();
                        }
                    }).show();
        }
    }

    private void deleteSelected() {
        showLoading();
        // The selection is read from the adapter when the request starts and again on success.
        // Each read uses the adapter's list as it stands at that moment.
        CalendarSyncApi.getInstance().deleteAgendaMembers(adapter.getSelectList(), eventInfo).continueWith(new Continuation<JSONObject, Object>() {
            @Override
            public Object then(Task<JSONObject> task) throws Exception {
                hideLoading();

                // A missing result and a non-200 status both leave the store untouched and show a
                // toast. The loading indicator is hidden first in every case.
                if (task.getResult() != null) {
                    JSONObject result = task.getResult();
                    if (result != null && result.getIntValue("status") == 200) {
                        EventStore.getInstance().deleteParticipant(eventId, adapter.getSelectList());

                        EventBus.getDefault().post(new PersonChangeEvent());
                        finish();
                    } else {
                        ToastUtils.showToast(ParticipantDeleteActivity.this, result);
                    }
                } else {
                    ToastUtils.showToast(ParticipantDeleteActivity.this, null);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    private void updateDeleteButton() {
        // With zero selected, the button shows the plain label and is disabled. Otherwise the
        // label carries the count; for example, two selected fills delete2 with 2.
        if (adapter.getSelectList().size() == 0) {
            mDelete.setText(getString(R.string.delete));
            mDelete.setEnabled(false);
        } else {
            mDelete.setText(getString(R.string.delete2, adapter.getSelectList().size()));
            mDelete.setEnabled(true);
        }
    }

    /**
     * Takes the tapped participant and ignores null. The tap goes to the adapter first, then the
     * button label and enabled state are recomputed from the adapter's selection.
     */
    public void onClickItem(EventParticipant participant) {
        if (participant != null) {
            adapter.onClickItem(participant);

            updateDeleteButton();
        }
    }
}
