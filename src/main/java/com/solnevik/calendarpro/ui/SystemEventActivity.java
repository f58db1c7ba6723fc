/*
 * Shows a read-only detail screen for one system calendar event, received as a serialized
 * EventInfo extra. The screen fills title, header colour, repeat rule, reminder text, time range
 * and location into the bound views. onCreate binds the views, registers with EventBus and
 * forwards creation to the map view. It then loads eventInfo and calls initMap before
 * setImmerseToolbar, because bindLocation moves the camera of the map that initMap fetched.
 * eventInfo is the state every binder reads. A FlagHolder event whose flag is true reloads that
 * object through SystemEventUtil and then either redraws the screen or closes it.
 */
package com.solnevik.calendarpro.ui;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.event.storage.SystemEventUtil;
import com.solnevik.calendarpro.exception.WeekNames;
import com.solnevik.calendarpro.model.FlagHolder;
import com.solnevik.calendarpro.utils.AppContext;
import com.solnevik.calendarpro.utils.ConvertUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemEventActivity extends AbstractActivity {


    @Bind(R.id.event_title)
    TextView mEventTitle;
    @Bind(R.id.top_group)
    View mTopGroup;
    @Bind(R.id.top_group_1)
    View mTopGroup1;
    @Bind(R.id.start_year)
    TextView mStartYear;
    @Bind(R.id.start_date)
    TextView mStartDate;
    @Bind(R.id.end_year)
    TextView mEndYear;
    @Bind(R.id.end_date)
    TextView mEndDate;
    @Bind(R.id.address_group)
    View mAddressGroup;
    @Bind(R.id.map_view)
    MapView mMapView;
    @Bind(R.id.address_text_value)
    TextView mAddressText;
    @Bind(R.id.advance_value)
    TextView mAdvanceValue;
    @Bind(R.id.repeat_value)
    TextView mRepeatValue;
    AMap map;
    @Bind(R.id.address_all_group)
    View mAddressAllGroup;
    @Bind(R.id.address_map_text)
    TextView mMapText;
    @Bind(R.id.map_group)
    View mMapGroup;
    @Bind(R.id.repeat_group_all)
    View mRepeatAllGroup;
    @Bind(R.id.bottom_group)
    View mBootomGroup;


    /**
     * Patterns come from string resources read through AppContext while the field initialiser
     * runs, so AppContext must already hold a context when the activity is built. yearFormat and
     * timeFormat serve timed events; the allDay formats serve events whose allDay is 1.
     */
    private SimpleDateFormat yearFormat = new SimpleDateFormat(AppContext.getContext().getString(R.string.date_format_1), Locale
            .getDefault());
    private SimpleDateFormat allDayYearFormat = new SimpleDateFormat(AppContext.getContext().getString(R.string.date_format_2), Locale
            .getDefault());
    private SimpleDateFormat allDayDateFormat = new SimpleDateFormat(AppContext.getContext().getString(R.string.date_format_3), Locale
            .getDefault());
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Set once in onCreate from the "event_info" extra; refreshed in place by updateSystemEvent. A
     * null value makes setImmerseToolbar finish the screen instead of binding.
     */
    private EventInfo eventInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_event_detail);
        ButterKnife.bind(this);
        // Any exception from register is swallowed, so the screen still opens without change
        // notifications; onDestroy unregisters the same way.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }
        // The map view gets its create call with the saved state before initMap reads its map.
        mMapView.onCreate(savedInstanceState);
        // The key must match the one written by start().
        eventInfo = (EventInfo) getIntent().getSerializableExtra("event_info");
        if (eventInfo == null) {
            finish();
            return;
        }
        initMap();
        setImmerseToolbar();

    }

    /**
     * EventBus delivers this on the main thread. A false flag is ignored. The callable re-reads
     * the current eventInfo through SystemEventUtil.updateSystemEvent. A true result redraws every
     * view, while false, or a null task, finishes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSystemChange(FlagHolder flag) {
        if (flag.flag) {
            Task.callInBackground(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    return SystemEventUtil.updateSystemEvent(getContentResolver(), eventInfo);
                }
            }).continueWith(new Continuation<Boolean, Object>() {
                @Override
                public Object then(Task<Boolean> task) throws Exception {
                    if (task != null && task.getResult()) {
                        setImmerseToolbar();
                    } else {
                        finish();
                    }
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
        mMapView.onDestroy();
        super.onDestroy();
    }

    /**
     * Mutates the caller's item: its recurrence and repeat end are cleared before the event is
     * serialized into the intent. The "time" extra is startTime in seconds times 1000, so
     * 1500000000 becomes 1500000000000 ms.
     */
    public static void start(Context context, EventItem eventItem) {
        eventItem.event.eventRecurrence = null;
        eventItem.event.repeatEndTime = null;
        context.startActivity(new Intent(context, SystemEventActivity.class).putExtra("event_info", eventItem.event).putExtra("time", eventItem.startTime * 1000L));
    }

    /**
     * Fills every detail view from eventInfo and is safe to call again after a refresh. Each call
     * rewrites all labels and visibilities, so nothing from a previous binding lingers.
     */
    private void setImmerseToolbar() {
        if (eventInfo == null) {
            finish();
            return;
        }
        mEventTitle.setText(eventInfo.content);
        applyColors();
        // An empty or null repeat string hides the whole repeat row rather than showing a blank
        // value.
        if (TextUtils.isEmpty(eventInfo.repeat)) {
            mRepeatAllGroup.setVisibility(View.GONE);

        } else {
            mRepeatAllGroup.setVisibility(View.VISIBLE);
            mRepeatValue.setText(WeekNames.getRepeatString(eventInfo.repeat, true));
        }
        // The reminder text is looked up by the event id, not taken from eventInfo's fields.
        mAdvanceValue.setText(SystemEventUtil.getSystemAdvance(eventInfo.id));
        bindTimes();
        bindLocation();
    }

    private void applyColors() {
        mTopGroup.setBackgroundColor(eventInfo.getColor());
        mTopGroup1.setBackgroundColor(eventInfo.getColor());
    }

    /**
     * The camera is fixed at zoom 14 and all zoom and scroll input is disabled, so the map acts as
     * a static preview. A tap on it goes to onClickMap, the same handler as tapping map_group.
     */
    private void initMap() {
        map = mMapView.getMap();
        map.moveCamera(CameraUpdateFactory.zoomTo(14));
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(false);
        map.getUiSettings().setScrollGesturesEnabled(false);
        map.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                onClickMap();
            }
        });
    }

    @OnClick(R.id.map_group)
    public void onClickMap() {
        // Both coordinates must be non-empty; otherwise the tap does nothing.
        if (eventInfo == null || TextUtils.isEmpty(eventInfo.locLat) || TextUtils.isEmpty(eventInfo.locLon)) {
            return;
        }

        try {
            // For locLat "39.9", locLon "116.4" and location "Park" the URI is
            // "geo:39.9,116.4?q=Park&z=19". If no app handles the intent, startActivity throws and
            // the catch shows the toast instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + eventInfo.locLat + "," + eventInfo.locLon + "?q=" + (eventInfo.location == null ? "" : Uri.encode(eventInfo.location)) + "&z=19")));

        } catch (Exception e) {
            Toast.makeText(this, R.string.no_found_map_app, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Times are stored in seconds and scaled to milliseconds, so 3600 formats as 3600000 ms.
     * allDay == 1 switches both the year and the date label to the all-day patterns; any other
     * value shows year plus HH:mm.
     */
    private void bindTimes() {
        if (eventInfo != null) {
            mStartYear.setText((eventInfo.allDay == 1 ? allDayYearFormat : yearFormat).format(eventInfo.startTime * 1000L));
            mStartDate.setText((eventInfo.allDay == 1 ? allDayDateFormat : timeFormat).format(eventInfo.startTime * 1000L));
            mEndYear.setText((eventInfo.allDay == 1 ? allDayYearFormat : yearFormat).format(eventInfo.endTime * 1000L));
            mEndDate.setText((eventInfo.allDay == 1 ? allDayDateFormat : timeFormat).format(eventInfo.endTime * 1000L));
        }
    }

    /**
     * There are three outcomes. With no usable coordinates and no text, the whole address section
     * is hidden. With no usable coordinates but some text, the plain address row shows and the map
     * is hidden. With usable coordinates, the map shows, the plain row is hidden and the camera is
     * centred on the point.
     */
    private void bindLocation() {
        if (!ConvertUtils.isAvailedMap(eventInfo.locLat, eventInfo.locLon)) {
            if (TextUtils.isEmpty(eventInfo.location)) {
                mAddressAllGroup.setVisibility(View.GONE);
            } else {
                mAddressAllGroup.setVisibility(View.VISIBLE);
                mAddressText.setText(eventInfo.location);
                mMapGroup.setVisibility(View.GONE);

            }
        } else {
            mMapText.setText(eventInfo.location);
            mAddressAllGroup.setVisibility(View.VISIBLE);
            mAddressGroup.setVisibility(View.GONE);
            mMapGroup.setVisibility(View.VISIBLE);
            // Double.parseDouble throws on non-numeric text, so this relies on
            // ConvertUtils.isAvailedMap having accepted both strings.
            LatLng latLng = new LatLng(Double.parseDouble(eventInfo.locLat), Double.parseDouble(eventInfo.locLon));
            map.moveCamera(CameraUpdateFactory
                    .changeLatLng(latLng));

        }
    }


    @OnClick(R.id.cancel)
    public void onClickCancel() {
        finish();
    }

    /**
     * Hands the currently shown eventInfo to SystemEventUtil.editSystemAgenda; nothing happens if
     * it is null.
     */
    @OnClick(R.id.edit_button)
    public void onClickEdit() {
        if (eventInfo != null) {
            SystemEventUtil.editSystemAgenda(this, eventInfo);
        }
    }
}
