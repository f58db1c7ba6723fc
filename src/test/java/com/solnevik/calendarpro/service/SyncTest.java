/*
 * Runs the app's event and note sync against the test backend reached through AppStart.servers,
 * with each test signing in a fresh account by phone number. runServices makes background work
 * deterministic: it takes every service intent the app started and runs each one as an
 * IntentService on the test thread, in order, before idling the main looper. The helpers store
 * local data, start the sync services and block on bolts tasks. The tests then compare local rows
 * after wiping or altering data, so they depend on the server keeping what earlier syncs uploaded.
 */
package com.solnevik.calendarpro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.IntentService;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.event.mode.ChannelContact;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventParticipant;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.message.database.Message2;
import com.solnevik.calendarpro.message.database.MessageDao;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.note.cache.Note;
import com.solnevik.calendarpro.note.cache.NoteDao;
import com.solnevik.calendarpro.setting.UserUpdateManager;
import com.solnevik.calendarpro.setting.login.SignInTest;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.setting.login.account.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Callable;

import bolts.Task;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    @Before
    public void setUp() {
        AppStart.servers.hashCode();
        // Drops the LoginManager singleton left by an earlier test so no signed-in user carries
        // over.
        LoginManager.instance = null;
    }

    /** Signs in and runs the syncs the login starts (after an old account's data is wiped). */
    static UserInfo login(String phone) throws Exception {
        SignInTest.signIn(phone);
        return runLoginSyncs();
    }

    static UserInfo runLoginSyncs() throws Exception {
        // Login starts its syncs in the background, so this waits, within SignInTest.await's
        // limit, until at least one service start has been recorded before running them.
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null;
            }
        });
        runServices();
        // Read after the syncs ran, so the returned user reflects whatever they updated.
        return LoginManager.getIns().getUserInfo();
    }

    /** Runs the services the app started, one after another, as Android would. */
    static void runServices() throws Exception {
        Intent intent;
        // Reads the next started service on each pass, so services started while another is
        // handled are picked up by the same loop; it ends when none are left.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Only IntentService subclasses can be run this way; any other started service makes
            // asSubclass throw ClassCastException.
            Class<? extends IntentService> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(IntentService.class);
            // handleIntent runs the service's work synchronously on this thread, so the work is
            // done when it returns.
            Robolectric.buildIntentService(cls, intent).create().handleIntent();
        }
        // Runs whatever the services posted back to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void sync() throws Exception {
        SyncService.startSync();
        NoteSyncService.startSync();
        runServices();
    }

    static EventInfo addEvent(String title) {
        EventInfo e = new EventInfo();
        // nanoTime keeps ids unique even when the same title is used twice.
        e.eventId = title + System.nanoTime();
        e.content = title;
        // Times in seconds: the event starts an hour from now and lasts one hour.
        e.startTime = System.currentTimeMillis() / 1000 + 3600;
        e.endTime = e.startTime + 3600;
        EventStore.getInstance().addEvent(e);
        return e;
    }

    static Note addNote(String text) {
        Note n = new Note();
        n.mUid = text + System.nanoTime();
        n.mContent = text;
        // Note times, unlike event times, are in milliseconds.
        n.mTime = System.currentTimeMillis();
        NoteDao.getIns().intsertData(n);
        return n;
    }

    static <T> T result(Task<T> task) throws InterruptedException {
        // Blocks until the task finishes; getResult then gives its value.
        task.waitForCompletion();
        return task.getResult();
    }

    @Test
    public void eventsAndNotesGoUpAndComeBackAfterTheLocalDataIsWiped() throws Exception {
        login("13900000001");
        EventInfo event = addEvent("周会");
        Note note = addNote("买票");
        sync();
        // After a sync, the uploaded rows must be marked synced locally.
        assertEquals(EventInfo.SYNC_STATE_YES, EventStore.getInstance().loadEventById(event.eventId, 0).syncState);
        assertEquals(Note.SYNC_YES, NoteDao.getIns().getNoteByUid(note.mUid).mSync);

        // Clearing UserUpdateManager too removes the stored sync marks, so the next sync must
        // fetch everything again rather than only recent changes.
        EventStore.getInstance().cleanAllData();
        UserUpdateManager.getInstance().delete();
        NoteDao.getIns().clear();
        sync();
        assertEquals("周会", EventStore.getInstance().loadEventById(event.eventId, 0).content);
        assertEquals("买票", NoteDao.getIns().getNoteByUid(note.mUid).mContent);
    }

    @Test
    public void aSyncBringsOnlyWhatChangedSinceTheLastOne() throws Exception {
        login("13900000002");
        EventInfo event = addEvent("面试");
        sync();
        // Deleting the row straight from the table bypasses the store, so nothing records the
        // deletion for the server.
        EventStore.getInstance().getDatabase().delete("schedule_event", "uid=?", new String[]{event.eventId});
        sync();
        // The server still has the event, but it has not changed since the last sync, so the
        // incremental sync does not bring it back.
        assertNull(EventStore.getInstance().loadEventById(event.eventId, 0));

        // Removing just the agenda timestamp makes the next sync fetch all events again.
        UserUpdateManager.getInstance().deleteKey("agenda_update_time");
        sync();
        assertNotNull(EventStore.getInstance().loadEventById(event.eventId, 0));
    }

    @Test
    public void aRefusedSyncLeavesTheLocalDataPending() throws Exception {
        UserInfo user = login("13900000003");
        // Overwrites the live UserInfo so the backend refuses the requests; the local rows must
        // stay unsynced.
        user.userToken = "expired";
        user.userId = "0";
        EventInfo event = addEvent("体检");
        Note note = addNote("带病历");
        sync();
        assertEquals(EventInfo.SYNC_STATE_NO, EventStore.getInstance().loadEventById(event.eventId, 0).syncState);
        assertEquals(Note.SYNC_NO, NoteDao.getIns().getNoteByUid(note.mUid).mSync);
    }

    @Test
    public void anEventDeletedHereIsNotBroughtBackBySync() throws Exception {
        login("13900000010");
        EventInfo event = addEvent("退房");
        sync();
        // Deleting through the store is what records the deletion for the next sync to send.
        EventStore.getInstance().deleteEvent(EventStore.getInstance().loadEventById(event.eventId, 0));
        sync();
        EventStore.getInstance().cleanAllData();
        UserUpdateManager.getInstance().delete();
        // A full download after the wipe must not restore the event, so the server must have
        // dropped it.
        sync();
        assertNull(EventStore.getInstance().loadEventById(event.eventId, 0));
    }

    @Test
    public void aNoteDeletedFromTheBinIsGoneHereAndOnTheServer() throws Exception {
        login("13900000004");
        Note note = addNote("旧地址");
        sync();
        // Removes the note from the recycle bin; the next sync sends that deletion.
        NoteDao.getIns().deleteRecycle(note);
        sync();
        assertNull(NoteDao.getIns().getNoteByUid(note.mUid));

        NoteDao.getIns().clear();
        UserUpdateManager.getInstance().delete();
        sync();
        assertNull(NoteDao.getIns().getNoteByUid(note.mUid));
    }

    @Test
    public void googleEventsComeDownAsGoogleEvents() throws Exception {
        UserInfo user = login("13900000005");
        // The backend's test helpers bind a Google account to this user and give it one Google
        // event, with times in seconds.
        AppStart.servers.backend.bindGoogle(user.userId, "a@example.com", "g1");
        JSONObject item = new JSONObject();
        item.put("eventId", "g-event-1");
        item.put("content", "航班");
        item.put("startTime", 1800000000L);
        item.put("endTime", 1800003600L);
        AppStart.servers.backend.addGoogleEvent(user.userId, item);
        // Refreshes the user info from the server; the test waits until gsub is filled before
        // starting the Google sync.
        CalendarSyncApi.getInstance().getUserInfo();
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return LoginManager.getIns().getUserInfo().gsub != null;
            }
        });
        SyncService.startSyncGoogle();
        runServices();
        assertEquals(EventInfo.TYPE_GOOGLE, EventStore.getInstance().loadEventById("g-event-1", 0).type);
    }

    @Test
    public void aRemovedCalendarMemberIsGoneAfterTheMembersSync() throws Exception {
        // The first account only supplies a user id; the second login makes the second account the
        // current one, which creates the shared calendar.
        String other = login("13900000006").userId;
        login("13900000007");
        CalendarSyncApi api = CalendarSyncApi.getInstance();
        EventType cal = new EventType();
        cal.name = "家庭";
        cal.color = "#e85454";
        // The server answers with the new calendar's id as the first entry of data.agendaTypeIds.
        cal.id = result(api.updateShareCalendar(cal)).getJSONObject("data").getJSONArray("agendaTypeIds").getString(0);
        ChannelContact member = new ChannelContact();
        member.serverId = other;
        assertEquals(200, result(api.addChannelMember(cal, Collections.singletonList(member))).getIntValue("status"));
        result(api.syncShareCalendarMembers(cal.id));
        // Two contacts are stored for the calendar after the members sync; removing the member
        // must leave one.
        assertEquals(2, EventStore.getInstance().getChannelContact(cal.id).size());

        assertEquals(200, result(api.deleteChannelMember(cal, member)).getIntValue("status"));
        result(api.syncShareCalendarMembers(cal.id));
        assertEquals(1, EventStore.getInstance().getChannelContact(cal.id).size());
    }

    @Test
    public void anInvitationComesAsAMessageAndAcceptingItBringsTheEvent() throws Exception {
        // The guest account is created first; the host signs in second and owns the event.
        String guest = login("13900000008").userId;
        login("13900000009");
        EventInfo event = addEvent("聚餐");
        sync();
        EventParticipant p = new EventParticipant();
        p.participantId = guest;
        CalendarSyncApi api = CalendarSyncApi.getInstance();
        assertEquals(200, result(api.addAgendaMembers(Collections.singletonList(p), event)).getIntValue("status"));

        // Switches back to the guest with the password signIn registered, then runs the syncs that
        // login starts.
        assertTrue(result(api.phoneLogin(1, "13900000008", "secret1", "")).enabled);
        runLoginSyncs();
        assertTrue(result(api.updateMessage()));
        Message2 invite = null;
        // Keeps the last message whose event id matches; if none matches, invite stays null and
        // the accept call below throws.
        for (Message2 m : MessageDao.getIns().getAllMessages()) if (event.eventId.equals(m.mEventId)) invite = m;
        // The invited event must not be local before the invitation is accepted.
        assertNull(EventStore.getInstance().loadEventById(event.eventId, 0));
        assertTrue(result(api.optInviteAccecpt(invite.mNotifyId)));
        sync();
        assertEquals("聚餐", EventStore.getInstance().loadEventById(event.eventId, 0).content);
    }
}
