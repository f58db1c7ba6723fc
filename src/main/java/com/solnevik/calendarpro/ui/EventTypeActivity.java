/*
 * Lets the user pick a calendar type and returns it to the caller. The current id comes from the
 * "eventId" extra, default "1", and marks the checked row. A section adapter gets the default
 * types and, when EventStore returns any role channels, a second section with them.
 * EventTypeSection adapts one list for that adapter and sends row taps to onClickItem, which sets
 * the chosen id as the "eventId" result, finishes, and for types of kind 0 logs a tracker event.
 */
package com.solnevik.calendarpro.ui;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.utils.EventTypeManager;
import com.solnevik.calendarpro.utils.WindowUtils;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.widget.EventTypeColorView;
import com.solnevik.calendarpro.widget.EventTypeSectionAdapter;

import java.util.List;

public class EventTypeActivity extends AbstractActivity {

    /**
     * Compared with each row's id to show the check mark.
     */
    String selectedId;
    @Bind(R.id.list_view)
    ListView mListView;
    EventTypeSectionAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so the window change applies to the screen.
        WindowUtils.convertActivityToTranslucent(this);
        setContentView(R.layout.activity_event_type_select);
        ButterKnife.bind(this);
        adapter = new EventTypeSectionAdapter();
        // Runs after the adapter exists because it adds sections to it, and before setAdapter so
        // both sections are present when the list first draws.
        setImmerseToolbar();
        mListView.setAdapter(adapter);
    }

    private void setImmerseToolbar() {
        if (getIntent() != null) {
            selectedId = getIntent().getStringExtra("eventId");
        }
        if (TextUtils.isEmpty(selectedId)) {
            selectedId = "1";
        }
        // The first section is always added; the shared section only when the store returns a
        // non-empty list.
        adapter.addSection(new EventTypeSection("我的日历", EventTypeManager.getInstance().getDefaultEvents()));
        List<EventType> tab = EventStore.getInstance().getRoleChannel();
        if (tab != null && !tab.isEmpty()) {
            adapter.addSection(new EventTypeSection("共享日历", tab));
        }
    }

    @OnClick(R.id.back)
    public void onClickBack() {
        finish();
    }

    /**
     * The result is set before finish; the tracker call after it still runs.
     */
    public void onClickItem(EventType type) {
        Intent data = new Intent();
        data.putExtra("eventId", type.id);
        setResult(RESULT_OK, data);
        finish();
        // Only types of kind 0 are tracked; their id is parsed as an integer, and a non-numeric id
        // leaves -1, which matches no case.
        if (type.type == 0) {
            int position = -1;
            try {
                position = Integer.parseInt(type.id);
            } catch (Exception e) {

            }
            switch (position) {
                case 0:
                    EventTracker.onEvent("classify.work", null);
                    break;
                case 1:
                    EventTracker.onEvent("classify.fun", null);
                    break;
                case 2:
                    EventTracker.onEvent("classify.study", null);
                    break;
                case 3:
                    EventTracker.onEvent("classify.sport", null);
                    break;
                case 4:
                    EventTracker.onEvent("classify.day", null);
                    break;
            }
        }
    }

    /**
     * Exposes one list of types as a section; observer registration is a no-op and every item id
     * is 0.
     */
    private class EventTypeSection implements EventTypeSectionAdapter.Section {
        List<EventType> types;
        String title;

        public EventTypeSection(String title, List<EventType> types) {
            this.types = types;
            this.title = title;
        }

        @Override
        public View getHeaderView(View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.event_type_section_layout, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.section_name);
            textView.setText(title);
            return convertView;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {

        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return true;
        }

        @Override
        public int getCount() {
            return types.size();
        }

        @Override
        public Object getItem(int position) {
            return types.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.event_type_item_layout, parent, false);
            }
            final EventType type = types.get(position);
            EventTypeColorView colorView = (EventTypeColorView) convertView.findViewById(R.id.color_view);
            colorView.setColor(types.get(position).getTypeColor());
            TextView name = (TextView) convertView.findViewById(R.id.item_name);
            name.setText(types.get(position).name);
            // The divider is hidden above the first row of each section.
            convertView.findViewById(R.id.divider).setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            // Only the row whose id equals selectedId shows the check mark.
            convertView.findViewById(R.id.select_id).setVisibility(TextUtils.isEmpty(selectedId) || !selectedId.equals(types.get(position).id) ? View.INVISIBLE : View.VISIBLE);
            // The listener is set again on every bind so a recycled view reports the type of the
            // row it now shows.
            convertView.findViewById(R.id.item_click).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickItem(type);
                }
            });
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

    }
}
