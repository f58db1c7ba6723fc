/*
 * Settings screen for two defaults: the reminder advance for events and the reminder time for
 * all-day events. Stored values are read from EventSettings and turned into positions in parallel
 * label and value arrays from resources. One ListView switches between two adapters as the tabs
 * are tapped, and each item tap moves the selection and logs a tracker event. onPause writes a
 * value back only when its selection differs from the value read at creation.
 */
package com.solnevik.calendarpro.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.event.storage.EventSettings;
import com.solnevik.calendarpro.ui.adpter.EventSetAdapter;
import com.solnevik.calendarpro.utils.EventTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EventSetActivity extends AbstractActivity {
    @Bind(R.id.list_view)
    ListView mListView;
    @Bind(R.id.event_advance_set_text)
    TextView mAdvanceView;
    @Bind(R.id.event_all_day_set_text)
    TextView mAllDayView;
    /**
     * Values read at creation, kept to tell in onPause whether anything changed.
     */
    public int advance = 0;
    public int allDayTime = 0;
    EventSetAdapter advanceAdapter;
    EventSetAdapter allDayAdapter;
    String[] advanceLabels;
    List<Integer> advanceValues;
    String[] allDayLabels;
    List<Integer> allDayValues;
    /**
     * Which list the shared ListView shows; the screen opens on the advance list.
     */
    private boolean showAdvance = true;
    /**
     * Positions into the value lists, which run parallel to their label arrays.
     */
    private int advanceIndex;
    private int allDayIndex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_set);
        ButterKnife.bind(this);
        setImmerseToolbar();
        setupAdapters();
    }

    /**
     * Loads the stored defaults and both resource arrays and finds their positions; it must run
     * before setupAdapters, which reads the labels and indices.
     */
    private void setImmerseToolbar() {
        advance = EventSettings.getDefaultAdvance();
        allDayTime = EventSettings.getAllDayTime();
        advanceValues = new ArrayList<>();
        allDayValues = new ArrayList<>();
        advanceLabels = getResources().getStringArray(R.array.event_advance);
        int[] tmp = getResources().getIntArray(R.array.event_advance_value);
        for (int t : tmp) {
            advanceValues.add(t);
        }
        allDayLabels = getResources().getStringArray(R.array.event_all_day);
        tmp = getResources().getIntArray(R.array.event_all_day_value);
        for (int t : tmp) {
            allDayValues.add(t);
        }
        // indexOf gives -1 when the stored value is not in the resource array.
        advanceIndex = advanceValues.indexOf(advance);
        allDayIndex = allDayValues.indexOf(allDayTime);
    }

    private void setupAdapters() {
        advanceAdapter = new EventSetAdapter();
        allDayAdapter = new EventSetAdapter();
        advanceAdapter.refresh(Arrays.asList(advanceLabels));
        advanceAdapter.setSelectPosition(advanceIndex);
        allDayAdapter.refresh(Arrays.asList(allDayLabels));
        allDayAdapter.setSelectPosition(allDayIndex);
        refreshList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The value at the selected position is saved only if it differs from the one read at
        // creation: stored 15 with a chosen value of 30 calls saveAdvance(30), an unchanged choice
        // writes nothing.
        int tmp = advanceValues.get(advanceIndex);
        if (tmp != advance)
            EventSettings.saveAdvance(tmp);
        tmp = allDayValues.get(allDayIndex);
        if (tmp != allDayTime) {
            EventSettings.saveAllDayTime(tmp);
        }
    }

    private void refreshList() {
        // The same ListView swaps adapters, and the two tab labels' selected states follow
        // showAdvance.
        mListView.setAdapter(showAdvance ? advanceAdapter : allDayAdapter);
        mAdvanceView.setSelected(showAdvance);
        mAllDayView.setSelected(!showAdvance);
    }

    @OnClick(R.id.event_advance_set)
    public void onClickEventAdvance() {
        // Tapping the tab already shown does nothing.
        if (!showAdvance) {
            showAdvance = true;
            refreshList();
        }
    }

    @OnClick(R.id.event_all_day_set)
    public void onClickEventAllDay() {
        if (showAdvance) {
            showAdvance = false;
            refreshList();
        }
    }

    @OnClick(R.id.back)
    public void onClickBack() {
        finish();
    }

    /**
     * Applies the tapped position to whichever list is showing, then reports it.
     */
    public void onClickItem(int position) {
        if (showAdvance) {
            advanceIndex = position;
            advanceAdapter.setSelectPosition(advanceIndex);
        } else {
            allDayIndex = position;
            allDayAdapter.setSelectPosition(allDayIndex);
        }
        reportChange();
    }

    /**
     * The tracker event is chosen by position, not by value, so these names follow the order of
     * the resource arrays; positions outside the cases log nothing.
     */
    private void reportChange() {
        if (showAdvance) {
            switch (advanceIndex) {
                case 0:
                    EventTracker.onEvent("change.alarm.no", null);
                    break;
                case 1:
                    EventTracker.onEvent("change.alarm.now", null);
                    break;
                case 2:
                    EventTracker.onEvent("change.alarm.5m", null);
                    break;
                case 3:
                    EventTracker.onEvent("change.alarm.15m", null);
                    break;
                case 4:
                    EventTracker.onEvent("change.alarm.30m", null);
                    break;
                case 5:
                    EventTracker.onEvent("change.alarm.1h", null);
                    break;
                case 6:
                    EventTracker.onEvent("change.alarm.2h", null);
                    break;
                case 7:
                    EventTracker.onEvent("change.alarm.1d", null);
                    break;
                case 8:
                    EventTracker.onEvent("change.alarm.2d", null);
                    break;
                case 9:
                    EventTracker.onEvent("change.alarm.3d", null);
                    break;
            }
        } else {
            switch (allDayIndex) {
                case 0:
                    EventTracker.onEvent("change.allday.no", null);
                    break;
                case 1:
                    EventTracker.onEvent("change.allday.8", null);
                    break;
                case 2:
                    EventTracker.onEvent("change.allday.9", null);
                    break;
                case 3:
                    EventTracker.onEvent("change.allday.10", null);
                    break;
                case 4:
                    EventTracker.onEvent("change.allday.08", null);
                    break;
                case 5:
                    EventTracker.onEvent("change.allday.09", null);
                    break;
                case 6:
                    EventTracker.onEvent("change.allday.010", null);
                    break;
            }
        }
    }
}
