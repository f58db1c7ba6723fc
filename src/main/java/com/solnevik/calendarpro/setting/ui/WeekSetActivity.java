/*
 * Lets the user pick Sunday or Monday as the first day of the week. Each tap writes the choice to
 * AppSettings at once and redraws both rows. The value read at creation is kept so that, when the
 * screen closes, listeners are told through EventBus and the change is tracked, but only if the
 * setting ended up different.
 */
package com.solnevik.calendarpro.setting.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.model.WeekChangeEvent;
import com.solnevik.calendarpro.setting.AppSettings;
import com.solnevik.calendarpro.utils.EventTracker;

import org.greenrobot.eventbus.EventBus;

public class WeekSetActivity extends AbstractActivity {

    /**
     * Holds the setting as it stood on entry, which onDestroy compares with the current one.
     */
    int firstDayOfWeek;

    @Bind(R.id.sunday_tv)
    TextView sundayTv;
    @Bind(R.id.sunday_select)
    ImageView sundayIv;
    @Bind(R.id.monday_tv)
    TextView mondayTv;
    @Bind(R.id.monday_select)
    ImageView mondayIv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_week_set);
        ButterKnife.bind(this);

        firstDayOfWeek = AppSettings.getFirstDayOfWeek(1);
        setImmerseToolbar();
    }

    /**
     * Marks the stored choice: a value of 1 highlights the Sunday row and shows its select mark,
     * and any other value highlights Monday.
     */
    private void setImmerseToolbar() {
        if(AppSettings.getFirstDayOfWeek(1)==1) {
            mondayIv.setVisibility(View.GONE);
            sundayIv.setVisibility(View.VISIBLE);
            sundayTv.setTextColor(0xff1E6DCD);
            mondayTv.setTextColor(0xff333333);
        }else {
            mondayIv.setVisibility(View.VISIBLE);
            sundayIv.setVisibility(View.GONE);
            sundayTv.setTextColor(0xff333333);
            mondayTv.setTextColor(0xff1E6DCD);
        }
    }

    @OnClick(R.id.back)
    public void onClickBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Toggling Sunday, then Monday, then Sunday again leaves the value unchanged, so no event
        // or tracking is sent.
        if(firstDayOfWeek != AppSettings.getFirstDayOfWeek(1)) {
            EventBus.getDefault().post(new WeekChangeEvent());
            if(AppSettings.getFirstDayOfWeek(1)==1) {
                EventTracker.onEvent("change.week.sun", null);
            }else {
                EventTracker.onEvent("change.week.mon", null);
            }
        }
    }

    @OnClick(R.id.sunday_group)
    public void onClickSunday() {
        // Here 1 stands for Sunday and 2 for Monday, which matches the checks above.
        AppSettings.setFistDayOfWeek(1);
        setImmerseToolbar();
    }
    @OnClick(R.id.monday_group)
    public void onClickMonday() {
        AppSettings.setFistDayOfWeek(2);
        setImmerseToolbar();
    }
}
