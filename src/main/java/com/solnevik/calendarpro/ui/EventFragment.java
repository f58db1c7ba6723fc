/*
 * Builds the add-event form. On view creation it fills an EventInfo with a start rounded up to the
 * next half hour, a one-hour length, the type with id "0" and the default reminder, then shows
 * those values in the title, time, reminder, repeat, address, map and participant rows. Dialogs
 * and child activities report choices back through listener callbacks and onActivityResult. Each
 * callback updates the shared fields (event, eventType, advanceMinutes, repeatRule, address,
 * contacts) and refreshes its row. save() copies the fields into the event and stores it locally.
 * It then requests a background upload, or, when contacts were picked, uploads the event and its
 * participants before closing the screen.
 */
package com.solnevik.calendarpro.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.solnevik.calendarpro.exception.RepeatRule;
import com.solnevik.calendarpro.exception.WeekNames;
import com.solnevik.calendarpro.model.ContactBundle;
import com.solnevik.calendarpro.model.FlagHolder;
import com.solnevik.calendarpro.model.AddEvent;
import com.solnevik.calendarpro.contact.ui.ContactSelectActivity;
import com.solnevik.calendarpro.contact.widget.ContactPersonView;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.dialog.AdvanceDialog;
import com.solnevik.calendarpro.dialog.EventTimeDialog;
import com.solnevik.calendarpro.dialog.RepeatDialog;
import com.solnevik.calendarpro.event.storage.EventSettings;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.event.mode.Address;
import com.solnevik.calendarpro.event.mode.Contact;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventParticipant;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.service.SyncService;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.utils.AppContext;
import com.solnevik.calendarpro.utils.ByteLengthTextWatcher;
import com.solnevik.calendarpro.utils.ClickThrottle;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.utils.EventTypeManager;
import com.solnevik.calendarpro.utils.DateUtils;
import com.solnevik.calendarpro.utils.ToastUtils;
import com.solnevik.calendarpro.utils.ConvertUtils;
import com.solnevik.calendarpro.widget.EventTypeColorView;
import com.solnevik.calendarpro.widget.SwitchButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * <p>
 * 添加事件页面
 */
public class EventFragment extends AddBaseFragment implements TextWatcher,
        ContactPersonView.MoreListener, AdvanceDialog.AdvanceSelectListener, EventTimeDialog.TimeSelectListener,
        RepeatDialog.RepeatListener, SwitchButton.OnCheckChangeListener {
    /**
     * Title input, saved trimmed as event.content. Two watchers follow it: this fragment toggles
     * the clear button, and a ByteLengthTextWatcher is created with 400.
     */
    @Bind(R.id.event_title)
    EditText mEventTitle;
    @Bind(R.id.clean_title)
    View mCleanTitle;
    @Bind(R.id.event_type_name)
    TextView mEventTypeView;

    @Bind(R.id.color_view)
    EventTypeColorView mColorView;
    @Bind(R.id.advance_value)
    TextView mAdvanceValue;
    @Bind(R.id.repeat_value)
    TextView mRepeatValue;

    /**
     * Start and end each use two text views; refreshTimeTexts picks their patterns from
     * event.allDay.
     */
    @Bind(R.id.start_year)
    TextView mStartYear;
    @Bind(R.id.start_date)
    TextView mStartDate;
    @Bind(R.id.end_year)
    TextView mEndYear;
    @Bind(R.id.end_date)
    TextView mEndDate;
    @Bind(R.id.all_day_button)
    SwitchButton mAllDayView;

    /**
     * mAddressValue holds the row caption; mAddressSelectValue holds the picked location name and
     * is hidden while no address is set.
     */
    @Bind(R.id.address_text_value)
    TextView mAddressValue;
    @Bind(R.id.address_value)
    TextView mAddressSelectValue;
    /**
     * Map preview. Its lifecycle calls are forwarded from this fragment, and it is shown only when
     * the picked address has coordinates that ConvertUtils.isAvailedMap accepts.
     */
    @Bind(R.id.map_view)
    MapView mMapView;
    @Bind(R.id.map_view_group)
    View mMapViewGroup;
    @Bind(R.id.repeat_group)
    View mRepeatGroupAll;

    /**
     * mHasPerson and mNoPersonView are shown one at a time by refreshPersons, depending on whether
     * contacts is empty.
     */
    @Bind(R.id.person_group)
    View mPersonGroup;
    @Bind(R.id.has_person_group)
    View mHasPerson;
    @Bind(R.id.person_view)
    ContactPersonView mPersonView;
    @Bind(R.id.no_person_group)
    View mNoPersonView;
    @Bind(R.id.person_more)
    View mPersonMore;

    /**
     * Patterns come from string resources and are used by refreshTimeTexts: this one plus
     * timeFormat for timed events, the two all-day formats when event.allDay is 1.
     */
    private SimpleDateFormat fullDateFormat = new SimpleDateFormat(
            AppContext.getContext().getString(R.string.date_format_1), Locale.getDefault());
    private SimpleDateFormat allDayYearFormat = new SimpleDateFormat(
            AppContext.getContext().getString(R.string.date_format_2), Locale.getDefault());
    private SimpleDateFormat allDayDateFormat = new SimpleDateFormat(
            AppContext.getContext().getString(R.string.date_format_3), Locale.getDefault());
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",
            Locale.getDefault());


    /**
     * 事件信息
     */
    EventInfo event = null;
    /**
     * 类型信息
     */
    EventType eventType;

    /**
     * 提醒时间
     */
    List<Integer> advanceMinutes;

    /**
     * 两个数组一一对应
     * 提醒的地方，方便通过index进行查找
     */
    String[] advanceLabels;
    /**
     * Parallel to advanceLabels: the minute value at index i is shown with the label at index i,
     * so both resources need the same order and length.
     */
    List<Integer> advanceValues;
    /**
     * 重复时间
     */
    RepeatRule repeatRule;
    /**
     * Bound derived in onRepeat from the rule's end. It is null when there is no rule or the rule
     * has no end, and onTimeSelect compares the start time against it.
     */
    Calendar repeatEnd;
    /**
     * 地址信息
     */
    Address address;

    /**
     * Taken from mMapView in initViews, where zoom is fixed at 16 and gestures are turned off;
     * refreshAddressView only recenters it.
     */
    AMap map;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_event_add, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before initViews, which reads the widgets. initData must come before
        // initViews, because initViews shows event, eventType and advanceMinutes.
        ButterKnife.bind(this, view);

        initData();
        initViews();

        // Hands the saved state to the map view, which the map SDK expects as part of its
        // lifecycle.
        mMapView.onCreate(savedInstanceState);
    }

    /**
     * 显示键盘
     */
    protected void showKeyboard() {
        // Posts the request 300 ms later, after the view has been laid out. The null check covers
        // the fragment being unbound during the delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mEventTitle != null) {
                    InputMethodManager manager = ((InputMethodManager) mEventTitle.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE));
                    manager.showSoftInput(mEventTitle, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 300);
    }

    /**
     * 隐藏键盘
     */
    protected void hideKeyboard() {
        ((InputMethodManager) mEventTitle.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                mEventTitle.getWindowToken(), 0);
    }

    /**
     * Pause, destroy and resume are forwarded to mMapView so the map follows the fragment's
     * lifecycle.
     */
    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mMapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 刷新开始和结束时间
     */
    protected void refreshTimeTexts() {
        // Times are kept in seconds, so each one is multiplied by 1000 before formatting; a
        // startTime of 3600 is formatted as 3600000 ms.
        mStartYear.setText((event.allDay == 1 ? allDayYearFormat : fullDateFormat).format(event.startTime * 1000));
        mStartDate.setText((event.allDay == 1 ? allDayDateFormat : timeFormat).format(event.startTime * 1000));
        mEndYear.setText((event.allDay == 1 ? allDayYearFormat : fullDateFormat).format(event.endTime * 1000));
        mEndDate.setText((event.allDay == 1 ? allDayDateFormat : timeFormat).format(event.endTime * 1000));
    }

    /**
     * 初始化事件信息
     */
    protected void initData() {
        // Every call starts a fresh draft, so the event, type, reminder list and times are all
        // replaced.
        event = new EventInfo();
        eventType = EventTypeManager.getInstance().getEventTypeById("0");
        //默认提醒时间
        advanceMinutes = new ArrayList<>();
        // The list must be mutable because save may clear it; onAdvanceSelect replaces it
        // outright.
        advanceMinutes.add(EventSettings.getDefaultAdvance());

        advanceLabels = getResources().getStringArray(R.array.event_advance);
        // Copied into a List so refreshAdvanceText can call indexOf to find a minute value's label
        // index.
        int[] values = getResources().getIntArray(R.array.event_advance_value);
        advanceValues = new ArrayList<>();
        for (int value : values) {
            advanceValues.add(value);
        }

        Calendar cal = Calendar.getInstance();
        // An explicit "time" argument is used as given, with no rounding. Otherwise the start is
        // now, or the "day_time" day at the current clock time, and it is then rounded up.
        if (getArguments() != null && getArguments().containsKey("time")) {
            cal.setTimeInMillis(getArguments().getLong("time", System.currentTimeMillis()));
        } else {
            if (getArguments() != null && getArguments().containsKey("day_time")) {
                long dayTime = getArguments().getLong("day_time", System.currentTimeMillis());
                Calendar dayCal = Calendar.getInstance();
                dayCal.setTimeInMillis(dayTime);

                // Keeps the day from day_time but takes the hour and minute from the clock; with a
                // current time of 14:10 that day becomes 14:10 before rounding.
                dayCal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
                dayCal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
                cal.setTimeInMillis(dayCal.getTimeInMillis());
            }
            // Rounds up to the next half hour: 14:10 becomes 14:30, and 14:30 or 14:45 become
            // 15:00. Adding the hour at 23:45 rolls over into the next day.
            int minute = cal.get(Calendar.MINUTE);
            if (minute < 30) {
                cal.set(Calendar.MINUTE, 30);
            } else {
                cal.add(Calendar.HOUR_OF_DAY, 1);
                cal.set(Calendar.MINUTE, 0);
            }
        }

        // Seconds are cleared and the value is turned into seconds, the unit used for every
        // EventInfo time here.
        event.startTime = DateUtils.clearSecond(cal.getTimeInMillis()) / 1000;
        // An "endTime" argument in milliseconds is used when present. Otherwise the event lasts
        // one hour, so a 14:30 start ends at 15:30 (3600 seconds later).
        if (getArguments() != null && getArguments().containsKey("endTime")) {
            event.endTime = getArguments().getLong("endTime", System.currentTimeMillis()) / 1000;
        } else {
            event.endTime = event.startTime + 3600;
        }
    }

    /**
     * Delivered on the main thread. Only bundles whose contactCount is 0 are applied. The list is
     * cleared first, so a bundle with null contacts empties it but does not refresh the rows.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onPersonSelect(ContactBundle contactBundle) {
        if (contactBundle.contactCount == 0) {
            contacts.clear();
            if (contactBundle.contacts != null) {
                contacts.addAll(contactBundle.contacts);
                refreshPersons();
            }
        }
    }


    /**
     * Contacts picked as participants. A non-empty list makes save upload the event and
     * participants at once instead of requesting a background upload.
     */
    List<Contact> contacts = new ArrayList<>();

    /**
     * 初始化视图
     */
    private void initViews() {
        // The type row starts from the type loaded in initData, before any choice from
        // onActivityResult.
        mColorView.setColor(eventType.getTypeColor());
        mEventTypeView.setText(eventType.name);
        mPersonView.setMoreListener(this);
        mEventTitle.addTextChangedListener(this);
        mAllDayView.setSwitchCheckListener(this);

        // Second title watcher, created with a limit of 400 for ByteLengthTextWatcher.
        mEventTitle.addTextChangedListener(new ByteLengthTextWatcher(mEventTitle, 400));
        //Map setting
        map = mMapView.getMap();
        map.moveCamera(CameraUpdateFactory.zoomTo(16));
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setZoomGesturesEnabled(false);
        map.getUiSettings().setScrollGesturesEnabled(false);

        // Fills every row from the draft that initData prepared; the address row keeps its layout
        // state until an address is picked.
        refreshAdvanceText();
        refreshTimeTexts();
        refreshPersons();

        // The keyboard is requested only when there are no arguments or the "index" argument is 0.
        if (isDefaultIndex()) {
            showKeyboard();
        }
    }

    /**
     * 是否为默认页（index为0）
     */
    protected boolean isDefaultIndex() {
        return getArguments() == null || getArguments().getInt("index", 0) == 0;
    }

    /**
     * 刷新联系人信息
     */
    protected void refreshPersons() {
        // Exactly one of the two person groups is visible; ContactPersonView gets the list only
        // when it is non-empty.
        if (contacts.isEmpty()) {
            mNoPersonView.setVisibility(View.VISIBLE);
            mHasPerson.setVisibility(View.GONE);
        } else {
            mNoPersonView.setVisibility(View.GONE);
            mHasPerson.setVisibility(View.VISIBLE);
            mPersonView.refresh(contacts);
        }
    }


    @OnClick(R.id.clean_title)
    public void onClickCleanTitle() {
        mEventTitle.setText("");
    }

    @OnClick(R.id.person_group)
    public void onClickPerson() {
        EventTracker.onEvent("sche.set.contact", null);

        // Picking contacts needs a logged-in user with a bound phone. Otherwise the login or
        // phone-binding flow starts and the picker does not open.
        if (LoginManager.getIns().getUserInfo() == null) {
            LoginManager.getIns().startLogin(getActivity(), false);
        } else if (!LoginManager.getIns().isBindPhone()) {
            LoginManager.getIns().startPhone(getActivity());
        } else {
            // The serverIds of the current contacts go to the picker along with the event id and
            // originalTime.
            ArrayList<String> userIds = new ArrayList<>();
            for (Contact contact : contacts) {
                userIds.add(contact.serverId);
            }
            ContactSelectActivity.start(getActivity(), 0, event.eventId, event.originalTime, userIds);
        }
    }

    @Override
    public boolean save() {
        // A title that is empty or only whitespace shows a toast and returns false, so nothing is
        // stored.
        String title = mEventTitle.getText().toString();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(title.trim())) {
            ToastUtils.showLongToast(getActivity(), getString(R.string.event_title_empty));
            return false;
        }
        title = title.trim();
        EventTracker.onEvent("schedule.add", null);

        // 判断是不是无提醒，去掉EventInfo.NO_ALARM
        if (advanceMinutes.contains(EventInfo.NO_ALARM)) {
            advanceMinutes.clear();
        }

        event.originalTime = 0;
        event.eventRecurrence = repeatRule;
        event.advance = advanceMinutes;
        event.hasAlarm = advanceMinutes.isEmpty() ? 0 : 1;
        // create and updatetime share one timestamp in seconds; the rest of the record comes from
        // the form state.
        event.create = System.currentTimeMillis() / 1000;
        event.content = title;
        event.status = EventInfo.STATUS_ADD;
        event.userCount = 1;
        event.updatetime = event.create;
        event.syncState = EventInfo.SYNC_STATE_NO;
        event.type = eventType.type;
        event.channelId = eventType.id;
        // Location fields default to empty strings. Coordinates are stored only when
        // ConvertUtils.isAvailedMap accepts them, so an address without a valid position keeps
        // just its name.
        event.locLat = "";
        event.locLon = "";
        event.location = "";
        if (address != null) {
            event.location = address.locationName;
            if (ConvertUtils.isAvailedMap(address.locationLat, address.locationLon)) {
                event.locLat = String.valueOf(address.locationLat);
                event.locLon = String.valueOf(address.locationLon);
            }
        }

        // Without a logged-in user, userId and organizerId are both empty strings.
        event.userId = LoginManager.getIns().getUserInfo() != null ?
                LoginManager.getIns().getUserInfo().userId : "";
        event.organizerId = event.userId;
        // A new id is a random UUID with its dashes removed. originalUUID gets the same value, and
        // participants are stored under it.
        if (TextUtils.isEmpty(event.eventId)) {
            event.eventId = UUID.randomUUID().toString().replaceAll("-", "");
            event.originalUUID = event.eventId;
        }
        // The event is stored locally before any upload. The two EventBus posts then let
        // subscribers refresh.
        EventStore.getInstance().addEvent(event);

        org.greenrobot.eventbus.EventBus.getDefault().post(new FlagHolder());
        org.greenrobot.eventbus.EventBus.getDefault().post(new AddEvent());

        // With contacts, the event is uploaded directly and false is returned, because the upload
        // callbacks close the screen themselves. Without contacts, SyncService.startUpload is
        // called and true is returned.
        if (contacts != null && !contacts.isEmpty()) {
            addSelfParticipant();
            uploadEvent();
            return false;
        } else {
            addSelfParticipant();
            SyncService.startUpload();
            return true;
        }
    }

    /**
     * 本地添加自己参与者
     */
    private void addSelfParticipant() {
        // Does nothing when no user is logged in. Otherwise it stores the current user as
        // participantType 0 with status 1 under event.originalUUID.
        if (LoginManager.getIns().getUserInfo() != null) {
            EventParticipant participant = new EventParticipant();
            participant.displayName = LoginManager.getIns().getUserInfo().nickName;
            participant.status = 1;
            participant.avatar = LoginManager.getIns().getUserInfo().icon;
            participant.participantId = LoginManager.getIns().getUserInfo().userId;
            participant.participantType = EventParticipant.TYPE_CREATOR;
            EventStore.getInstance().addParticipant(event.originalUUID, participant);
        }
    }

    /**
     * 同步事件
     */
    private void uploadEvent() {
        // Shows the loading indicator, then runs uploadAgendas with a one-element list through
        // bolts.Task.callInBackground and handles the result in the continuation.
        showLoading();
        bolts.Task.callInBackground(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<EventInfo> agendas = new ArrayList<>();
                agendas.add(event);
                return CalendarSyncApi.getInstance().uploadAgendas(agendas);
            }
        }).continueWith(new bolts.Continuation<Boolean, Object>() {
            @Override
            public Object then(bolts.Task<Boolean> task) throws Exception {
                // A null result counts as failure just like false. On failure a toast is shown and
                // the screen closes, and the event stays in local storage.
                if (task.getResult() != null && task.getResult()) {
                    uploadParticipants();
                } else {
                    ToastUtils.showToast(getActivity(), null, R.string.add_person_error);
                    hideLoading();
                    // An AddActivity host is closed through closeActivity; any other host is
                    // finished directly.
                    if (getActivity() instanceof AddActivity) {
                        ((AddActivity) getActivity()).closeActivity();
                    } else {
                        getActivity().finish();
                    }
                }
                return null;
            }
        }, bolts.Task.UI_THREAD_EXECUTOR);
    }

    /**
     * 同步参与者
     */
    private void uploadParticipants() {
        // If no user is logged in at this point, only the loading indicator is hidden and the
        // screen stays open.
        if (LoginManager.getIns().getUserInfo() == null) {
            hideLoading();
        } else {
            // The same list is reused. It first holds only the current user, which is stored
            // locally; it is then cleared and refilled with one entry per contact (participantType
            // 2) for the server call.
            final List<EventParticipant> participants = new ArrayList<>();
            EventParticipant participant = new EventParticipant();
            participant.displayName = LoginManager.getIns().getUserInfo().nickName;
            participant.status = 1;
            participant.avatar = LoginManager.getIns().getUserInfo().icon;
            participant.participantId = LoginManager.getIns().getUserInfo().userId;
            participant.participantType = EventParticipant.TYPE_CREATOR;
            participants.add(participant);
            EventStore.getInstance().addParticipant(event.originalUUID, participants, false);
            participants.clear();
            for (Contact contact : contacts) {
                EventParticipant par = new EventParticipant();
                par.displayName = contact.name;
                par.status = 1;
                par.avatar = contact.avatar;
                par.participantId = contact.serverId;
                par.participantType = EventParticipant.TYPE_WAIT_OKAY;
                participants.add(par);
            }
            // A null task or result shows a toast with null. Only a response status of 200 stores
            // the contacts locally and closes the screen; any other response is passed to
            // ToastUtils and the form stays open.
            CalendarSyncApi.getInstance().addAgendaMembers(participants, event)
                    .continueWith(new bolts.Continuation<JSONObject, Object>() {
                        @Override
                        public Object then(bolts.Task<JSONObject> task) throws Exception {
                            hideLoading();
                            if (task == null || task.getResult() == null) {
                                ToastUtils.showToast(getActivity(), null);
                            } else {
                                JSONObject ret = task.getResult();
                                if (ret != null && ret.getIntValue("status") == 200) {
                                    //添加参与者
                                    EventStore.getInstance().addParticipant(event.originalUUID, participants, false);
                                    if (getActivity() instanceof AddActivity) {
                                        ((AddActivity) getActivity()).closeActivity();
                                    } else {
                                        getActivity().finish();
                                    }
                                } else {
                                    ToastUtils.showToast(getActivity(), ret);
                                }
                            }
                            return null;
                        }
                    }, bolts.Task.UI_THREAD_EXECUTOR);
        }

    }

    /**
     * There is nothing to undo, so closing is always allowed.
     */
    @Override
    public boolean cancel() {
        return true;
    }

    /**
     * 事件类型选择
     */
    @OnClick(R.id.event_type_group)
    public void onClickEventType() {
        // ClickThrottle stops a double tap from opening the type picker twice. Request code 20001
        // is handled in onActivityResult.
        if (ClickThrottle.canClick()) {
            Intent intent = new Intent(getActivity(), EventTypeActivity.class);
            if (eventType != null) {
                intent.putExtra("eventId", eventType.id);
            }
            startActivityForResult(intent, 20001);
            EventTracker.onEvent("sche.set.classify", null);
        }
    }

    /**
     * 提前提醒
     */
    @OnClick(R.id.advance_group)
    public void onClickAdvance() {
        hideKeyboard();
        // The dialog gets the current minute list and reports the choice through onAdvanceSelect.
        new AdvanceDialog(getActivity(), advanceMinutes)
                .setAdvanceSelectListener(this)
                .show();
        EventTracker.onEvent("sche.set.alarm", null);
    }

    /**
     * 重复规则
     */
    @OnClick(R.id.repeat_group)
    public void onClickRepeat() {
        hideKeyboard();
        // A repeat rule can be set only when the event starts and ends on the same day. Otherwise
        // a toast is shown and no dialog opens.
        if (!event.isSameDay()) {
            Toast.makeText(getActivity(), R.string.repeat_event_more_day_toast, Toast.LENGTH_LONG).show();
        } else {
            new RepeatDialog(getActivity(), repeatRule, event.startTime * 1000)
                    .setRepeatListener(this).show();
            EventTracker.onEvent("sche.set.repeat", null);
        }
    }

    /**
     * 时间设置
     */
    @OnClick(R.id.time_group)
    public void onClickTimeSet() {
        hideKeyboard();
        // The dialog edits the shared event; onTimeSelect then redraws the rows and checks the
        // repeat rule.
        new EventTimeDialog(getActivity(), event)
                .setTimeSetListener(this)
                .show();
    }

    @OnClick(R.id.start_time_group)
    public void setStartTimeGroup() {
        hideKeyboard();
        // Same dialog as onClickTimeSet with setSelectType(true); setEndTimeGroup passes false
        // instead.
        new EventTimeDialog(getActivity(), event)
                .setSelectType(true)
                .setTimeSetListener(this)
                .show();
        EventTracker.onEvent("sche.set.begin", null);
    }

    @OnClick(R.id.end_time_group)
    public void setEndTimeGroup() {
        hideKeyboard();
        new EventTimeDialog(getActivity(), event)
                .setSelectType(false)
                .setTimeSetListener(this)
                .show();
        EventTracker.onEvent("sche.set.end", null);
    }

    @OnClick(R.id.address_group)
    public void onClickAddress() {
        // Location permissions are requested through the host AbstractActivity. If they are
        // granted, the address picker starts with request code 20002; if not, a short toast is
        // shown.
        if (ClickThrottle.canClick()) {
            EventTracker.onEvent("sche.set.address", null);
            ((AbstractActivity) getActivity())
                    .invokeWithPermission(new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION
                    }, null, new Runnable() {
                        @Override
                        public void run() {
                            startActivityForResult(new Intent(getActivity(), AddressActivity.class), 20002);
                        }
                    }, new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "需要定位授权", Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so the type and address stay unchanged.
        if (resultCode == AbstractActivity.RESULT_OK) {
            switch (requestCode) {
                case 20001:
                    // The type row is updated only when the lookup returns a type.
                    EventType picked = EventTypeManager.getInstance().getEventTypeById(data.getStringExtra("eventId"));
                    if (picked != null) {
                        eventType = picked;
                        mEventTypeView.setText(eventType.name);
                        mColorView.setColor(eventType.getTypeColor());
                    }
                    break;
                case 20002:
                    // The picked Address replaces the previous one, and the row and map are
                    // redrawn from it.
                    address = (Address) data.getSerializableExtra("data");
                    refreshAddressView();
                    break;
            }
        }
    }

    /**
     * 刷新提醒信息
     */
    protected void refreshAdvanceText() {
        // With NO_ALARM present, only the first label is shown. Otherwise each minute value is
        // mapped to a label through its index in advanceValues, and the labels are joined with
        // commas; two values give "labelA,labelB".
        if (advanceMinutes.contains(EventInfo.NO_ALARM)) {
            mAdvanceValue.setText(advanceLabels[0]);
        } else {
            StringBuilder advanceName = new StringBuilder();
            for (Integer advance : advanceMinutes) {
                if (advanceName.length() != 0) {
                    advanceName.append(",");
                }
                int index = advanceValues.indexOf(advance);
                advanceName.append(advanceLabels[index]);
            }
            mAdvanceValue.setText(advanceName.toString());
        }
    }

    /**
     * 刷新地址视图
     */
    protected void refreshAddressView() {
        // No address, or a blank name, resets the row and hides the name and map. A name whose
        // coordinates fail ConvertUtils.isAvailedMap shows the name without a map.
        if (address == null || TextUtils.isEmpty(address.locationName)) {
            mAddressValue.setText(R.string.event_address_add);
            mMapView.setVisibility(View.GONE);
            mAddressSelectValue.setVisibility(View.GONE);
            mMapViewGroup.setVisibility(View.GONE);
        } else {
            mAddressValue.setText("地址");
            mAddressSelectValue.setVisibility(View.VISIBLE);
            mAddressSelectValue.setText(address.locationName);
            if (!ConvertUtils.isAvailedMap(address.locationLat, address.locationLon)) {
                mMapView.setVisibility(View.GONE);
                mMapViewGroup.setVisibility(View.GONE);
            } else {
                mMapView.setVisibility(View.VISIBLE);
                mMapViewGroup.setVisibility(View.VISIBLE);
                LatLng latLng = new LatLng(address.locationLat, address.locationLon);

                // Only the center moves; the zoom stays at 16 as set in initViews.
                map.moveCamera(CameraUpdateFactory.changeLatLng(latLng));
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The clear button is shown only while the title has text.
        mCleanTitle.setVisibility(TextUtils.isEmpty(mEventTitle.getText().toString()) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onAdvanceSelect(List<Integer> advances) {
        // The dialog's list is adopted and sorted ascending in place, so the reminder text lists
        // smaller values first.
        advanceMinutes = advances;
        Collections.sort(advanceMinutes, new Comparator<Integer>() {
            @Override
            public int compare(Integer integer, Integer t1) {
                return integer.compareTo(t1);
            }
        });
        refreshAdvanceText();
    }

    @Override
    public void onRepeat(RepeatRule repeatRule) {
        this.repeatRule = repeatRule;
        // For a rule with an end, the date is moved one day later, passed through
        // DateUtils.clearTime, and one millisecond is subtracted. The stored bound is thus the
        // last millisecond before that next day's cleared time.
        repeatEnd = this.repeatRule == null ? null : this.repeatRule.parRepeatEnd();
        if (repeatEnd != null) {
            repeatEnd.add(Calendar.DATE, 1);
            repeatEnd.setTimeInMillis(DateUtils.clearTime(repeatEnd.getTimeInMillis()) - 1);
        }
        mRepeatValue.setText(WeekNames.getRepeatString(repeatRule, false, false));
    }

    @Override
    public void onCheckChange(boolean isOpen) {
        // Toggling all-day changes only the flag and the displayed patterns; the stored start and
        // end seconds are kept.
        event.allDay = isOpen ? 1 : 0;
        refreshTimeTexts();
    }

    @Override
    public void onTimeSelect(boolean allDay) {
        refreshTimeTexts();
        // Brings the switch in line with the all-day choice made in the time dialog.
        mAllDayView.setOpen(allDay, false);
        // A multi-day event loses its repeat rule, which matches the same-day rule in
        // onClickRepeat. For a same-day event, a start later than repeatEnd (both in seconds)
        // clears the end on the rule and in repeatEnd.
        if (!event.isSameDay()) {
            if (repeatRule != null) {
                repeatRule = null;
                mRepeatValue.setText(WeekNames.getRepeatString(null, false, false));
            }
        } else {
            if (repeatRule != null) {
                if (repeatEnd != null && event.startTime > repeatEnd.getTimeInMillis() / 1000) {
                    repeatRule.until = "";
                    repeatEnd = null;
                }
            }
        }
    }

    @Override
    public void onMore(boolean more) {
        // INVISIBLE rather than GONE keeps the indicator's space in the row when it is hidden.
        mPersonMore.setVisibility(more ? View.VISIBLE : View.INVISIBLE);
    }


}
