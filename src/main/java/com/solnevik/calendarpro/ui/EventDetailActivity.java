/*
 * Shows one calendar event and lets the user complete, edit, delete, share or answer an invitation
 * for it. The static start methods put event_id, original_time and time (in milliseconds, or -1)
 * into the intent. onCreate reads them, loads the event from EventStore on a worker thread, then
 * binds every section on the UI thread and loads the creator. For repeating events the stored
 * start and end are moved onto the requested day, and instanceTime becomes the key for
 * per-occurrence completion. EventBus events posted elsewhere rebind the screen or refresh the
 * member count, and a FlagHolder is posted when data changed.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.LatLng;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.model.EventWithTime;
import com.solnevik.calendarpro.model.PersonChangeEvent;
import com.solnevik.calendarpro.model.FlagHolder;
import com.solnevik.calendarpro.contact.ui.ContactSelectActivity;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.dialog.OkayListener;
import com.solnevik.calendarpro.dialog.RepeatHandleDialog;
import com.solnevik.calendarpro.dialog.UINoTitleDialog;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.event.storage.EventSettings;
import com.solnevik.calendarpro.event.mode.Contact;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.event.mode.EventParticipant;
import com.solnevik.calendarpro.exception.WeekNames;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.service.SyncService;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.utils.AppContext;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.utils.ImageLoader;
import com.solnevik.calendarpro.utils.DateUtils;
import com.solnevik.calendarpro.utils.ToastUtils;
import com.solnevik.calendarpro.utils.ConvertUtils;
import com.solnevik.calendarpro.widget.WindowMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 显示Event详情
 */
public class EventDetailActivity extends AbstractActivity {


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
    /**
     * Creator participant. loadCreator sets it on a worker thread and bindCreator reads it on the
     * UI thread; it stays null until a stored or constructed creator is found.
     */
    private EventParticipant creator;
    @Bind(R.id.address_all_group)
    View mAddressAllGroup;
    @Bind(R.id.address_map_text)
    TextView mMapText;
    @Bind(R.id.map_group)
    View mMapGroup;
    @Bind(R.id.repeat_group_all)
    View mRepeatAllGroup;
    /**
     * Map controller taken from mMapView in initMap; bindLocation moves its camera, so initMap
     * must have run before any binding.
     */
    AMap aMap;
    @Bind(R.id.edit_button)
    View mEditButton;
    @Bind(R.id.edit_divider)
    View mEditDivider;
    @Bind(R.id.complete_text)
    TextView mCompleteText;
    @Bind(R.id.complete_icon)
    ImageView mCompleteIcon;
    @Bind(R.id.menu)
    View mMenu;
    @Bind(R.id.event_create_user_head)
    ImageView mCreateUserHead;
    @Bind(R.id.event_create_user)
    TextView mCreateUser;
    @Bind(R.id.event_persons)
    TextView mPersonsView;
    @Bind(R.id.event_button_group)
    View mEventButton;
    @Bind(R.id.wait_button_group)
    View mWaitButton;
    @Bind(R.id.user_divider)
    View mUserDivider;
    @Bind(R.id.inviting_person)
    View mInvitingPerson;
    @Bind(R.id.done_bg)
    View mDoneView;

    /**
     * Built on the first menu tap and reused after that.
     */
    private WindowMenu moreMenu;


    /**
     * Patterns come from string resources. All-day events use the all-day pair; timed events use
     * yearFormat plus HH:mm. They are used from bindTimeViews, which runs on the UI thread.
     */
    private SimpleDateFormat yearFormat = new SimpleDateFormat(AppContext.getContext().getString(R.string.date_format_1), Locale.getDefault());
    private SimpleDateFormat allDayYearFormat = new SimpleDateFormat(AppContext.getContext().getString(R.string.date_format_2), Locale.getDefault());
    private SimpleDateFormat allDayDateFormat = new SimpleDateFormat(AppContext.getContext().getString(R.string.date_format_3), Locale.getDefault());
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Whether EventStore holds a completion record for event.eventId at instanceTime;
     * onClickComplete toggles it.
     */
    private boolean completed = false;
    /**
     * Set when the user toggles completion, so onDestroy posts a FlagHolder.
     */
    private boolean changed = false;
    /**
     * Completion key in seconds. For a repeating event it is requestedTime passed through
     * DateUtils.clearTime; for a one-off event it is the event's originalTime.
     */
    private long instanceTime = 0;

    /**
     * reTime is in milliseconds and becomes requestedTime through the "time" extra.
     */
    public static void start(Context context, String eventId, long originalTime, long reTime) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra("event_id", eventId);
        intent.putExtra("original_time", originalTime);
        intent.putExtra("time", reTime);
        context.startActivity(intent);
    }

    /**
     * System events and Google events open their own screens, so only the remaining events reach
     * this activity. item.startTime is in seconds and is scaled to milliseconds for the "time"
     * extra.
     */
    public static void start(Context context, EventItem item) {
        if (item.event.isSystem) {
            SystemEventActivity.start(context, item);
        } else if (item.event.isGoogle()) {
            GoogleEventActivity.start(context, item);
        } else {
            Intent intent = new Intent(context, EventDetailActivity.class);
            intent.putExtra("event_id", item.event.eventId);
            intent.putExtra("original_time", item.event.originalTime);
            intent.putExtra("time", item.startTime * 1000L);
            context.startActivity(intent);
        }
    }

    /**
     * time is -1, so loadEventData picks the next occurrence itself. notifyId is kept for
     * onClickReject and onClickJoin, which send it to the invite API.
     */
    public static void startFromNotify(Context context, String uuid, long originalTime, int notifyId) {
        Intent intent = new Intent(context, EventDetailActivity.class);
        intent.putExtra("event_id", uuid);
        intent.putExtra("original_time", originalTime);
        intent.putExtra("time", -1);
        intent.putExtra("notifyId", notifyId);
        context.startActivity(intent);
    }

    /**
     * originalTime and eventId are the EventStore lookup keys read from the intent.
     */
    private long originalTime;
    private String eventId;
    private EventInfo event;
    /**
     * Selected occurrence in milliseconds, or -1 when none was given; for repeating events -1 is
     * replaced by the next occurrence.
     */
    private long requestedTime;
    private boolean dataLoaded = false;
    /**
     * Set on the UI thread once the first load has bound the event.
     */
    private boolean eventReady = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        // Views must be bound before the map setup and data binding touch them.
        ButterKnife.bind(this);
        // Registered here and unregistered in onDestroy, so onEventChange and onPersonChange only
        // fire while this screen is alive.
        EventBus.getDefault().register(this);
        // MapView needs the activity lifecycle forwarded to it; onResume, onPause and onDestroy
        // forward the rest.
        mMapView.onCreate(savedInstanceState);

        // Must come before loading, because eventId, originalTime, requestedTime and the reminder
        // tables are set here.
        readIntentExtras();   //读取意图数据
        loadEventInBackground();  //异步加载数据
        // initMap runs synchronously here. The load continuation is queued on the UI thread and
        // cannot run until onCreate returns, so aMap is ready before bindLocation uses it.
        initMap();

    }



    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        refreshIfLoggedIn(); // 登录后刷新一次
    }

    /**
     * On each resume with a logged-in user the creator is loaded again, so coming back from the
     * login screen shows creator data; the method returns early when dataLoaded is set.
     */
    private void refreshIfLoggedIn() {
        if (dataLoaded || !eventReady || LoginManager.getIns().getUserInfo() == null) return;
        loadCreator();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        mMapView.onDestroy();
        // Delete paths post their own FlagHolder; this one covers completion toggles only.
        if (changed) {
            EventBus.getDefault().post(new FlagHolder());
        }
        super.onDestroy();
    }


    /**
     * Runs on a worker thread. It loads the event and its reminders, and for a repeating event it
     * keeps the stored time of day but moves the date to the requested day. For example, a
     * 09:00–10:00 event requested on a later date gets start 09:00 and end 10:00 on that date.
     */
    private void loadEventData() {
        event = EventStore.getInstance().loadEventById(eventId, originalTime);
        if (null != event) {
            event.loadAdvance();
            if (!TextUtils.isEmpty(event.repeat)) {
                // EventSettings.getEventNextDay is given milliseconds, and its result is scaled by
                // 1000 to milliseconds here.
                if (requestedTime == -1) {
                    requestedTime = EventSettings.getEventNextDay(event,
                            event.startTime * 1000L) * 1000;
                }
                instanceTime = DateUtils.clearTime(requestedTime) / 1000;
                Calendar date = Calendar.getInstance(); // 选中日期
                date.setTimeInMillis(requestedTime);
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();

                start.setTimeInMillis(event.startTime * 1000L);
                end.setTimeInMillis(event.endTime * 1000L);
                // 设置到选中日期
                start.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
                // Only year, month and day of the start are replaced; the end keeps the stored
                // duration.
                end.setTimeInMillis(start.getTimeInMillis() + (event.endTime - event.startTime) * 1000L);

                // These overwrite the in-memory event in seconds for bindTimeViews; delete hands
                // EventStore the stored event instead.
                event.startTime = start.getTimeInMillis() / 1000;
                event.endTime = end.getTimeInMillis() / 1000;
            } else {
                // A one-off event has a single instance, keyed by its originalTime.
                instanceTime = event.originalTime;
            }

            // Completion is stored per event id and instance, so each occurrence of a repeating
            // event has its own done state.
            completed = EventStore.getInstance().isComplete(event.eventId, instanceTime);

        }

    }

    /**
     * Stored times are in seconds and are scaled to milliseconds for formatting. All-day events
     * show date-only text on both lines; timed events show the date on top and HH:mm below.
     */
    private void bindTimeViews() {
        mStartYear.setText((event.allDay == 1 ? allDayYearFormat : yearFormat).format(event.startTime * 1000L));
        mStartDate.setText((event.allDay == 1 ? allDayDateFormat : (timeFormat)).format(event.startTime * 1000L));

        mEndYear.setText((event.allDay == 1 ? allDayYearFormat : yearFormat).format(event.endTime * 1000L));
        mEndDate.setText((event.allDay == 1 ? allDayDateFormat : (timeFormat)).format(event.endTime * 1000L));
    }

    /**
     * A completed instance uses one fixed color for both header groups; otherwise the event's own
     * color is used. bindCompleteState calls this, so toggling completion recolors the header.
     */
    private void bindColors() {
        if (completed) {
            mTopGroup.setBackgroundColor(0xff999999);
            mTopGroup1.setBackgroundColor(0xff999999);
        } else {
            mTopGroup.setBackgroundColor(event.getColor());
            mTopGroup1.setBackgroundColor(event.getColor());
        }
    }

    /**
     * A fixed zoom of 16 with zoom and scroll gestures turned off makes the map a static preview;
     * a tap goes to onClickMap to open an external map.
     */
    private void initMap() {
        aMap = mMapView.getMap();
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setZoomGesturesEnabled(false);
        aMap.getUiSettings().setScrollGesturesEnabled(false);
        aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                onClickMap();
            }
        });
    }

    /**
     * Called after the first load and again for every EventWithTime; it finishes the screen when
     * there is no event.
     */
    private void bindEventViews() {
        if (null == event) {
            finish();
        } else {
            String tmp;
            // Fills eventRecurrence, which the repeat row reads next.
            event.parseRepeat(true);
            mEventTitle.setText(event.content); // 事件名称
            bindColors();
            // The repeat row is hidden when there is no recurrence or its text is empty. tmp is
            // assigned inside the condition and is only used in the else branch.
            if (null == event.eventRecurrence || TextUtils.isEmpty(tmp = WeekNames.getRepeatString(event.eventRecurrence, false, false))) {
                mRepeatAllGroup.setVisibility(View.GONE);
            } else {
                mRepeatAllGroup.setVisibility(View.VISIBLE);
                mRepeatValue.setText(tmp);
            }

            // Shows at least 1 member even when userCount is 0; refreshMemberCount later replaces
            // this with the server count.
            mPersonsView.setText(getString(R.string.event_persons, Math.max(1, event.userCount)));

            bindCompleteState();
            bindAdvance();
            bindTimeViews();
            bindLocation();
            //绑定顶部工具条
            setImmerseToolbar();

        }

    }
    /**
     * Runs on the UI thread after loadCreator. Without a login it shows a prompt and stops. With a
     * known creator it shows avatar and name, then fetches the member count. Without one it still
     * fetches the count, and it syncs members so syncMembers can read the creator from EventStore.
     */
    private void bindCreator() {
        if (null != event) {
            if (LoginManager.getIns().getUserInfo() == null) {
                mCreateUser.setText(R.string.event_creator_no_login);
                return;
            }
            dataLoaded = true;
            // 共享显示创建者
            if (null != creator) {
                ImageLoader.loadCircle(mCreateUserHead, creator.avatar);
                mCreateUser.setText(creator.displayName);
                mPersonsView.setText(getString(R.string.event_persons, Math.max(1, event.getUserCount())));
                // 刷新成员数
                refreshMemberCount();
            } else {
                // 还原成员数
                refreshMemberCount();
                // 刷新共享信息
                syncMembers();
            }
        }
    }

    /**
     * 读取创建者
     */
    private void loadCreator() {
        // Looks up the stored creator first. If there is none, it builds one from the contact for
        // organizerId, or for the logged-in user when organizerId is empty, and stores it as a
        // participant so later lookups find it.
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                creator = EventStore.getInstance().queryEventCreator(event.originalUUID);
                if (creator == null) {
                    // 从用户列表构造
                    String organizeId = event.organizerId;
                    if (TextUtils.isEmpty(organizeId)) {
                        organizeId = LoginManager.getIns().getUserInfo().userId;
                    }
                    Contact contact = EventStore.getInstance().getContactById(organizeId);
                    if (contact != null) {
                        EventParticipant p = new EventParticipant();
                        p.avatar = contact.avatar;
                        p.originalTime = event.originalTime;
                        p.eventId = event.originalUUID;
                        p.displayName = contact.name;
                        p.participantId = contact.serverId;
                        p.participantType = EventParticipant.TYPE_CREATOR;
                        // 将创建人添加到成员列表
                        EventStore.getInstance().addParticipant(event.originalUUID, p);
                        creator = p;
                    }
                }
                return null;
            }
        }).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                bindCreator();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * Asks the server for the member count and shows it on the UI thread with a floor of 1. A null
     * result leaves the current text unchanged.
     */
    private void refreshMemberCount() {
        CalendarSyncApi.getInstance()
                .getAgendaMemberCount(event.originalUUID)
                .continueWith(new Continuation<Integer, Object>() {
                    @Override
                    public Object then(Task<Integer> task) throws Exception {
                        if (task.getResult() != null) {
                            int count = task.getResult();
                            mPersonsView.setText(getString(R.string.event_persons, Math.max(1, count)));
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * After the member sync, the creator is read again from EventStore rather than taken from the
     * response. The local creator shadows the field, which this method does not change.
     */
    private void syncMembers() {
        CalendarSyncApi.getInstance().syncAgendaMembers(event.originalUUID).continueWith(new Continuation<JSONObject, Object>() {
            @Override
            public Object then(Task<JSONObject> task) throws Exception {
                EventParticipant creator = EventStore.getInstance().queryEventCreator(event.originalUUID);
                if (creator != null) {
                    ImageLoader.loadCircle(mCreateUserHead, creator.avatar);
                    mCreateUser.setText(creator.displayName);
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    /**
     * There are three layouts. With no valid coordinates and no text, the address section is
     * hidden. With text but no coordinates, only the plain address row shows. With valid
     * coordinates, the map row shows with the camera centered on them. parseDouble only runs after
     * ConvertUtils.isAvailedMap accepted the strings.
     */
    private void bindLocation() {
        if (!ConvertUtils.isAvailedMap(event.locLat, event.locLon)) {
            if (TextUtils.isEmpty(event.location)) {
                mAddressAllGroup.setVisibility(View.GONE);
            } else {
                mAddressAllGroup.setVisibility(View.VISIBLE);
                mAddressText.setText(event.location);
                mMapGroup.setVisibility(View.GONE);
                mAddressGroup.setVisibility(View.VISIBLE);
            }
        } else {
            mMapText.setText(event.location);
            mAddressAllGroup.setVisibility(View.VISIBLE);
            mAddressGroup.setVisibility(View.GONE);
            mMapGroup.setVisibility(View.VISIBLE);
            LatLng ll = new LatLng(Double.parseDouble(event.locLat), Double.parseDouble(event.locLon));
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(ll));
        }
    }

    /**
     * A null, empty or NO_ALARM reminder list shows the first label. Otherwise each reminder value
     * is looked up in advanceValues, and the label at the same index is joined with commas. For
     * example, if the event's reminder equals advanceValues.get(2), advanceLabels[2] is shown.
     */
    private void bindAdvance() {
        if (null == event.advance
                || event.advance.isEmpty()
                || event.advance.contains(EventInfo.NO_ALARM)) {
            mAdvanceValue.setText(advanceLabels[0]);
        } else {
            StringBuilder builder = new StringBuilder();
            for (Integer advance : event.advance) {
                if (0 != builder.length()) builder.append(",");
                int id = advanceValues.indexOf(advance);
                builder.append(advanceLabels[id]);
            }
            mAdvanceValue.setText(builder.toString());
        }
    }

    /**
     * Member changes made elsewhere refresh only the count, not the creator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPersonChange(PersonChangeEvent personChange) {
        refreshMemberCount();
    }

    /**
     * Replaces the shown event with a posted one and uses the posted timestamp as requestedTime.
     * It repeats the date shift and completion lookup of loadEventData on the UI thread, so both
     * copies must change together. A null posted event sets the field to null and skips rebinding.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChange(EventWithTime event) {
        this.event = event.event;
        if (null != this.event) {
            requestedTime = event.timestamp;
            if (!TextUtils.isEmpty(this.event.repeat)){
                if (requestedTime == -1) {
                    requestedTime = EventSettings.getEventNextDay(this.event,
                            this.event.startTime * 1000L) * 1000;
                }
                instanceTime = DateUtils.clearTime(requestedTime) / 1000;
                Calendar date = Calendar.getInstance(); // 选中日期
                date.setTimeInMillis(requestedTime);
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();

                start.setTimeInMillis(this.event.startTime * 1000L);
                end.setTimeInMillis(this.event.endTime * 1000L);
                // 设置到选中日期
                start.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
                end.setTimeInMillis(start.getTimeInMillis() + (this.event.endTime - this.event.startTime) * 1000L);

                this.event.startTime = start.getTimeInMillis() / 1000;
                this.event.endTime = end.getTimeInMillis() / 1000;
            } else {
                instanceTime = this.event.originalTime;
            }
            completed = EventStore.getInstance().isComplete(this.event.eventId, instanceTime);
            bindEventViews();

        }
    }

    /**
     * Loads on a worker thread, then on the UI thread either finishes when nothing was found or
     * binds the views and starts the creator load.
     */
    private void loadEventInBackground() {
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                loadEventData();
                return null;
            }
        }).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                if (null == event) {
                    finish();
                } else {
                    eventReady = true;
                    bindEventViews();
                    loadCreator();
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }


    /**
     * Parallel tables from resources: advanceLabels[i] is the text for reminder value
     * advanceValues.get(i), so both arrays must stay index-aligned.
     */
    String[] advanceLabels;
    List<Integer> advanceValues;

    private void readIntentExtras() {
        if (null == getIntent()) {
            finish();
        } else {
            eventId = getIntent().getStringExtra("event_id");
            // Defaults are 0 for original_time and -1 for time, which means "pick the next
            // occurrence".
            originalTime = getIntent().getLongExtra("original_time", 0);
            requestedTime = getIntent().getLongExtra("time", -1);
            advanceLabels = getResources().getStringArray(R.array.event_advance);
            // Copied into a List so bindAdvance can use indexOf.
            advanceValues = new ArrayList<>();
            int[] advanceAry = getResources().getIntArray(R.array.event_advance_value);
            for (int i : advanceAry) {
                advanceValues.add(i);
            }
        }
    }

    /**
     * The popup holds a delete entry; it is inflated once and anchored to the menu button.
     */
    private void showMoreMenu() {
        if (null == moreMenu) {
            View contentView = getLayoutInflater().inflate(R.layout.pop_window_event_menu_layout, null);
            contentView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDelete();
                    moreMenu.dismiss();
                }
            });
            moreMenu = new WindowMenu(this, contentView);
        }
        moreMenu.showMenu(mMenu);
    }

    /**
     * One-off events skip the scope choice and pass -1. Repeating events let RepeatHandleDialog in
     * mode 0 choose which occurrences to delete.
     */
    private void confirmDelete() {
        if (TextUtils.isEmpty(event.repeat)) {
            deleteEvent(-1);
        } else {
            new RepeatHandleDialog(this, 0)
                    .setSelectItemListener(new RepeatHandleDialog.SelectItemListener() {
                        @Override
                        public void onSelectItem(int which) {
                            deleteEvent(which);
                        }
                    })
                    .show();
        }
    }

    /**
     * Asks for confirmation, then deletes locally, starts an upload, posts FlagHolder so other
     * screens refresh, and closes. For a repeating event, requestedTime is converted to seconds
     * and passed with which to pick the occurrences.
     */
    private void deleteEvent(final int which) {
        UINoTitleDialog.create(this, getString(R.string.repeat_event_delete_title))
                .setListener(new OkayListener() {
                    @Override
                    public void onOkay() {
                        if (TextUtils.isEmpty(event.repeat)) {
                            EventStore.getInstance().deleteEvent(event);
                            SyncService.startUpload();
                            EventBus.getDefault().post(new FlagHolder());
                            finish();
                        } else {
                            EventStore.getInstance().deleteRepeatEvent(EventStore.getInstance().loadEventById(event.eventId, event.originalTime), requestedTime / 1000, which);
                            SyncService.startUpload();
                            EventBus.getDefault().post(new FlagHolder());
                            finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Sets control visibility by getEventStatus. Statuses 0 and 1 show everything; 2 hides the
     * more menu and edit button; 3 swaps the normal buttons for the accept/reject group and hides
     * the invite row. Any other value leaves visibility unchanged.
     */
    private void setImmerseToolbar() {
        if(event==null){
            return;
        }
        switch (event.getEventStatus()) {
            case 0:
                //正常日程
                mEventButton.setVisibility(View.VISIBLE);
                mWaitButton.setVisibility(View.GONE);
                mUserDivider.setVisibility(View.VISIBLE);
                mInvitingPerson.setVisibility(View.VISIBLE);
                mMenu.setVisibility(View.VISIBLE);
                mEditButton.setVisibility(View.VISIBLE);
                mEditDivider.setVisibility(View.VISIBLE);
                break;
            case 1:
                mEventButton.setVisibility(View.VISIBLE);
                mWaitButton.setVisibility(View.GONE);
                mUserDivider.setVisibility(View.VISIBLE);
                mInvitingPerson.setVisibility(View.VISIBLE);
                mMenu.setVisibility(View.VISIBLE);
                mEditButton.setVisibility(View.VISIBLE);
                mEditDivider.setVisibility(View.VISIBLE);
                break;
            case 2:
                mEventButton.setVisibility(View.VISIBLE);
                mWaitButton.setVisibility(View.GONE);
                mUserDivider.setVisibility(View.VISIBLE);
                mInvitingPerson.setVisibility(View.VISIBLE);
                mMenu.setVisibility(View.GONE);
                mEditButton.setVisibility(View.GONE);
                mEditDivider.setVisibility(View.GONE);
                break;
            case 3:
                //受邀未处理
                mEventButton.setVisibility(View.GONE);
                mWaitButton.setVisibility(View.VISIBLE);
                mMenu.setVisibility(View.GONE);
                mUserDivider.setVisibility(View.GONE);
                mInvitingPerson.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.menu)
    public void onClickMenu() {
        if (null != event) {
            EventTracker.onEvent("schedule.more", null);
            showMoreMenu();
        }
    }

    @OnClick(R.id.cancel)
    public void onClickCancel() {
        finish();
    }

    @OnClick(R.id.reject)
    public void onClickReject() {
        // notifyId defaults to 0 when the screen was not opened from a notification. On success
        // the screen closes; otherwise it stays open and shows a failure toast.
        final int id = getIntent().getIntExtra("notifyId", 0);
        showLoading();
        CalendarSyncApi.getInstance()
                .optInviteReject(id)
                .continueWith(new Continuation<Boolean, Object>() {
                    @Override
                    public Object then(Task<Boolean> task) throws Exception {
                        hideLoading();
                        if (task != null && Boolean.TRUE.equals(task.getResult())) {
                            ToastUtils.showShortToast(EventDetailActivity.this, "操作成功");
                            finish();
                        } else {
                            ToastUtils.showShortToast(EventDetailActivity.this, "操作失败");
                        }
                        return null;
                    }
                }, Task.UI_THREAD_EXECUTOR);
    }

    @OnClick(R.id.okay_join)
    public void onClickJoin() {
        if (event != null) {
            // On success it sets scheduled to 0, re-parses the repeat rule, saves the event,
            // re-applies the toolbar for the new status and starts a sync; the screen stays open.
            final int id = getIntent().getIntExtra("notifyId", 0);
            showLoading();
            CalendarSyncApi.getInstance()
                    .optInviteAccecpt(id)
                    .continueWith(new Continuation<Boolean, Object>() {
                        @Override
                        public Object then(Task<Boolean> task) throws Exception {
                            hideLoading();
                            if (task != null && Boolean.TRUE.equals(task.getResult())) {
                                ToastUtils.showShortToast(EventDetailActivity.this, "操作成功");
                                event.scheduled = 0;
                                event.parseRepeat();
                                EventInfo stored = event;
                                if (!TextUtils.isEmpty(event.repeat)) {
                                    stored = EventStore.getInstance().loadEventById(event.eventId, event.originalTime);
                                    stored.loadAdvance();
                                    stored.scheduled = 0;
                                    stored.parseRepeat();
                                }
                                EventStore.getInstance().addEvent(stored);
                                setImmerseToolbar();
                                SyncService.startSync();
                            } else {
                                hideLoading();
                                ToastUtils.showShortToast(EventDetailActivity.this, "操作失败");
                            }
                            return null;
                        }
                    }, Task.UI_THREAD_EXECUTOR);
        }
    }

    @OnClick(R.id.inviting_person)
    public void onClickInviting() {
        EventTracker.onEvent("schedule.contact", null);
        // Requires a login before handing the event to showInvitation.
        if (LoginManager.getIns().getUserInfo() == null) {
            LoginManager.getIns().startLogin(this, true);
        } else {
            showInvitation(event);
        }
    }

    @Override
    public void onClickContact() {
        if (null != event) {
            // 没有绑定手机号跳到绑定手机号界面进行绑定
            if (!LoginManager.getIns().isBindPhone()){
                LoginManager.getIns().startPhone(getActivity());
                return;
            }
           super.onClickContact();
            ContactSelectActivity.start(this, 1, event.eventId, event.originalTime, null);

        }
    }

    @OnClick(R.id.join_person_group)
    public void onClickJoinPerson() {
        if (null != event){
            if (LoginManager.getIns().getUserInfo() == null) {
                LoginManager.getIns().startLogin(this, true);
                return;
            }
            // The participant list is keyed by originalUUID and originalTime, the same keys the
            // creator lookup uses.
            ParticipantActivity.start(this, event.originalUUID, event.originalTime);
        }
    }

    @OnClick(R.id.edit_button)
    public void onClickEdit() {
        if (null != event) {
            // One-off events open the editor with scope 2. Repeating events let RepeatHandleDialog
            // in mode 1 choose the scope. requestedTime passes the occurrence in milliseconds.
            if (TextUtils.isEmpty(event.repeat)) {
                EventEditActivity.start(this, event.eventId, event.originalTime,
                        requestedTime, 2);
            } else {
                new RepeatHandleDialog(this, 1)
                        .setSelectItemListener(new RepeatHandleDialog.SelectItemListener() {
                            @Override
                            public void onSelectItem(int which) {
                                EventEditActivity.start(EventDetailActivity.this,
                                        event.eventId, event.originalTime,
                                        requestedTime, which);
                            }
                        })
                        .show();

            }
        }
    }

    @OnClick(R.id.complete_button)
    public void onClickComplete() {
        if (null != event) {
            // The flag is flipped first, then the completion record for this event and
            // instanceTime is written or removed; changed makes onDestroy notify other screens.
            changed = true;
            completed = !completed;
            if (completed) {
                EventTracker.onEvent("schedule.done", null);
                EventStore.getInstance().markComplete(event.eventId, instanceTime);
            } else {
                EventStore.getInstance().deleteComplete(event.eventId, instanceTime);
            }
            ToastUtils.showLongToast(this, getString(completed ?
                    R.string.event_complete_text : R.string.event_cancel_complete_text));
            bindCompleteState();
        }
    }

    /**
     * The button text names the opposite action. INVISIBLE keeps the done overlay's space in the
     * layout, and bindColors follows so the header matches.
     */
    private void bindCompleteState() {
        if (completed) {
            mCompleteText.setText(R.string.event_cancel_complete);
            mCompleteIcon.setSelected(true);
            mDoneView.setVisibility(View.VISIBLE);
        } else {
            mCompleteText.setText(R.string.event_complete);
            mCompleteIcon.setSelected(false);
            mDoneView.setVisibility(View.INVISIBLE);
        }
        bindColors();
    }

    @OnClick(R.id.map_group)
    public void onClickMap() {
        if (null == event) return;
        // Both coordinates are required. The geo: URI lets any map app handle it, and the catch
        // shows a toast when startActivity throws because no app can.
        if (TextUtils.isEmpty(event.locLat) || TextUtils.isEmpty(event.locLon)) return;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + event.locLat + "," + event.locLon
                    + "?q=" + Uri.encode(event.location) + "&z=19")));
        } catch (Exception e) {
            Toast.makeText(this, R.string.no_found_map_app, Toast.LENGTH_LONG).show();
        }
    }
}
