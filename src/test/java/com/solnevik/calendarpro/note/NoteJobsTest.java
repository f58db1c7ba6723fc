/*
 * Exercises notes through the real screens and NoteDao. It covers writing a note from the home
 * screen's add button, saving after the add screen is recreated, and starring, binning, restoring
 * and emptying the bin from the list. It also covers editing and deleting from the detail screen,
 * sharing, and the upload bookkeeping of binned and deleted notes. Helpers insert notes straight
 * into the store, click and then run what the main looper has queued, confirm the latest dialog,
 * and open NoteDetailActivity through its start method. setUp empties the store so counts start at
 * zero.
 */
package com.solnevik.calendarpro.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.note.cache.Note;
import com.solnevik.calendarpro.note.cache.NoteDao;
import com.solnevik.calendarpro.note.ui.NoteListAdapter;
import com.solnevik.calendarpro.setting.login.SignInTest;
import com.solnevik.calendarpro.ui.AddActivity;
import com.umeng.socialize.ShareAction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class NoteJobsTest {

    @Before
    public void setUp() {
        // Forces AppStart's class initialization; the hash is discarded.
        AppStart.servers.hashCode();
        NoteDao.getIns().clear();
    }

    /**
     * Stores the note before returning it, so a test can hand the result on to NoteDao or open it.
     */
    static Note note(String uid, String content, long time) {
        Note note = new Note();
        note.mUid = uid;
        note.mContent = content;
        note.mTime = time;
        NoteDao.getIns().intsertData(note);
        return note;
    }

    /** Clicks and lets the main looper run what the click posted (ButterKnife re-enables clicks there). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the looper first so the dialog the last action posted is the latest one when its okay
     * button is looked up and clicked.
     */
    public static void okay() {
        shadowOf(Looper.getMainLooper()).idle();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.okay_id));
    }

    @Test
    public void aNoteWrittenFromTheAddButtonOnTheNotesTabIsStoredAndListed() throws Exception {
        Activity home = AppStart.launch();
        shadowOf(home).getNextStartedActivity(); // the splash
        // Switches to the notes tab before tapping add, so the add screen is opened from there.
        home.findViewById(R.id.bian_qian).performClick();
        home.findViewById(R.id.add).performClick();
        Intent addIntent = shadowOf(home).getNextStartedActivity();
        AddActivity add = Robolectric.buildActivity(AddActivity.class, addIntent).setup().get();
        // Saving with empty text is refused with a toast, and the screen stays open.
        click(add.findViewById(R.id.save));
        assertEquals("便签内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.edit_text)).setText("买牛奶\n两盒");
        // The star tap is what gives the stored note mImportant 1 below.
        click(add.findViewById(R.id.star));
        // The same wait as before the save in the recreate test, so the save is not taken as a tap
        // too soon after the star.
        Thread.sleep(850);
        click(add.findViewById(R.id.save));
        // Lets the main looper run what save posted over the next second before checking that the
        // screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(add.isFinishing());
        List<Note> notes = NoteDao.getIns().getNormalNotes();
        assertEquals(1, notes.size());
        assertEquals("买牛奶\n两盒", notes.get(0).mContent);
        assertEquals(1, notes.get(0).mImportant);
        // The uid is generated on save; only its 32-character length is checked.
        assertEquals(32, notes.get(0).mUid.length());

        final ListView list = home.findViewById(R.id.listview);
        // Two entries: the one stored note plus one more that the list wraps around its adapter,
        // which is why the note sits at position 1.
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 2;
            }
        });
        View row = list.getAdapter().getView(1, null, list);
        // Only the first line of the two-line note, 买牛奶, shows in the row.
        assertEquals("买牛奶", ((TextView) row.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void aNoteIsSavedAfterTheAddScreenIsRecreated() throws Exception {
        // The add screen is recreated before any text is typed, so the save below runs on the new
        // instance.
        org.robolectric.android.controller.ActivityController<AddActivity> c = Robolectric.buildActivity(AddActivity.class,
                new Intent().putExtra("index", 1)).setup();
        c.recreate();
        AddActivity add = c.get();
        // Runs whatever the recreated activity posted before its views are used.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.edit_text)).setText("买面包");
        Thread.sleep(850); // ClickThrottle drops a tap within 800 ms of the last one
        click(add.findViewById(R.id.save));
        // Saving from the recreated instance stores exactly one note.
        assertEquals(1, NoteDao.getIns().getNormalNotes().size());
    }

    @Test
    public void theListStarsDeletesToTheBinShowsTheBinAndRestores() throws Exception {
        // Two notes go in the list and c goes straight into the bin; the list then shows the newer
        // b first.
        note("a", "旧的", 1000L);
        note("b", "新的", 2000L);
        NoteDao.getIns().deleteToRecycle(note("c", "废的", 3000L));
        Activity home = AppStart.launch();
        home.findViewById(R.id.bian_qian).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final ListView list = home.findViewById(R.id.listview);
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                // Three entries: the two listed notes plus the extra wrapped entry, since c is in
                // the bin.
                return list.getAdapter().getCount() == 3;
            }
        });
        // Unwraps the list's HeaderViewListAdapter so positions count notes only.
        final NoteListAdapter adapter = (NoteListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals("b", ((Note) adapter.getItem(0)).mUid);

        // Starring the older note moves it to the top and stores the flag.
        adapter.getView(1, null, list).findViewById(R.id.star).performClick();
        assertEquals("a", ((Note) adapter.getItem(0)).mUid);
        // The star is written to the store at once, not only reordered in the adapter.
        assertEquals(1, NoteDao.getIns().getNoteByUid("a").mImportant);

        // Delete goes to the bin after the confirmation.
        adapter.getView(0, null, list).findViewById(R.id.delete).performClick();
        // The row's delete only opens a confirmation; okay() accepts it.
        okay();
        assertEquals(1, adapter.getCount());
        // Binned, not removed: the note stays in the store with the recycle status.
        assertEquals(Note.NOTE_RECYLE, NoteDao.getIns().getNoteByUid("a").mStatus);

        // The title popup shows the counts and switches to the bin.
        click(home.findViewById(R.id.note_title));
        // The counts read 1 listed (b) and 2 in the bin (a and c).
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("便签（1）", ((TextView) popup.findViewById(R.id.note_count)).getText().toString());
        assertEquals("回收站（2）", ((TextView) popup.findViewById(R.id.recycle_count)).getText().toString());
        click(popup.findViewById(R.id.recycle));
        // Switching reloads the adapter, so the test waits for the bin's two notes with a first.
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return adapter.getCount() == 2 && "a".equals(((Note) adapter.getItem(0)).mUid);
            }
        });
        assertEquals("回收站", ((TextView) home.findViewById(R.id.note_title)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.clear).getVisibility());
        View binRow = adapter.getView(0, null, list);
        // In the bin the row's delete button reads as permanent deletion, and the clear button is
        // shown.
        assertEquals("彻底删除", ((TextView) binRow.findViewById(R.id.delete)).getText().toString());

        // Restoring a takes it out of the bin view and back among the normal notes, which makes 2
        // with b.
        binRow.findViewById(R.id.recovery).performClick();
        assertEquals(1, adapter.getCount());
        assertEquals(2, NoteDao.getIns().getNormalNotesCount());

        // Emptying the bin marks what is left there deleted.
        click(home.findViewById(R.id.clear));
        okay();
        assertEquals(0, adapter.getCount());
        // Clearing the bin leaves c in the store marked NOTE_DELETE rather than removed; the last
        // test shows it goes only after an upload.
        assertEquals(Note.NOTE_DELETE, NoteDao.getIns().getNoteByUid("c").mStatus);
    }

    /**
     * Uses a plain Activity as the caller of NoteDetailActivity.start, builds the detail screen
     * from the intent that start issued, then idles so the screen's posted work has run.
     */
    static NoteDetailActivity open(Note note) {
        Activity list = Robolectric.setupActivity(Activity.class);
        NoteDetailActivity.start(list, note);
        Intent intent = shadowOf(list).getNextStartedActivity();
        NoteDetailActivity detail = Robolectric.buildActivity(NoteDetailActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return detail;
    }

    @Test
    public void theDetailStarsEditsOnATapAndDeletesToTheBin() throws Exception {
        NoteDetailActivity detail = open(note("d", "开会记录", 1000L));
        // The detail screen's star is stored immediately.
        click(detail.findViewById(R.id.star));
        assertEquals(1, NoteDao.getIns().getNoteByUid("d").mImportant);

        EditText text = detail.findViewById(R.id.edit_text);
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point make a tap on the text, which switches
        // the screen into editing.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Lets any delayed reaction to the tap run before the edit controls are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.edit_save).getVisibility());
        // While editing, the save button replaces share.
        assertEquals(View.GONE, detail.findViewById(R.id.share).getVisibility());
        text.setText("开会记录：周五");
        click(detail.findViewById(R.id.edit_save));
        assertTrue(detail.isFinishing());
        Note stored = NoteDao.getIns().getNoteByUid("d");
        assertEquals("开会记录：周五", stored.mContent);
        // Saving the edit keeps the star set earlier.
        assertEquals(1, stored.mImportant);

        // Reopens with the stored copy, which now holds the new content.
        detail = open(stored);
        click(detail.findViewById(R.id.delete_to_recycle));
        okay();
        assertTrue(detail.isFinishing());
        assertEquals(Note.NOTE_RECYLE, NoteDao.getIns().getNoteByUid("d").mStatus);

        // A binned note opens read-only, with the restore controls shown.
        detail = open(NoteDao.getIns().getNoteByUid("d"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.recycle_operate).getVisibility());
        assertFalse(detail.findViewById(R.id.edit_text).isEnabled());
        click(detail.findViewById(R.id.recovery));
        // Restoring puts the status back to NOTE_CREATE.
        assertEquals(Note.NOTE_CREATE, NoteDao.getIns().getNoteByUid("d").mStatus);
    }

    @Test
    public void shareCopiesTheTextOrSendsTheCardImageToWeChat() throws Exception {
        NoteDetailActivity detail = open(note("s", "周末爬山", 1000L));
        click(detail.findViewById(R.id.share));
        // Copy puts the note's text on the clipboard and closes the share dialog.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.copy));
        ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("周末爬山", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Emptied first, so the one entry asserted below can only come from this share.
        ShareAction.SHARED.clear();
        click(detail.findViewById(R.id.share));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.weixin));
        assertEquals(1, ShareAction.SHARED.size());
        // The recorded share begins with the WEIXIN label and a Bitmap, so the card goes out as an
        // image; the whole entry serves as the failure message.
        assertTrue(ShareAction.SHARED.get(0), ShareAction.SHARED.get(0).startsWith("WEIXIN|null|android.graphics.Bitmap"));
    }

    @Test
    public void theBinKeepsDeletionsForUploadAndOnlyAnUploadDropsThem() {
        // Two new notes, both waiting for upload.
        note("x", "一", 1000L);
        note("y", "二", 2000L);
        List<Note> sent = NoteDao.getIns().getNeedUpNoteNotes();
        NoteDao.getIns().updateStar(NoteDao.getIns().getNoteByUid("y"), true); // starred while the upload is on its way
        // Marking the earlier snapshot uploaded clears x, but y changed after the snapshot and
        // stays pending, giving 1.
        NoteDao.getIns().uploadSuccess(sent);
        assertEquals(1, NoteDao.getIns().getNeedUpNoteNotes().size());
        NoteDao.getIns().uploadSuccess(NoteDao.getIns().getNeedUpNoteNotes());
        // A second upload of what is pending leaves nothing to send.
        assertFalse(NoteDao.getIns().isNeedUploadNotes());

        // Binning x makes it pending again and moves it from the normal count to the recycle
        // count.
        NoteDao.getIns().deleteToRecycle(NoteDao.getIns().getNoteByUid("x"));
        assertTrue(NoteDao.getIns().isNeedUploadNotes());
        assertEquals(1, NoteDao.getIns().getNormalNotesCount());
        assertEquals(1, NoteDao.getIns().getRecyleNotesCount());
        // Search skips notes in the bin.
        assertEquals(0, NoteDao.getIns().searchNotes("一").size());

        // Clearing the bin drops x from the bin count but keeps it pending, now with NOTE_DELETE
        // status.
        NoteDao.getIns().clearRecycle();
        assertEquals(0, NoteDao.getIns().getRecyleNotesCount());
        assertEquals(Note.NOTE_DELETE, NoteDao.getIns().getNeedUpNoteNotes().get(0).mStatus);
        // A download does not drop the pending deletion; one note is still to be sent.
        NoteDao.getIns().downloadSuccess();
        assertEquals(1, NoteDao.getIns().getNeedUpNoteNotes().size());
        // Only once that upload is reported does x leave the store; y is untouched.
        NoteDao.getIns().uploadSuccess(NoteDao.getIns().getNeedUpNoteNotes());
        assertNull(NoteDao.getIns().getNoteByUid("x"));
        assertFalse(NoteDao.getIns().isNeedUploadNotes());
        assertEquals(1, NoteDao.getIns().getNormalNotesCount());
    }
}
