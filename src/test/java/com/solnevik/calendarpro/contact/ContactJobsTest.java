/*
 * Drives the contact screens under Robolectric: signing in accounts, seeding contacts into
 * EventStore and reading what the list views show. The static helpers are public so other tests
 * can reuse them; account signs in through SignInTest and, when another user was signed in, waits
 * until that user's data has been wiped. The first test serves a fake system phone book through a
 * registered content provider and follows it through sync, the mail list, search, invite and the
 * friend suggestion. The second checks letter grouping, search and delete against the server.
 */
package com.solnevik.calendarpro.contact;

import static com.solnevik.calendarpro.note.NoteJobsTest.click;
import static com.solnevik.calendarpro.note.NoteJobsTest.okay;
import static com.solnevik.calendarpro.setting.login.SignInTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.contact.ui.AddContactActivity;
import com.solnevik.calendarpro.contact.ui.ContactActivity;
import com.solnevik.calendarpro.contact.ui.MailListActivity;
import com.solnevik.calendarpro.event.mode.Contact;
import com.solnevik.calendarpro.event.mode.ContactData;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.setting.login.SignInTest;
import com.solnevik.calendarpro.setting.login.account.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {

    @Before
    public void setUp() {
        AppStart.servers.hashCode();
        // Drops the LoginManager a previous test left in the static field, so the first account
        // call sees no earlier user.
        LoginManager.instance = null;
    }

    /**
     * Signs in a fresh account and returns its user id. Over another account the app clears the
     * old data in the background; a marker row shows when that is done.
     */
    public static String account(String phone) throws Exception {
        // A user already signed in means this call switches accounts.
        final boolean switching = LoginManager.getIns().getUserInfo() != null;
        // The marker row is written into the outgoing user's data; its disappearance is the signal
        // that the background wipe has finished.
        if (switching) appContact("marker", "旧");
        SignInTest.signIn(phone);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // On a first sign-in there is nothing to clear, so the wait passes at once.
                return !switching || EventStore.getInstance().queryContactById("marker") == null;
            }
        });
        return LoginManager.getIns().getUserInfo().userId;
    }

    public static Contact appContact(String serverId, String name) {
        Contact c = new Contact();
        c.serverId = serverId;
        c.name = name;
        c.status = 1;
        c.type = Contact.TYPE_APP_CONTACT;
        EventStore.getInstance().addContact(c);
        return c;
    }

    /** Waits for the list to show count rows, and a little longer for the screen's server refresh to land. */
    public static void waitFor(final ListView list, final int count) throws Exception {
        // Polls until the adapter exists and reports exactly count items.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count;
            }
        });
        // Twenty rounds of idling the main looper with 20 ms pauses, about 400 ms, give a later
        // refresh time to replace the list; the assertion after them fails if that refresh changed
        // the count.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(count, list.getAdapter().getCount());
    }

    /** The row on screen (attached, as a user taps it; ButterKnife re-enables clicks through it). */
    public static View row(ListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt indexes the visible children, so the adapter position is shifted by the first
        // visible position; a row scrolled off screen gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static String name(ListView list, int position) {
        // Reads the name from the adapter's item rather than from the row view.
        return ((Contact) list.getAdapter().getItem(position)).name;
    }

    @Test
    public void thePhoneBookIsListedByLetterAndItsAppUsersAreSuggestedAndAdded() throws Exception {
        // Reading the phone book needs READ_CONTACTS granted on the shadow application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The fake provider answers any query with two rows in the requested column order, name
        // then number; one number carries a country code and dashes and the other spaces, and the
        // list later shows them stripped of both.
        ShadowContentResolver.registerProviderInternal("com.android.contacts", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(columns);
                cursor.addRow(new Object[]{"张三", "+86 139-0000-0161"});
                cursor.addRow(new Object[]{"Lily", "137 0000 0000"});
                return cursor;
            }
            public String getType(Uri uri) { return null; }
            public Uri insert(Uri uri, ContentValues v) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
        // Signing in runs the contact sync: it uploads the phone book, and its app user becomes a
        // suggestion.
        final String friend = account("13900000161");
        account("13900000160");
        // Waits for the sync to store the friend as a contact keyed by the friend's user id.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return EventStore.getInstance().queryContactById(friend) != null;
            }
        });

        MailListActivity mail = Robolectric.setupActivity(MailListActivity.class);
        ListView book = mail.findViewById(R.id.list_view);
        // Two phone-book entries give four items: the first carries the letter header L and the
        // last the friend's number with country code and separators removed.
        waitFor(book, 4);
        assertEquals("L", ((Contact) book.getAdapter().getItem(0)).header);
        assertEquals("13900000161", ((Contact) book.getAdapter().getItem(3)).phone);
        ((EditText) mail.findViewById(R.id.search_id)).setText("1370");
        // Searching by digits leaves two items, the second being the entry whose number matches.
        waitFor(book, 2);
        assertEquals("Lily", name(book, 1));
        // Tapping invite starts an SMS intent addressed to that entry's number with spaces
        // removed.
        click(row(book, 1).findViewById(R.id.user_invite));
        assertEquals("smsto:13700000000", shadowOf(mail).getNextStartedActivity().getDataString());

        AddContactActivity add = Robolectric.setupActivity(AddContactActivity.class);
        final ListView suggestions = add.findViewById(R.id.list_view);
        // The suggestion list is ready once it has two items and the second is not null.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return suggestions.getAdapter().getCount() == 2 && suggestions.getAdapter().getItem(1) != null;
            }
        });
        Contact suggested = (Contact) suggestions.getAdapter().getItem(1);
        assertEquals(friend, suggested.serverId);
        ShadowToast.reset();
        // Adding the suggestion shows a success toast and sets the stored contact's status to 1.
        click(row(suggestions, 1).findViewById(R.id.add_contact));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, EventStore.getInstance().queryContactById(friend).status);
    }

    @Test
    public void contactsAreGroupedByTheirPinyinLetterSearchedAndDeleted() throws Exception {
        String friend = account("13900000163");
        account("13900000162");
        // Only the friend is added on the server; the other seeded contacts exist only locally,
        // which decides which delete the server accepts below.
        CalendarSyncApi.getInstance().addContact(friend).waitForCompletion();
        appContact(friend, "张三");
        appContact("x1", "李四");
        appContact("x2", "赵六");
        appContact("x3", "amy");
        appContact("x4", "1号");

        // An empty search returns all contacts: tag lists the letter groups with # last, and
        // mIndex maps each tag to its header's position. With A at 0, its contact at 1, L at 2,
        // its contact at 3, Z at 4, the two Z contacts at 5 and 6, # at 7 and the digit name at 8,
        // there are nine items, matching the nine rows the screen waits for.
        ContactData all = EventStore.getInstance().searchContact("", null);
        assertEquals(Arrays.asList("A", "L", "Z", "#"), all.tag);
        assertEquals(Integer.valueOf(4), all.mIndex.get("Z"));
        assertEquals(Integer.valueOf(7), all.mIndex.get("#"));

        ContactActivity screen = Robolectric.setupActivity(ContactActivity.class);
        ListView list = screen.findViewById(R.id.list_view);
        waitFor(list, 9);
        ((EditText) screen.findViewById(R.id.search_id)).setText("张");
        // The search leaves two items, the one match and its letter header.
        waitFor(list, 2);

        // The server does not know 李四: the delete is refused and he stays.
        ((EditText) screen.findViewById(R.id.search_id)).setText("");
        waitFor(list, 9);
        // Row 3 is the only L contact, the one the server does not know.
        click(row(list, 3).findViewById(R.id.delete));
        okay();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertNotNull(EventStore.getInstance().queryContactById("x1"));

        ShadowToast.reset();
        // Row 5 is the first Z contact, the friend added on the server, so its delete succeeds and
        // the list drops from nine items to eight.
        click(row(list, 5).findViewById(R.id.delete));
        okay();
        waitFor(list, 8);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, EventStore.getInstance().queryContactById(friend));
    }
}
