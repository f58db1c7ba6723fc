/*
 * Drives the participant features: picking a contact while an event is created; the participant
 * grid with its view-all, delete and invite paths; and a pick made while the server's contact
 * refresh is held back. Accounts and app contacts come from ContactJobsTest helpers, and await and
 * click come from other test classes. setUp resets LoginManager.instance before each test.
 * eventWith is the shared setup: it creates an event with one picked contact and returns it from
 * EventStore, and later steps work on its originalUUID and originalTime.
 */
package com.solnevik.calendarpro.ui;

import static com.solnevik.calendarpro.contact.ContactJobsTest.account;
import static com.solnevik.calendarpro.contact.ContactJobsTest.appContact;
import static com.solnevik.calendarpro.contact.ContactJobsTest.row;
import static com.solnevik.calendarpro.contact.ContactJobsTest.waitFor;
import static com.solnevik.calendarpro.note.NoteJobsTest.click;
import static com.solnevik.calendarpro.note.NoteJobsTest.okay;
import static com.solnevik.calendarpro.setting.login.SignInTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.contact.ui.ContactSelectActivity;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.mode.EventParticipant;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.umeng.socialize.ShareAction;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ParticipantJobsTest {

    @Before
    public void setUp() {
        // Reading the static field initialises AppStart before any screen is built.
        AppStart.servers.hashCode();
        LoginManager.instance = null;
    }

    /** Creates an event titled title with the one stored contact picked as its participant. */
    static EventInfo eventWith(String title) throws Exception {
        final AddActivity add = Robolectric.buildActivity(AddActivity.class, new Intent().putExtra("index", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.event_title)).setText(title);
        click(add.findViewById(R.id.person_group));
        Intent pick = shadowOf(add).getNextStartedActivity();
        ContactSelectActivity select = Robolectric.buildActivity(ContactSelectActivity.class, pick).setup().get();
        ListView list = select.findViewById(R.id.list_view);
        // Waits for two rows, then taps row 1.
        waitFor(list, 2);
        click(row(list, 1).findViewById(R.id.item_click));
        // The save button's label carries the pick count, here 1, through the okay2 format.
        assertEquals(select.getString(R.string.okay2, 1), ((TextView) select.findViewById(R.id.save)).getText().toString());
        click(select.findViewById(R.id.save));
        assertTrue(select.isFinishing());

        // Just over the 800 ms ClickThrottle window, so the save tap is not dropped.
        Thread.sleep(850);
        click(add.findViewById(R.id.save));
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Each poll also advances the main looper by 100 ms, so delayed posts run while
                // the save finishes.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return add.isFinishing();
            }
        });
        assertTrue(add.isFinishing());
        // Takes the first search match; titles differ within each test.
        return EventStore.getInstance().searchEvent(title).get(0).event;
    }

    /**
     * Asserts that the last started intent targets cls, then builds that screen from it and idles
     * the main looper.
     */
    static <T extends Activity> T open(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(cls, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void aContactPickedWhileTheServerRefreshIsOnItsWayStaysPicked() throws Exception {
        String friend = account("13900000175");
        account("13900000176");
        appContact(friend, "赵六");
        Intent pick = new Intent().putStringArrayListExtra("selected_list", new java.util.ArrayList<String>());
        ContactSelectActivity select;
        ListView list;
        synchronized (AppStart.servers.backend) { // the stand-in server answers the refresh only after the tap
            select = Robolectric.buildActivity(ContactSelectActivity.class, pick).setup().get();
            list = select.findViewById(R.id.list_view);
            waitFor(list, 2);
            click(row(list, 1).findViewById(R.id.item_click));
        }
        // Once the lock is released, the held refresh can answer. After the pause the list is
        // awaited again, and the pick made earlier must still show as one chosen person.
        Thread.sleep(500);
        waitFor(list, 2);
        assertEquals(View.VISIBLE, select.findViewById(R.id.person_group).getVisibility());
        assertEquals(1, ((com.solnevik.calendarpro.contact.widget.ContactPersonView) select.findViewById(R.id.person_view)).getData().size());
    }

    @Test
    public void aPickedContactIsInvitedAndCanBeRemovedFromTheParticipants() throws Exception {
        String friend = account("13900000171");
        account("13900000170");
        appContact(friend, "王五");
        EventInfo event = eventWith("周会");
        List<EventParticipant> stored = EventStore.getInstance().queryParticipant(event.originalUUID, 10);
        // Two stored participants: index 1 is the picked contact, with participantType 2.
        assertEquals(2, stored.size());
        assertEquals(friend, stored.get(1).participantId);
        assertEquals(2, stored.get(1).participantType);

        Activity host = Robolectric.setupActivity(Activity.class);
        // start only issues the intent; open builds the screen from it.
        ParticipantActivity.start(host, event.originalUUID, event.originalTime);
        final ParticipantActivity grid = open(host, ParticipantActivity.class);
        // The grid shows who joined (the creator) plus the add and remove tiles.
        final GridViewWithHeaderAndFooter cells = grid.findViewById(R.id.grid_view);
        // The grid fills asynchronously, so it polls for the three cells.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return cells.getOriginalAdapter().getCount() == 3;
            }
        });
        assertEquals(3, cells.getOriginalAdapter().getCount());
        TextView all = grid.findViewById(R.id.count_id);
        // The label counts both participants, 2, even though the grid shows a single person cell.
        assertEquals("查看全部参与人（2）", all.getText().toString());
        View footer = all;
        while (!footer.hasOnClickListeners()) footer = (View) footer.getParent();
        click(footer);
        ParticipantAllActivity everyone = open(grid, ParticipantAllActivity.class);
        assertEquals("全部参与人（2）", ((TextView) everyone.findViewById(R.id.title)).getText().toString());

        click(grid.findViewById(R.id.delete_id));
        ParticipantDeleteActivity remove = open(grid, ParticipantDeleteActivity.class);
        ListView pending = remove.findViewById(R.id.list_view);
        // Only one row is offered for removal although two participants are stored.
        assertEquals(1, pending.getAdapter().getCount());
        click(row(pending, 0).findViewById(R.id.item_click));
        assertEquals("删除(1)", ((TextView) remove.findViewById(R.id.delete)).getText().toString());
        click(remove.findViewById(R.id.delete));
        // Confirms the removal dialog.
        okay();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return remove.isFinishing();
            }
        });
        assertTrue(remove.isFinishing());
        // After the removal the count query with argument 2 reads 1.
        assertEquals(1, EventStore.getInstance().queryParticipantCount(event.originalUUID, 2));
    }

    @Test
    public void theInvitationCardSharesToWeChatAndItsContactChannelAddsAPick() throws Exception {
        String later = account("13900000174");
        String friend = account("13900000173");
        account("13900000172");
        appContact(friend, "孙七");
        EventInfo event = eventWith("读书会");
        Activity host = Robolectric.setupActivity(Activity.class);
        ParticipantActivity.start(host, event.originalUUID, event.originalTime);
        final ParticipantActivity grid = open(host, ParticipantActivity.class);

        // An event the backend does not know gets no card, only the backend's word.
        EventInfo unknown = event.clone();
        // A clone with an unknown eventId makes the backend lookup fail.
        unknown.eventId = "nope";
        // Cleared so the await below only sees a toast from this call.
        ShadowToast.reset();
        grid.showInvitation(unknown);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("邀请对象不存在", ShadowToast.getTextOfLatestToast());
        // A null content view means no card was shown.
        assertEquals(null, grid.findViewById(R.id.content));

        click(grid.findViewById(R.id.add_id));
        await(new Callable<Boolean>() {
            public Boolean call() {
                TextView content = grid.findViewById(R.id.content);
                return content != null && content.isShown();
            }
        });
        assertEquals("读书会", ((TextView) grid.findViewById(R.id.content)).getText().toString());

        // SHARED records each share action; it is cleared so only this tap is counted.
        ShareAction.SHARED.clear();
        click(grid.findViewById(R.id.weixin));
        assertEquals(1, ShareAction.SHARED.size());
        // The recorded entry begins with the platform, a null field and a Bitmap class name, so
        // the card goes out as an image. The message argument prints the whole entry on failure.
        assertTrue(ShareAction.SHARED.get(0), ShareAction.SHARED.get(0).startsWith("WEIXIN|null|android.graphics.Bitmap"));
        // Two seconds of looper time let the card close after sharing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(null, grid.findViewById(R.id.content));

        click(grid.findViewById(R.id.add_id));
        click(grid.findViewById(R.id.contact));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent picker = shadowOf(grid).getNextStartedActivity();
        assertEquals(ContactSelectActivity.class.getName(), picker.getComponent().getClassName());
        // The picker is opened with select_type 1.
        assertEquals(1, picker.getIntExtra("select_type", 0));

        // The picker leaves out who is already in and adds the new pick to the event.
        appContact(later, "周八");
        final ContactSelectActivity select = Robolectric.buildActivity(ContactSelectActivity.class, picker).setup().get();
        ListView list = select.findViewById(R.id.list_view);
        waitFor(list, 2);
        click(row(list, 1).findViewById(R.id.item_click));
        click(select.findViewById(R.id.save));
        okay();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return select.isFinishing();
            }
        });
        // Three participants are counted after the new pick is confirmed.
        assertEquals(3, EventStore.getInstance().queryParticipantCount(event.originalUUID, 2));
    }
}
