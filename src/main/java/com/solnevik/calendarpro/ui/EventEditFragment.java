/*
 * Edits one stored calendar event inside the form inherited from EventFragment. initData reads the
 * id, original time, occurrence time and state from the arguments, loads the event from EventStore
 * and fills the inherited form fields (type, reminders, address, repeat rule) plus the stored
 * participants. onViewCreated then pushes those values into the views through initViews. saveEvent
 * copies the form back onto the same EventInfo and writes it with updateEvent when state is 2, or
 * with updateRepeatEvent for any other state. Missing arguments or a missing event finish the host
 * activity.
 */
package com.solnevik.calendarpro.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.exception.WeekNames;
import com.solnevik.calendarpro.model.ContactBundle;
import com.solnevik.calendarpro.contact.ui.ContactSelectActivity;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.event.mode.Address;
import com.solnevik.calendarpro.event.mode.Contact;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventParticipant;
import com.solnevik.calendarpro.utils.EventTypeManager;
import com.solnevik.calendarpro.utils.ToastUtils;
import com.solnevik.calendarpro.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EventEditFragment extends EventFragment {

    /**
     * Participants already stored for the event, built in initData; refreshPersons shows them
     * ahead of the newly picked contacts, but they are not sent to the contact picker.
     */
    List<Contact> participants = new ArrayList<>();
    private String eventId;
    /**
     * From the "state" argument, default 2; it picks between updateEvent and updateRepeatEvent on
     * save and decides whether the start date is moved in initData.
     */
    private int state;
    private long originalTime;
    /**
     * The "time" argument in milliseconds, default -1; gives the target date when state is not 2
     * and is passed to updateRepeatEvent in seconds.
     */
    private long time;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    protected boolean isDefaultIndex() {
        return true;
    }

    private void initViews() {
        // initData only finishes the activity and returns, so the view can still be created
        // without an event; this guard keeps the refresh calls below from using a null event.
        if (event == null) {
            getActivity().finish();
            return;
        }
        refreshAdvanceText();
        refreshAddressView();
        refreshTimeTexts();
        mAllDayView.setOpen(event.allDay == 1,false);
        mRepeatValue.setText(WeekNames.getRepeatString(repeatRule, false, false));
        mEventTitle.setText(event.content);
        mEventTitle.setSelection(mEventTitle.getText().length());
        // For state 0, or state 2 when the loaded event has a non-zero originalTime, the repeat
        // fields are cleared on the event and the whole repeat group is hidden; the repeatRule
        // field still holds the rule read in initData, and saveEvent copies that field back.
        if (state == 0 || (state == 2 && event.originalTime != 0)) {
            event.repeat = "";
            event.eventRecurrence = null;
            event.repeatEndTime = null;
            mRepeatGroupAll.setVisibility(View.GONE);
        }
       // The participant row is hidden whatever the state.
       mPersonGroup.setVisibility(View.GONE);
    }

    @Override
    public void onClickPerson() {
        // The picker gets the server ids of contacts picked in this screen only, plus the event id
        // and original time; code 2 is the one onPersonSelect accepts.
        ArrayList<String> ids = new ArrayList<>();
        for (Contact c : contacts) {
            ids.add(c.serverId);
        }
        ContactSelectActivity.start(getActivity(), 2,
                event.eventId, event.originalTime, ids);
    }

    @Override
    public void onPersonSelect(ContactBundle bundles) {
        // Only results with code 2 are handled; the picked list replaces contacts entirely, and a
        // null list leaves it empty without refreshing the row.
        if (bundles.contactCount == 2) {
            contacts.clear();
            if (bundles.contacts != null) {
                contacts.addAll(bundles.contacts);
                refreshPersons();
            }
        }
    }


    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle == null) {
            getActivity().finish();
            return;
        }
        eventId = bundle.getString("event_id");
        originalTime = bundle.getLong("original_time", 0);
        time = bundle.getLong("time", -1);
        state = bundle.getInt("state", 2);
        // Both the id and the original time are needed to find the event; a null result ends the
        // activity.
        event = EventStore.getInstance().loadEventById(eventId, originalTime);
        if (event == null) {
            getActivity().finish();
            return;
        }
        event.loadAdvance();
        event.parseRepeat(true);
        // Moves the event to the date of time while keeping its time of day and length: an event
        // 09:00–10:30 on one day, with time on another day, becomes 09:00 on that day and ends
        // 5400 seconds later.
        if (state != 2) {
            Calendar tmp = Calendar.getInstance();
            tmp.setTimeInMillis(time);
            Calendar origin = Calendar.getInstance();
            // startTime and endTime are stored in seconds, hence the conversion to milliseconds
            // for Calendar.
            origin.setTimeInMillis(event.startTime * 1000L);
            origin.set(tmp.get(Calendar.YEAR), tmp.get(Calendar.MONTH), tmp.get(Calendar.DATE));
            // The end is computed before startTime is overwritten because the length needs the old
            // start.
            long endTime = origin.getTimeInMillis() / 1000 + event.endTime - event.startTime;
            event.startTime = origin.getTimeInMillis() / 1000;
            event.endTime = endTime;
        }
        eventType = EventTypeManager.getInstance().getEventTypeById(event.getTypeId());
        // Falls back to the type with id "0" when the event's type id is unknown.
        if (eventType == null) {
            eventType = EventTypeManager.getInstance().getEventTypeById("0");
        }
        advanceMinutes = event.advance;
        advanceLabels = getResources().getStringArray(R.array.event_advance);
        // advanceValues is filled in the same order as advanceLabels so one index selects both.
        int[] tmp = getResources().getIntArray(R.array.event_advance_value);
        advanceValues = new ArrayList<>();
        for (int t : tmp) {
            advanceValues.add(t);
        }
        address = new Address();
        address.locationName = event.location;
        address.locationLat = ConvertUtils.stringToDouble(event.locLat);
        address.locationLon = ConvertUtils.stringToDouble(event.locLon);
        repeatRule = event.eventRecurrence;
        repeatEnd = event.repeatEndTime;
        // Stored participants are looked up by the event's originalUUID with code 2; each becomes
        // a Contact with the participant's eventId, display name and avatar.
        List<EventParticipant> participantList =
                EventStore.getInstance().queryParticipant(event.originalUUID, 2);
        if (participantList != null && !participantList.isEmpty()) {
            for (EventParticipant participant : participantList) {
                Contact p = new Contact();
                p.serverId = participant.eventId;
                p.name = participant.displayName;
                p.avatar = participant.avatar;
                participants.add(p);
            }
        }
    }

    @Override
    protected void refreshPersons() {
        // Stored participants come first, then picked contacts; duplicates are not removed.
        List<Contact> all = new ArrayList<>();
        all.addAll(participants);
        all.addAll(contacts);
        if (all.isEmpty()) {
            mNoPersonView.setVisibility(View.VISIBLE);
            mHasPerson.setVisibility(View.INVISIBLE);
        } else {
            mNoPersonView.setVisibility(View.INVISIBLE);
            mHasPerson.setVisibility(View.VISIBLE);
            mPersonView.refresh(all);
        }
    }

    @Override
    public boolean save() {
        return true;
    }

    public EventInfo saveEvent() {
        EventInfo updateInfo = null;
        String eventTitle = mEventTitle.getText().toString();
        // The second check rejects whitespace-only titles: "   " trims to empty and shows the
        // toast, returning null.
        if (TextUtils.isEmpty(eventTitle) || TextUtils.isEmpty(eventTitle.trim())) {
            ToastUtils.showLongToast(getActivity(), getString(R.string.event_title_empty));
            return null;
        }
        eventTitle = eventTitle.trim();
        // If the no-alarm value is among the chosen minutes the whole list is emptied, so hasAlarm
        // below becomes 0.
        if (advanceMinutes.contains(EventInfo.NO_ALARM)) {
            advanceMinutes.clear();
        }
        event.eventRecurrence = repeatRule;
        event.advance = advanceMinutes;
        event.hasAlarm = advanceMinutes.isEmpty() ? 0 : 1;
        event.content = eventTitle;
        // The update time is stored in seconds and syncState is reset to 0 on every save.
        event.updatetime = System.currentTimeMillis() / 1000;
        event.syncState = EventInfo.SYNC_STATE_NO;
        event.type = eventType.type;
        event.channelId = eventType.id;
        event.repeat = event.eventRecurrence == null ? null : event.eventRecurrence.toString();
        // Location fields are cleared first so old coordinates do not survive when the new address
        // has no valid map position; the location name is kept even then.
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
        // The store's result is returned to the caller; null is returned earlier only for an empty
        // title.
        if (state == 2) {
            updateInfo = EventStore.getInstance().updateEvent(event);
        } else {
            updateInfo = EventStore.getInstance().updateRepeatEvent(event, time / 1000, state);
        }
        return updateInfo;
    }
}
