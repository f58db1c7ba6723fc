/*
 * Runs note sync on the IntentService worker thread. Local notes are uploaded first and remote
 * notes pulled after, then an AddFlag event is posted on the default EventBus so listeners can
 * refresh.
 */
package com.solnevik.calendarpro.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.solnevik.calendarpro.model.AddFlag;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.utils.AppContext;

import org.greenrobot.eventbus.EventBus;

/**
 * 同步笔记数据
 * <p>
 */

public class NoteSyncService extends IntentService {

    public NoteSyncService(){
        super("note_sync");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
            CalendarSyncApi.getInstance().uploadNotes();
            CalendarSyncApi.getInstance().syncNotes();
            EventBus.getDefault().post(new AddFlag());

    }

    /**
     * Uses the application-wide context, so callers need no context of their own.
     */
    public static void startSync(){
        AppContext.getContext().startService(new Intent(AppContext.getContext(),NoteSyncService.class));
    }
}
