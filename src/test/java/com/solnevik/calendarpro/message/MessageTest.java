/*
 * Drives the message feature end to end under Robolectric. Pushes are built as JSON payloads and
 * passed to PushMessageHandler, and the results are checked in MessageDao and the notification
 * manager. Server-side notices are made by signing in as one account, acting on another through
 * CalendarSyncApi, and switching back with phoneLogin. Each screen test opens MessageActivity,
 * lays out its ListView so rows exist, taps a row button and waits for the result toast. setUp
 * clears the login singleton and the message store before each test.
 */
package com.solnevik.calendarpro.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.event.mode.ChannelContact;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventParticipant;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.message.database.Message2;
import com.solnevik.calendarpro.message.database.MessageDao;
import com.solnevik.calendarpro.message.ui.ContactInviteActivity;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.push.PushMessageHandler;
import com.solnevik.calendarpro.setting.login.SignInTest;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.umeng.message.b.d;

import bolts.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    @Before
    public void setUp() {
        // Reading the static field forces AppStart's class initialization before anything else
        // runs; the hash value itself is thrown away.
        AppStart.servers.hashCode();
        // Dropping the cached LoginManager keeps an account from an earlier test out of this one;
        // the first test relies on this when it expects a push to be ignored.
        LoginManager.instance = null;
        // Messages left from another test would break the exact counts asserted below.
        MessageDao.getIns().clear();
    }

    /**
     * Builds a payload holding one share-event confirm record at data.records[0], with the id and
     * status taken from the arguments and the text 通知 followed by the id, and hands its JSON text
     * to a new PushMessageHandler; push(900001, 22) sends id 900001 with status 22.
     */
    static void push(int id, int status) {
        JSONObject record = new JSONObject();
        record.put("id", id);
        record.put("status", status);
        record.put("eventType", Message2.EVENT_TYPE_EVENT_SHARE);
        record.put("notifyType", Message2.NOTIFY_TYPE_CONFIRM);
        JSONObject payload = new JSONObject();
        payload.put("text", "通知" + id);
        payload.put("data", new JSONObject());
        payload.getJSONObject("data").put("records", new JSONArray());
        payload.getJSONObject("data").getJSONArray("records").add(record);
        new PushMessageHandler().dealWithCustomMessage(RuntimeEnvironment.getApplication(), new d(payload.toJSONString()));
    }

    @Test
    public void aPushIsIgnoredSignedOutStoredOnceAndDeletedByStatus22() throws Exception {
        // Nobody is signed in yet, so nothing may be stored for this id.
        push(900001, 0);
        assertEquals(null, MessageDao.getIns().getMessageByNotifyId(900001));
        SignInTest.signIn("13800000033");
        // The same id pushed twice must still give a single stored message.
        push(900001, 0);
        push(900001, 0);
        assertEquals(1, MessageDao.getIns().getAllMessages().size());
        // A record with status 22 for a stored id removes that message rather than adding one.
        push(900001, 22);
        assertEquals(null, MessageDao.getIns().getMessageByNotifyId(900001));
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Four pushes were sent but three notifications are expected, so one of the four posts
        // none.
        assertEquals(3, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void aSharedCalendarNoticeIsAcknowledged() throws Exception {
        // Creates account 34 first so it exists, then leaves account 35 signed in to own the
        // shared calendar.
        SignInTest.signIn("13800000034");
        SignInTest.signIn("13800000035");
        EventType type = new EventType();
        type.name = "球队";
        type.color = "#278adb";
        Task<JSONObject> created = CalendarSyncApi.getInstance().updateShareCalendar(type);
        created.waitForCompletion();
        // The new calendar's id is the first entry of data.agendaTypeIds in the server reply;
        // addChannelMember needs it set on type.
        type.id = created.getResult().getJSONObject("data").getJSONArray("agendaTypeIds").getString(0);
        ChannelContact member = new ChannelContact();
        member.phone = "13800000034";
        CalendarSyncApi.getInstance().addChannelMember(type, Collections.singletonList(member)).waitForCompletion();
        // Switches back to account 34, the added member, so the share notice lands in its message
        // list.
        CalendarSyncApi.getInstance().phoneLogin(1, "13800000034", "secret1", "").waitForCompletion();

        final Activity messages = Robolectric.setupActivity(MessageActivity.class);
        final ListView list = messages.findViewById(R.id.listview);
        // The list fills after the activity is set up, so the test waits for its single row
        // instead of asserting at once.
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // Without a layout pass the ListView has no child views and getChildAt(0) would return
        // null.
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).findViewById(R.id.know).performClick();
        // The acknowledge call finishes off the main thread, and the toast is the sign that it
        // has.
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("处理成功", ShadowToast.getTextOfLatestToast());
        // An acknowledged notice leaves the list.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aPushedInviteBecomesAMessageAndANotificationAndIsAccepted() throws Exception {
        // Account 31 is the one to be invited; its userId is kept for addContact while 32 is
        // signed in.
        SignInTest.signIn("13800000031");
        String me = LoginManager.getIns().getUserInfo().userId;
        SignInTest.signIn("13800000032");
        CalendarSyncApi.getInstance().addContact(me).waitForCompletion();
        CalendarSyncApi.getInstance().phoneLogin(1, "13800000031", "secret1", "").waitForCompletion();
        // Takes the notices the server holds for 31, so the pushed payload carries real record ids
        // that the accept step can act on.
        JSONArray records = SignInTest.server("SyncNotifies").getJSONArray("notifies");
        final int notifyId = records.getJSONObject(0).getIntValue("id");

        JSONObject payload = new JSONObject();
        payload.put("text", "13800000032 想添加你为联系人");
        payload.put("data", new JSONObject());
        // The server's records go in unchanged under data.records, the same shape push() builds.
        payload.getJSONObject("data").put("records", records);
        new PushMessageHandler().dealWithCustomMessage(RuntimeEnvironment.getApplication(), new d(payload.toJSONString()));
        Message2 stored = MessageDao.getIns().getMessageByNotifyId(notifyId);
        assertEquals(Message2.EVENT_TYPE_CHAT_INVITE, stored.mEventType);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's title comes from the payload's text field.
        assertEquals("13800000032 想添加你为联系人", shadowOf(nm).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        Activity messages = Robolectric.setupActivity(MessageActivity.class);
        ListView list = messages.findViewById(R.id.listview);
        // Asserted at once: the row comes from the message the push already stored.
        assertEquals(1, list.getAdapter().getCount());
        list.layout(0, 0, 1000, 1000);
        assertEquals("好友邀请", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Tapping the row itself starts ContactInviteActivity; its intent is taken from the shadow
        // and used to build that screen.
        list.getChildAt(0).performClick();
        Intent group = shadowOf(messages).getNextStartedActivity();
        Activity invite = Robolectric.buildActivity(ContactInviteActivity.class, group).setup().get();
        ListView rows = invite.findViewById(R.id.listview);
        rows.layout(0, 0, 1000, 1000);
        rows.getChildAt(0).findViewById(R.id.accept).performClick();
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("接受成功", ShadowToast.getTextOfLatestToast());
        // Accepting sets the stored message's invite status to 1 and makes 32 the first contact on
        // the server.
        assertEquals(1, MessageDao.getIns().getMessageByNotifyId(notifyId).mInviteContactStatus);
        assertEquals("13800000032", SignInTest.server("GetCalContact").getJSONArray("contacts").getJSONObject(0).getString("phone"));
    }

    @Test
    public void anEventInviteShowsTheEventAndIsRefused() throws Exception {
        // Account 36 is the guest; its userId becomes the participant id before 37 signs in to own
        // the event.
        SignInTest.signIn("13800000036");
        EventParticipant guest = new EventParticipant();
        guest.participantId = LoginManager.getIns().getUserInfo().userId;
        SignInTest.signIn("13800000037");
        EventInfo event = new EventInfo();
        event.eventId = "e-36";
        event.originalUUID = "e-36";
        event.content = "周会";
        // The two times differ by 3600; uploadAgendas reports success as a boolean, checked before
        // members are added.
        event.startTime = 1767232800L;
        event.endTime = 1767236400L;
        assertTrue(CalendarSyncApi.getInstance().uploadAgendas(Collections.singletonList(event)));
        CalendarSyncApi.getInstance().addAgendaMembers(Collections.singletonList(guest), event).waitForCompletion();
        // Signs back in as 36, the invited guest, whose messages the screen below lists.
        CalendarSyncApi.getInstance().phoneLogin(1, "13800000036", "secret1", "").waitForCompletion();

        Activity messages = Robolectric.setupActivity(MessageActivity.class);
        final ListView list = messages.findViewById(R.id.listview);
        // The row's event title may be filled in after the row appears, so each poll lays the list
        // out again and checks both the child count and the title text.
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                list.layout(0, 0, 1000, 2000);
                return list.getChildCount() == 1 && "周会".equals(((TextView) list.getChildAt(0).findViewById(R.id.event_title)).getText().toString());
            }
        });
        assertEquals("周会", ((TextView) list.getChildAt(0).findViewById(R.id.event_title)).getText().toString());
        // Refusing is confirmed only by the toast text.
        list.getChildAt(0).findViewById(R.id.refuse).performClick();
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("拒绝成功", ShadowToast.getTextOfLatestToast());
    }
}
