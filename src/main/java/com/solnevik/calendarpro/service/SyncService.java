/*
 * Runs one of three sync jobs chosen by the intent's integer "type" extra: 0 uploads pending
 * events, 1 runs a full sync, and 2 syncs the Google calendar. The static start methods set that
 * extra. IntentService queues the intents and runs them one at a time on a worker thread, and each
 * job catches and prints its own exceptions.
 */
package com.solnevik.calendarpro.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.model.FlagHolder;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.remind.RemindManager;
import com.solnevik.calendarpro.utils.AppContext;
import com.solnevik.calendarpro.utils.EventTypeManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据同步相关的服务
 * <p>
 */

public class SyncService extends IntentService {
    public SyncService() {
        super("event_sync");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            // A missing extra defaults to 1, the full sync; unknown values do nothing.
            switch (intent.getIntExtra("type", 1)) {
                case 0:
                    uploadEvents();
                    break;
                case 1:
                    syncAll();
                    break;
                case 2:
                    syncGoogle();
                    break;
            }
        }
    }

    private void syncGoogle() {
        try {
            CalendarSyncApi.getInstance().syncGoogleCalendar();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void uploadEvents() {
        try {
            CalendarSyncApi.getInstance().uploadAgendas(EventStore.getInstance().getUploadEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Channels are synced first, then shared events are refreshed, then local pending events are
     * uploaded before remote agendas are pulled; after that FlagHolder is posted and reminders are
     * rebuilt. One try block covers every step, so a failure skips all later steps, including the
     * reminder reset.
     */
    private void syncAll() {
        try {
            CalendarSyncApi.getInstance().syncChannel();
            EventTypeManager.getInstance().refreshShareEvent();
            CalendarSyncApi.getInstance().uploadAgendas(EventStore.getInstance().getUploadEvent());
            CalendarSyncApi.getInstance().syncAgendas();
            EventBus.getDefault().post(new FlagHolder());
            RemindManager.resetRemindInStart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startSyncGoogle() {
        AppContext.getContext()
                .startService(new Intent(AppContext.getContext(), SyncService.class).putExtra("type", 2));
    }

    public static void startSync() {
        AppContext.getContext()
                .startService(new Intent(AppContext.getContext(), SyncService.class).putExtra("type", 1));
    }


    public static void startUpload() {
        AppContext.getContext()
                .startService(new Intent(AppContext.getContext(), SyncService.class).putExtra("type", 0));
    }

}
