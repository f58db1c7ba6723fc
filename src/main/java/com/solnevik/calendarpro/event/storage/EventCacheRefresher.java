/*
 * Computes the occurrence times of calendar events, writes them to EventStore's cache, then
 * signals listeners and schedules reminders. refreshCacheEvent first clears an event's old cache.
 * It returns one time for a non-repeating event and otherwise expands the rule through
 * buildOccurrences. refreshCacheEvents does this for a list, refreshWorkCacheAndRemind applies it
 * to EventStore's work events, and refreshCacheEventInBackground runs the single-event path on
 * executor. EventInfo times are in seconds and are multiplied by 1000 to get milliseconds.
 */
package com.solnevik.calendarpro.event.storage;

import bolts.Task;

import android.text.TextUtils;

import com.solnevik.calendarpro.config.HolidayManager;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.exception.AppException;
import com.solnevik.calendarpro.exception.RecurrenceExpander;
import com.solnevik.calendarpro.exception.RecurrenceRule;
import com.solnevik.calendarpro.exception.Iso8601Time;
import com.solnevik.calendarpro.model.FlagHolder;
import com.solnevik.calendarpro.remind.RemindManager;
import com.solnevik.calendarpro.setting.login.account.LoginManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class EventCacheRefresher {

    /**
     * A shared pool of five threads for background refreshes, so refreshes of different events may
     * run at the same time.
     */
    public static final Executor executor = Executors.newFixedThreadPool(5);

    /**
     * Pairs an event with its occurrence start times in milliseconds.
     */
    public static class EventOccurrences {
        public EventInfo event;
        public long[] times;
    }

    // 根据EventInfo计算缓存，不需要写入数据库
    private static EventOccurrences buildOccurrences(EventInfo event) {

        // Returns null for hidden events, for events missing a repeat string or a parsed
        // recurrence, and when expansion throws AppException; callers treat null as nothing to
        // cache.
        if (!event.isShow()) {
            return null;
        }

        if (!TextUtils.isEmpty(event.repeat) && event.eventRecurrence != null) {
            RecurrenceExpander expander = new RecurrenceExpander();
            Iso8601Time startTime = new Iso8601Time();
            startTime.set(event.startTime * 1000L);
            RecurrenceRule recurrenceRule = new RecurrenceRule(event.repeat, null, null, null);
            try {
                Calendar cacheEnd = Calendar.getInstance();
                // set(year, month, day) keeps the current time of day, so the window ends on 1
                // January 2100 at the present clock time; month 0 is January.
                cacheEnd.set(2100, 0, 1);
                // The lower bound sits one millisecond before the first start so that the start
                // itself falls inside the window. For startTime 1000 s the bound is 999999 ms
                // against a start of 1000000 ms.
                long[] times = expander.expand(startTime, recurrenceRule, event.startTime * 1000L - 1, cacheEnd.getTimeInMillis(), false);
                EventOccurrences eventOccurrences = new EventOccurrences();
                eventOccurrences.event = event;
                eventOccurrences.times = times;
                return eventOccurrences;
            } catch (AppException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public static void refreshCacheEventInBackground(final EventInfo event) {
        // Each step gets its own event.clone() result instead of the caller's event. The cache is
        // written with the login check off, and then FlagHolder is posted and the reminder is set.
        Task.call(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                EventOccurrences eventOccurrences = refreshCacheEvent(event.clone());
                EventStore.getInstance().addCache(eventOccurrences, false);
                EventBus.getDefault().post(new FlagHolder());
                RemindManager.setRemind(event.clone());
                return null;
            }
        }, executor);
    }

    // 清除旧缓存并计算缓存
    public static EventOccurrences refreshCacheEvent(EventInfo event) {
        // This runs before the visibility check, so an event that is no longer shown still has its
        // old cache cleared, and the method returns null for it.
        EventStore.getInstance().cleanCacheEvent(event, false);

        if (!event.isShow()) {
            return null;
        }

        event.parseRepeat(true);
        if (event.eventRecurrence == null) {
            EventOccurrences eventOccurrences = new EventOccurrences();
            eventOccurrences.event = event;
            // A non-repeating event yields exactly one time, its start.
            eventOccurrences.times = new long[]{event.startTime * 1000L};
            return eventOccurrences;
        }
        event.loadUpdateDay();
        return buildOccurrences(event);
    }

    public static void refreshCacheEvents(List<EventInfo> eventInfos, boolean exceptLoginCheck) {
        if (eventInfos == null || eventInfos.isEmpty()) {
            return;
        }
        List<EventOccurrences> singleEvents = new ArrayList<>();
        for (EventInfo event : eventInfos) {
            EventOccurrences eventOccurrences = refreshCacheEvent(event);
            if (eventOccurrences != null) {
                // With exceptLoginCheck set, a logged-out user ends the whole method here. Caches
                // already cleared for earlier events stay empty, the pending single-occurrence
                // batch is never written, and no FlagHolder or reminders follow.
                if (exceptLoginCheck) {
                    if (LoginManager.getIns().getUserInfo() == null) {
                        return;
                    }
                }
                if (eventOccurrences.times != null && eventOccurrences.times.length != 0) {
                    // One-time events are collected and written together after the loop, while
                    // repeating events are written at once with one addCache call each.
                    if (eventOccurrences.times.length == 1) {
                        singleEvents.add(eventOccurrences);
                    } else {
                        EventStore.getInstance().addCache(eventOccurrences, exceptLoginCheck);
                    }
                }
            }
        }
        EventStore.getInstance().addCache(singleEvents, exceptLoginCheck);
        EventBus.getDefault().post(new FlagHolder());
        RemindManager.setReminds(eventInfos);
    }

    public static boolean isWork(Calendar calendar) {
        return !HolidayManager.getInstance().isXiu(calendar);
    }

    public static void refreshWorkCacheAndRemind() {
        List<EventInfo> workEvents = EventStore.getInstance().queryWorkEvent();
        // Passes false, so these refreshes never stop on the login check.
        refreshCacheEvents(workEvents, false);
    }
}
