/*
 * Searches events and notes as the user types and shows both result sets in one list. Each text
 * change, and each resume, calls search, which cancels any search still running, then either
 * clears the adapters synchronously for blank input or queries both stores on a background task.
 * The results are sorted there, then copied into the shared events and notes lists on the UI
 * thread and handed to the two adapters, which CombinedAdapter shows as one list. updateEmptyView
 * and the list's visibility are recomputed after every refresh.
 */
package com.solnevik.calendarpro.ui;

import bolts.CancellationToken;
import bolts.CancellationTokenSource;
import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.core.TextChangeListener;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.note.cache.Note;
import com.solnevik.calendarpro.note.cache.NoteDao;
import com.solnevik.calendarpro.ui.adpter.CombinedAdapter;
import com.solnevik.calendarpro.ui.adpter.EventSearchAdapter;
import com.solnevik.calendarpro.ui.adpter.NoteSearchAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class SearchActivity extends AbstractActivity {

    /**
     * Reused across searches: cleared and refilled only on the UI thread, then passed to the
     * adapters.
     */
    List<EventItem> events = new ArrayList<>();
    List<Note> notes = new ArrayList<>();
    /**
     * Shows eventAdapter's rows before noteAdapter's, following the order of the addAdapter calls
     * in setupViews.
     */
    CombinedAdapter eventNoteAdapter;
    EventSearchAdapter eventAdapter;
    NoteSearchAdapter noteAdapter;
    /**
     * Belongs to the most recent search; cancelling it keeps an older, slower search from
     * overwriting newer results.
     */
    CancellationTokenSource searchTokenSource;
    @Bind(R.id.search_id)
    EditText mSearchEdit;
    @Bind(R.id.clear)
    View mClearView;
    @Bind(R.id.list_view)
    ListView mListView;
    @Bind(R.id.empty_view)
    View mEmptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_search_list);
        ButterKnife.bind(this);
        setupViews();
        setImmerseToolbar();
    }

    protected void setImmerseToolbar() {
        // Waits 300 ms before asking for the soft keyboard; the null check covers the field being
        // cleared, as the binder's unbind does, before the delay expires.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSearchEdit != null) {
                    InputMethodManager imm = (InputMethodManager) mSearchEdit.getContext().getSystemService(Context
                            .INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mSearchEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }, 300);
    }

    private void setupViews() {
        // Every edit toggles the clear button and starts a new search, so typing "abc" runs three
        // searches and each one cancels the previous.
        mSearchEdit.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                mClearView.setVisibility(TextUtils.isEmpty(mSearchEdit.getText().toString()) ? View
                        .GONE : View.VISIBLE);
                search(false);
            }
        });
        eventAdapter = new EventSearchAdapter();
        noteAdapter = new NoteSearchAdapter();
        eventNoteAdapter = new CombinedAdapter();
        eventNoteAdapter.addAdapter(eventAdapter);
        eventNoteAdapter.addAdapter(noteAdapter);
        mListView.setAdapter(eventNoteAdapter);
        updateEmptyView();
    }

    /**
     * The empty view appears only when there is query text and no rows; a blank query shows
     * neither results nor the empty view.
     */
    private void updateEmptyView() {
        if (TextUtils.isEmpty(mSearchEdit.getText().toString())) {
            mEmptyView.setVisibility(View.GONE);
        } else {
            mEmptyView.setVisibility(eventNoteAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rerunning the query on resume picks up events or notes changed while this screen was
        // hidden; resumed=true leaves the show-more flag as it was.
        search(true);
    }

    private void search(final boolean resumed) {
        if (searchTokenSource != null) {
            searchTokenSource.cancel();
        }
        // Blank input clears both adapters immediately, without starting a background task.
        if (TextUtils.isEmpty(mSearchEdit.getText().toString())) {
            eventAdapter.refresh(null);
            noteAdapter.refresh(null);
            eventNoteAdapter.notifyDataSetChanged();
            mListView.setVisibility(eventNoteAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
            updateEmptyView();
        } else {
            searchTokenSource = new CancellationTokenSource();
            CancellationToken token = searchTokenSource.getToken();
            final String query = mSearchEdit.getText().toString();
            Task.callInBackground(new Callable<SearchResult>() {
                @Override
                public SearchResult call() throws Exception {
                    SearchResult rs = new SearchResult();
                    // The query text is captured on the UI thread before the task starts.
                    rs.notes = NoteDao.getIns().searchNotes(query);
                    rs.events = EventStore.getInstance().searchEvent(query);
                    // Orders events newest first: on the same day, all-day items come first, then
                    // timed items by descending start; for example, 14:00 sorts before 09:00.
                    // Across different days, items are also ordered by descending startTime.
                    Collections.sort(rs.events, new Comparator<EventItem>() {
                        @Override
                        public int compare(EventItem lhs, EventItem rhs) {
                            if (lhs.day == rhs.day) {
                                if (lhs.event.allDay == 1) {
                                    if (rhs.event.allDay == 1) {
                                        return 0;
                                    }
                                    return -1;
                                } else if (rhs.event.allDay == 1) {
                                    return 1;
                                }
                                if (lhs.startTime == rhs.startTime) {
                                    return 0;
                                }
                                return lhs.startTime < rhs.startTime ? 1 : -1;
                            }
                            return lhs.startTime < rhs.startTime ? 1 : -1;
                        }
                    });
                    return rs;
                }
            }, token).continueWith(new Continuation<SearchResult, Object>() {
                @Override
                public Object then(Task<SearchResult> t) throws Exception {
                    events.clear();
                    notes.clear();
                    // getResult is null when the background task failed, in which case the lists
                    // stay empty and the screen shows no results.
                    if (t.getResult() != null) {
                        if (t.getResult().events != null) {
                            events.addAll(t.getResult().events);
                        }
                        if (t.getResult().notes != null) {
                            notes.addAll(t.getResult().notes);
                        }
                    }

                    eventAdapter.setKeyWord(mSearchEdit.getText().toString());
                    noteAdapter.setKeyWord(mSearchEdit.getText().toString());
                    eventAdapter.refresh(events);
                    // The show-more flag is only updated by searches started from typing; a resume
                    // keeps the value set earlier.
                    if (!resumed) {
                        eventAdapter.setShowMore(!notes.isEmpty());
                    }
                    // The note section is told whether any event rows come before it.
                    noteAdapter.setShowTop(eventAdapter.getCount() <= 0 ? false : true);
                    noteAdapter.refresh(notes);
                    eventNoteAdapter.notifyDataSetChanged();
                    mListView.setVisibility(eventNoteAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
                    updateEmptyView();
                    return null;
                }
            }, Task.UI_THREAD_EXECUTOR, token);
        }

    }

    @OnClick(R.id.clear)
    public void onClickClear() {
        // Clearing the text fires the change listener, which runs search(false) on blank input and
        // empties the list.
        mSearchEdit.setText("");
    }

    @OnClick(R.id.back)
    public void onClickBack() {
        finish();
    }

    /**
     * Carries both result lists from the background task to the UI continuation; a store query may
     * replace either default list with null, which the continuation checks for.
     */
    public class SearchResult {
        public List<EventItem> events = new ArrayList<>();
        public List<Note> notes = new ArrayList<>();
    }
}
