/*
 * Lists every participant of one event, with a fixed footer and a title showing how many there
 * are. The event id and original time come from the extras that start puts into the intent.
 * Participants are read once in initData, so the list does not refresh while the screen stays
 * open. setupList must run after initData because it hands that list to the adapter.
 */
package com.solnevik.calendarpro.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.event.mode.EventParticipant;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.ui.adpter.ParticipantAllAdapter;

import java.util.List;

/**
 * 参与人信息-查看所有参与人
 */

public class ParticipantAllActivity extends AbstractActivity {
    @Bind(R.id.list_view)
    ListView mListView;

    @Bind(R.id.title)
    TextView mTitle;

    private String eventId;
    private long originalTime;

    private ParticipantAllAdapter adapter;
    private List<EventParticipant> participants = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participant_info_all_layout);
        ButterKnife.bind(this);

        initData();
        setupList();
    }

    public static void start(Context context, String eventId, long time) {
        context.startActivity(new Intent(context, ParticipantAllActivity.class)
                .putExtra("event_id", eventId)
                .putExtra("original_time", time));
    }

    private void initData() {
        eventId = getIntent().getStringExtra("event_id");
        originalTime = getIntent().getLongExtra("original_time", 0);

        participants = EventStore.getInstance().queryParticipant(eventId, 10);
    }

    private void setupList() {
        adapter = new ParticipantAllAdapter();
        adapter.refresh(participants);

        View footerView =getLayoutInflater().inflate(R.layout.participant_info_all_foot_layout, null, false);
        // The footer is added before setAdapter, so the list shows it under the adapter's rows.
        mListView.addFooterView(footerView);

        mListView.setAdapter(adapter);

        // The title number is whatever the adapter reports after refresh. For example, five rows
        // fill the string's placeholder with 5.
        mTitle.setText(getString(R.string.participant_info_all, adapter.getCount()));
    }

    @OnClick(R.id.back)
    public void onClickBack() {
        finish();
    }
}
