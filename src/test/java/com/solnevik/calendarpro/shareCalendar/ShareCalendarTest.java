/*
 * Runs the shared-calendar screens end to end under Robolectric. One test creates a calendar
 * through the list and add screens, adds a second account as a member through CalendarSyncApi,
 * then promotes and removes that member from the detail screen. The other test checks that a
 * nameless calendar is refused, that a rename keeps the same id, and that a delete survives a
 * server sync. Saves and syncs finish in the background, so the helpers poll EventStore and
 * adapters through SignInTest.await. Dialog taps go through click, which idles the main looper
 * before and after.
 */
package com.solnevik.calendarpro.shareCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.event.mode.ChannelContact;
import com.solnevik.calendarpro.event.mode.EventType;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.setting.login.SignInTest;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.shareCalendar.ui.ChannelActivity;
import com.solnevik.calendarpro.shareCalendar.ui.ChannelAddActivity;
import com.solnevik.calendarpro.shareCalendar.ui.ChannelDetailActivity;
import com.solnevik.calendarpro.utils.EventTypeManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShareCalendarTest {

    @Before
    public void setUp() {
        // Reading the static field initialises AppStart before any screen is built. The hashCode
        // result is discarded, and a null servers would throw here.
        AppStart.servers.hashCode();
        // Nulls the static LoginManager instance before each test, so state left by an earlier
        // test's sign-in is not reused.
        LoginManager.instance = null;
    }

    /** Clicks a dialog button once the dialog is laid out, as a user would. */
    static void click(Dialog dialog, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // The first idle runs pending posted work so the button is in place with its listener. The
        // idle after the tap delivers whatever the click posted.
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls until typeId has exactly count stored contacts and, when count is 2 or more, the one
     * at index 1 has secondRole. With count 0 or 1 the role is not checked. For example,
     * awaitMembers(id, 2, 1) waits for the promotion to land. It asserts nothing itself, so
     * callers assert afterwards.
     */
    static void awaitMembers(final String typeId, final int count, final int secondRole) throws Exception {
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                List<ChannelContact> m = EventStore.getInstance().getChannelContact(typeId);
                return m.size() == count && (count < 2 || m.get(1).memberRole == secondRole);
            }
        });
    }

    /**
     * Returns the first stored channel whose name equals name exactly, or null when none matches;
     * the delete test relies on that null.
     */
    static EventType channel(String name) {
        for (EventType t : EventStore.getInstance().getChannels()) {
            if (name.equals(t.name)) return t;
        }
        return null;
    }

    /**
     * Returns the adapter position of the first row with this name, or -1. Every item is cast to
     * EventType, so this only suits adapters holding those.
     */
    static int row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((EventType) list.getAdapter().getItem(i)).name)) return i;
        }
        return -1;
    }

    @Test
    public void createACalendarThenMakeAMemberManagerAndRemoveHim() throws Exception {
        // Both accounts are signed in. The number signed in first is the one added as a member
        // later, and the calendar is created under the second, as the isCreator assertion below
        // checks.
        SignInTest.signIn("13800000022");
        SignInTest.signIn("13800000021");
        ActivityController<ChannelActivity> list = Robolectric.buildActivity(ChannelActivity.class).setup();
        // Robolectric only records the started intent, so the add screen is built from it by hand.
        list.get().findViewById(R.id.add).performClick();
        final ChannelAddActivity add = Robolectric.buildActivity(ChannelAddActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        ((EditText) add.findViewById(R.id.name)).setText("家庭");
        ((GridView) add.findViewById(R.id.grid_view)).performItemClick(null, 2, 2);
        // Saving is asynchronous; the await below waits until the add screen finishes itself.
        add.findViewById(R.id.save).performClick();
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        // Cycling pause and resume gives the list screen a chance to reload its data; the await
        // then polls the adapter until the new row appears.
        list.pause().resume();
        final ListView listView = list.get().findViewById(R.id.list_view);
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return row(listView, "家庭") >= 0;
            }
        });
        EventType type = (EventType) listView.getAdapter().getItem(row(listView, "家庭"));
        assertTrue(type.isCreator());
        // An unlaid-out ListView has no child views, so it is given a size first. Using the
        // adapter row as a child index assumes every row up to it fits in 1000x2000.
        listView.layout(0, 0, 1000, 2000);
        listView.getChildAt(row(listView, "家庭")).findViewById(R.id.root_id).performClick();
        Intent detailIntent = shadowOf(list.get()).getNextStartedActivity();
        // The detail screen receives the calendar through the "event_type_id" extra, which must
        // carry the new calendar's id.
        assertEquals(type.id, detailIntent.getStringExtra("event_type_id"));

        ChannelContact member = new ChannelContact();
        member.phone = "13800000022";
        // The member is added straight through the API, and the call blocks until it completes,
        // before the detail screen is opened.
        CalendarSyncApi.getInstance().addChannelMember(type, Collections.singletonList(member)).waitForCompletion();
        final ChannelDetailActivity detail = Robolectric.buildActivity(ChannelDetailActivity.class, detailIntent).setup().get();
        // Waits for two members, with index 1 at role 0, before reading the label, since the
        // screen fills the count asynchronously.
        awaitMembers(type.id, 2, 0);
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return "成员（2）".equals(((TextView) detail.findViewById(R.id.person_count)).getText().toString());
            }
        });
        assertEquals("成员（2）", ((TextView) detail.findViewById(R.id.person_count)).getText().toString());

        ListView members = detail.findViewById(R.id.list_view);
        // Position 1 is the member added above; awaitMembers checks its role at index 1.
        members.performItemClick(null, 1, 1);
        Dialog set = ShadowDialog.getLatestDialog();
        // Picks the manager option and confirms; the stored role at index 1 must become 1.
        click(set, R.id.manager_group);
        click(set, R.id.okay_id);
        awaitMembers(type.id, 2, 1);
        assertEquals(1, EventStore.getInstance().getChannelContact(type.id).get(1).memberRole);

        members.performItemClick(null, 1, 1);
        // The same member dialog, this time with the delete option, then confirmation; the member
        // list must drop back to one.
        click(ShadowDialog.getLatestDialog(), R.id.delete_group);
        click(ShadowDialog.getLatestDialog(), R.id.okay_id);
        awaitMembers(type.id, 1, 0);
        assertEquals(1, EventStore.getInstance().getChannelContact(type.id).size());
        assertEquals("成员（1）", ((TextView) detail.findViewById(R.id.person_count)).getText().toString());
    }

    @Test
    public void aNamelessCalendarIsRefusedAndTheCreatorRenamesThenDeletesOne() throws Exception {
        SignInTest.signIn("13800000023");
        final ChannelAddActivity add = Robolectric.setupActivity(ChannelAddActivity.class);
        // Without a name, save only shows a toast. The delete button stays hidden on a screen
        // opened without an "event_type_id" extra.
        add.findViewById(R.id.save).performClick();
        assertEquals("请输入日历名称", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, add.findViewById(R.id.delete).getVisibility());
        ((EditText) add.findViewById(R.id.name)).setText("工作组");
        // Idles so the text change is handled before the second save.
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.save).performClick();
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return add.isFinishing();
            }
        });
        // channel would return null, and this line would throw, if the save had not stored the
        // calendar.
        String id = channel("工作组").id;

        // Called before each screen that loads this calendar by its id.
        EventTypeManager.getInstance().refreshShareEvent();
        final ChannelAddActivity edit = Robolectric.buildActivity(ChannelAddActivity.class,
                new Intent().putExtra("event_type_id", id)).setup().get();
        assertEquals("工作组", ((EditText) edit.findViewById(R.id.name)).getText().toString());
        ((EditText) edit.findViewById(R.id.name)).setText("项目组");
        edit.findViewById(R.id.save).performClick();
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return edit.isFinishing();
            }
        });
        // The rename must keep the original id rather than create a new calendar.
        assertEquals(id, channel("项目组").id);

        EventTypeManager.getInstance().refreshShareEvent();
        final ChannelAddActivity delete = Robolectric.buildActivity(ChannelAddActivity.class,
                new Intent().putExtra("event_type_id", id)).setup().get();
        delete.findViewById(R.id.delete).performClick();
        // Delete asks twice, and each dialog is confirmed through its okay_id button.
        click(ShadowDialog.getLatestDialog(), R.id.okay_id);
        click(ShadowDialog.getLatestDialog(), R.id.okay_id);
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return delete.isFinishing();
            }
        });
        // Gone locally, and still gone after a full sync, so the server did not hand it back.
        assertEquals(null, channel("项目组"));
        CalendarSyncApi.getInstance().syncShareCalendar().waitForCompletion();
        assertEquals(null, channel("项目组"));
    }
}
