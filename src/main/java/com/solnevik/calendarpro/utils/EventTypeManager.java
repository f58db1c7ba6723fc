/*
 * Lazily created singleton holding the event type catalogue. Default types are parsed from a JSON
 * list in AppSettings or a built-in list, channel types are read from EventStore, and an
 * id-to-type map is built from both. Every change to either list goes through rebuildTypeMap, so
 * id lookups see current contents. Shared types are inserted second, so a shared type with the
 * same id as a default replaces it in the map. loadDefaultEventType swaps in the server list
 * asynchronously, and the getters return the live lists, not copies.
 */
package com.solnevik.calendarpro.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.setting.AppSettings;

import bolts.Continuation;
import bolts.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventTypeManager {
    private static EventTypeManager instance;
    /**
     * 默认的事件类型
     */
    private List<EventType> defaultEventTypes;
    /**
     * 分享的共享日历
     */
    private List<EventType> shareCalendarTypes;
    /**
     * 所有
     */
    private Map<String,EventType> eventTypeMap;


    private EventTypeManager() {
        defaultEventTypes = null;
        shareCalendarTypes = null;
        initialize();
    }

    public static EventTypeManager getInstance() {
        // The first call runs initialize, which reads AppSettings and EventStore.
        if (instance == null) {
            instance = new EventTypeManager();
        }
        return instance;
    }

    private void initialize() {
        // Both collections must exist before refreshShareEvent runs, since it clears one and
        // rebuilds the other.
        shareCalendarTypes = new ArrayList<>();

        eventTypeMap = new HashMap<>();

        String json = getDefaultEventTypeJson();
        // The anonymous TypeReference carries the ArrayList<EventType> element type to fastjson.
        defaultEventTypes = JSON.parseObject(json, new TypeReference<ArrayList<EventType>>() {
        }.getType());

        refreshShareEvent();
    }

    private void rebuildTypeMap(){
        // The map is cleared and refilled rather than patched, so ids dropped from either list
        // vanish from lookups.
        eventTypeMap.clear();
        for (EventType eventType : defaultEventTypes){
            eventTypeMap.put(eventType.id,eventType);
        }
        for (EventType eventType : shareCalendarTypes){
            eventTypeMap.put(eventType.id,eventType);
        }
    }

    public void refreshShareEvent() {
        List<EventType> eventTypeList = EventStore.getInstance().getChannels();
        // The same list object is cleared and refilled, so references returned earlier by
        // getShareCalendar see the new channels.
        shareCalendarTypes.clear();
        shareCalendarTypes.addAll(eventTypeList);
        rebuildTypeMap();
    }

    public boolean hasEventType(String id){
        // True for ids of both default and shared types.
        return eventTypeMap.containsKey(id);
    }

    public List<EventType> getShareCalendar() {
        return shareCalendarTypes;
    }

    public List<EventType> getDefaultEvents() {
        return defaultEventTypes;
    }

    public EventType getEventTypeById(String id) {
        return eventTypeMap.get(id);
    }

    /**
     * 加载默认事件类型
     */
    public void loadDefaultEventType() {
        // On completion the callback assigns a new list object. References returned earlier by
        // getDefaultEvents keep the old list, and a task without a result leaves the current types
        // in place.
        CalendarSyncApi.getInstance().getDefaultEventTypes()
                .continueWith(new Continuation<List<EventType>, Object>() {
                    @Override
                    public Object then(Task<List<EventType>> task) throws Exception {
                        if (task != null && task.getResult() != null) {
                            defaultEventTypes = task.getResult();
                            rebuildTypeMap();
                        }
                        return null;
                    }
                });
    }

    public List<String> getColorList() {
        // A fresh list is built on every call.
        List<String> colors = new ArrayList<>();
        colors.add("#09bac7");
        colors.add("#bc10c1");
        colors.add("#3e27f1");
        colors.add("#96c20b");
        colors.add("#c19110");
        colors.add("#d56331");
        colors.add("#8a5eff");
        colors.add("#c24c60");
        colors.add("#4f9b88");
        colors.add("#af9b8c");
        return colors;
    }

    private String getDefaultEventTypeJson() {
        // A stored JSON array overrides the built-in list below.
        String id = AppSettings.getString("event_type_default_list");
        if (TextUtils.isEmpty(id)) {
            // Built-in fallback of five types with ids "0" to "4", each with type 0 and its own
            // color.
            id = "[    {        \"id\": \"0\",        \"name\": \"工作\",        \"type\": 0,        \"color\": \"#278adb\"    },    {        \"id\": \"1\",        \"name\": \"娱乐\",        \"type\": 0,        \"color\": \"#f3bb00\"    },    {        \"id\": \"2\",        \"name\": \"学习\",        \"type\": 0,        \"color\": \"#0db84f\"    },    {        \"id\": \"3\",        \"name\": \"运动\",        \"type\": 0,        \"color\": \"#e85454\"    },    {        \"id\": \"4\",        \"name\": \"纪念日\",        \"type\": 0,        \"color\": \"#7485ff\"    }]";
        }
        return id;
    }

}
