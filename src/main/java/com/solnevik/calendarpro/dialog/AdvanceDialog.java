/*
 * Bottom dialog for choosing several reminder offsets. Ten item views bound by ButterKnife are
 * paired by index with the string array event_advance and the int array event_advance_value.
 * selectedValues holds the chosen values: clicks toggle entries, and the -1 "no alarm" item is
 * kept exclusive of the others. Okay hands that list to the listener, and both buttons dismiss.
 */
package com.solnevik.calendarpro.dialog;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.BottomDialog;
import com.solnevik.calendarpro.utils.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class AdvanceDialog extends BottomDialog {
    /**
     * Must each hold at least ten entries in the same order as mItemViews. The code pairs -1 with
     * mItemViews[0], so values[0] is expected to be -1.
     */
    String[] labels;
    int[] values;
    AdvanceSelectListener listener;

    public interface AdvanceSelectListener {
        void onAdvanceSelect(List<Integer> advances);
    }
    @Bind({R.id.item_no_alarm, R.id.item_alarm_0, R.id.item_alarm_5, R.id.item_alarm_15, R.id.item_alarm_30,
            R.id.item_alarm_1_h, R.id.item_alarm_2_h, R.id.item_alarm_1_d, R.id.item_alarm_2_d, R.id.item_alarm_3_d})
    View[] mItemViews;

    /**
     * Seeded from the caller's list. Any click sequence leaves it non-empty.
     */
    private List<Integer> selectedValues = new ArrayList<>();

    public AdvanceDialog(@NonNull Context context, List<Integer> values) {
        super(context);
        if (values != null) {
            selectedValues.addAll(values);
        }
        // With no values passed in, 60 is preselected.
        if (selectedValues.isEmpty()) {
            selectedValues.add(60);
        }
        setContentView(R.layout.dialog_advance_select_layout);
        ButterKnife.bind(this);
        initItems();

    }

    /**
     * setTag boxes each int into an Integer, which onClickItem casts back.
     */
    private void initItems() {
        labels = getContext().getResources().getStringArray(R.array.event_advance);
        values = getContext().getResources().getIntArray(R.array.event_advance_value);
        for (int i = 0; i < mItemViews.length; i++) {
            TextView textView = (TextView) mItemViews[i].findViewById(R.id.item_name);
            textView.setText(labels[i]);
            mItemViews[i].setTag(values[i]);
            mItemViews[i].setSelected(selectedValues.contains(values[i]));
        }
    }

    public AdvanceDialog setAdvanceSelectListener(AdvanceSelectListener listener) {
        this.listener = listener;
        return this;
    }

    private void refreshSelection() {
        for (int i = 0; i < mItemViews.length; i++) {
            mItemViews[i].setSelected(selectedValues.contains(values[i]));
        }
    }

    @OnClick({R.id.item_no_alarm, R.id.item_alarm_0, R.id.item_alarm_5, R.id.item_alarm_15, R.id.item_alarm_30,
            R.id.item_alarm_1_h, R.id.item_alarm_2_h, R.id.item_alarm_1_d, R.id.item_alarm_2_d, R.id.item_alarm_3_d})
    public void onClickItem(View view) {
        Integer v = (Integer) view.getTag();
        if (selectedValues.contains(v)) {
            // v is an Integer, so this calls remove(Object) and drops the value rather than an
            // index.
            selectedValues.remove(v);
            view.setSelected(false);

            // Turning off "no alarm" switches to the second item's value instead, so the empty
            // branch below does not fire.
            if (v == -1) {
                mItemViews[1].setSelected(true);
                selectedValues.add(values[1]);
                trackAlarmEvent(values[1]);
            }
            //判断是否有被选
            if (selectedValues.isEmpty()) {
                mItemViews[0].setSelected(true);
                selectedValues.add(-1);
                trackAlarmEvent(-1);
            }
        } else {
            // Picking "no alarm" clears every other choice before adding -1.
            if (v == -1) {
                selectedValues.clear();
                refreshSelection();
            } else {
                if (selectedValues.contains(-1)) {
                    mItemViews[0].setSelected(false);
                    // The cast forces remove(Object); a plain -1 would be taken as an index.
                    selectedValues.remove((Integer)(-1));
                }
            }
            selectedValues.add(v);
            trackAlarmEvent(v);
            view.setSelected(true);
        }
    }

    /**
     * Values outside these cases log nothing.
     */
    private void trackAlarmEvent(int v){
        switch (v){
            case -1:
                EventTracker.onEvent("alarm.no",null);
                break;
            case 0:
                EventTracker.onEvent("alarm.now",null);
                break;
            case 5:
                EventTracker.onEvent("alarm.5m",null);
                break;
            case 15:
                EventTracker.onEvent("alarm.15m",null);
                break;
            case 30:
                EventTracker.onEvent("alarm.30m",null);
                break;
            case 60:
                EventTracker.onEvent("alarm.1h",null);
                break;
            case 120:
                EventTracker.onEvent("alarm.2h",null);
                break;
            case 1440:
                EventTracker.onEvent("alarm.1d",null);
                break;
            case 2880:
                EventTracker.onEvent("alarm.2d",null);
                break;
            case 4320:
                EventTracker.onEvent("alarm.3d",null);
                break;
        }
    }

    @OnClick(R.id.cancel)
    public void onClickCancel(){
        dismiss();
    }
    @OnClick(R.id.okay)
    public void onClickOkay(){
        // The listener receives the dialog's own list, not a copy.
        if(listener!=null){
            listener.onAdvanceSelect(selectedValues);
        }
        dismiss();
    }
}
