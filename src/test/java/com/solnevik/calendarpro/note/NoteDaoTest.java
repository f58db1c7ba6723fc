/*
 * Checks that NoteDao works once AppContext holds the application, and that inserting a note twice
 * under one uid keeps a single row with the later content, flagged for upload.
 */
package com.solnevik.calendarpro.note;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solnevik.calendarpro.note.cache.Note;
import com.solnevik.calendarpro.note.cache.NoteDao;
import com.solnevik.calendarpro.utils.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteDaoTest {

    @Test
    public void storesANoteAndListsItBackUnderTheAppContext() {
        // Set before any NoteDao call below.
        AppContext.initContext(RuntimeEnvironment.getApplication());
        assertEquals("com.solnevik.calendarpro", AppContext.getContext().getPackageName());
        NoteDao.getIns().clear();
        Note note = new Note();
        note.mUid = "n1";
        note.mContent = "买菜";
        note.mTime = 1000L;
        // The second insert reuses uid n1, so it replaces the row instead of adding one, as the
        // size of 1 shows.
        NoteDao.getIns().intsertData(note);
        note.mContent = "买菜和水果";
        NoteDao.getIns().intsertData(note);

        List<Note> notes = NoteDao.getIns().getNormalNotes();
        assertEquals(1, notes.size());
        assertEquals("买菜和水果", notes.get(0).mContent);
        // A locally written note is waiting for upload.
        assertTrue(NoteDao.getIns().isNeedUploadNotes());
    }
}
