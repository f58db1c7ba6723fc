/*
 * Shows an event's participants in a grid, with a footer that shows a count and opens the full
 * list. onCreate reads the event id and original time from the intent, loads the event, and builds
 * the grid. Every onResume reloads participants from EventStore, redraws, and asks the server to
 * sync the event's members. When that sync finishes, the screen reloads and redraws again on the
 * UI thread. Grid and footer clicks arrive through onClickParticipant and open the invite, delete
 * or full-list screens, all keyed by the same eventId and originalTime.
 */
package com.solnevik.calendarpro.ui;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.contact.ui.ContactSelectActivity;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventParticipant;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.ui.adpter.ParticipantClickListener;
import com.solnevik.calendarpro.ui.adpter.ParticipantGridAdapter;
import in.srain.cube.views.GridViewWithHeaderAndFooter;

import java.util.List;

/**
 * 参与人信息
 */

public class ParticipantActivity extends AbstractActivity implements ParticipantClickListener {
    @Bind(R.id.grid_view)
    GridViewWithHeaderAndFooter mGridView;

    private ParticipantGridAdapter adapter;

    private View footerView;
    private TextView footerCountView;
    private String eventId;
    private long originalTime;
    /**
     * Refilled by loadParticipants on every resume and after each sync. refreshViews then pushes
     * the list to the grid and the count to the footer.
     */
    private List<EventParticipant> participants = null;
    private int participantCount = 0;
    private EventInfo eventInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participant_info_layout);
        ButterKnife.bind(this);

        initData();
        setupGrid();
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadParticipants();
        refreshViews();

        // Runs after the local redraw, so the stored participants show at once and are replaced
        // when the sync completes.
        syncMembers();
    }

    public static void start(Context context, String eventId, long time) {
        context.startActivity(new Intent(context, ParticipantActivity.class)
                .putExtra("event_id", eventId)
                .putExtra("original_time", time));
    }

    private void initData() {
        eventId = getIntent().getStringExtra("event_id");
        // Defaults to 0 when the extra is missing.
        originalTime = getIntent().getLongExtra("original_time", 0);
        eventInfo = EventStore.getInstance().loadEventById(eventId, originalTime);
    }

    private void loadParticipants() {
        participants = EventStore.getInstance().queryParticipant(eventId, 1);
        participantCount = EventStore.getInstance().queryParticipantCount(eventId, 10);
    }

    private void syncMembers() {
        // Without a loaded event there is no originalUUID to sync, so the locally loaded data
        // stays on screen.
        if (eventInfo != null) {
            // continueWith runs whether the task succeeded or failed, and its result is ignored.
            // UI_THREAD_EXECUTOR puts the reload and view updates on the main thread.
            CalendarSyncApi.getInstance().syncAgendaMembers(eventInfo.originalUUID).continueWith(new Continuation<JSONObject, Object>() {
                @Override
                public Object then(Task<JSONObject> task) throws Exception {
                    loadParticipants();
                    refreshViews();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    private void setupGrid() {
        adapter = new ParticipantGridAdapter(this);

        // Inflated with no parent, then added as a footer before setAdapter is called on the grid.
        footerView = getLayoutInflater().inflate(R.layout.participant_info_grid_foot_layout, null, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 2 is the code the switch maps to the full participant list.
                onClickParticipant(2);
            }
        });
        footerCountView = (TextView) footerView.findViewById(R.id.count_id);
        mGridView.addFooterView(footerView);

        mGridView.setAdapter(adapter);

        // 根据日程状态决定是否显示±按钮
        if (eventInfo != null) {
            // The add control shows for every status except 3. The delete control shows only for
            // statuses 0 and 1. With no event loaded, the adapter keeps its defaults.
            int eventStatus = eventInfo.getEventStatus();

            adapter.setShowAdd(eventStatus != 3);
            adapter.setShowDelete(eventStatus == 0 || eventStatus == 1);
        }
    }

    private void refreshViews() {
        adapter.refresh(participants);
        // The footer number comes from queryParticipantCount, which is separate from the list
        // handed to the adapter.
        footerCountView.setText(getString(R.string.participant_look_all, participantCount));
    }

    @OnClick(R.id.back)
    public void onClickBack() {
        finish();
    }

    @Override
    public void onClickParticipant(int type) {
        // 0 opens the invitation for the loaded event, 1 the delete screen and 2 the full list.
        // Any other value does nothing.
        switch (type) {
            case 0:
                showInvitation(eventInfo);
                break;
            case 1:
                ParticipantDeleteActivity.start(this, eventId, originalTime);
                break;
            case 2:
                ParticipantAllActivity.start(this, eventId, originalTime);
                break;
        }
    }

    @Override
    public void onClickContact() {
        super.onClickContact();

        // Contacts can only be picked once a phone is bound; otherwise the phone-binding flow
        // starts instead.
        if (!LoginManager.getIns().isBindPhone()) {
            LoginManager.getIns().startPhone(getActivity());
        } else {
            ContactSelectActivity.start(this, 1, eventInfo.eventId, eventInfo.originalTime, null);
        }
    }
}
