/*
 * Shows either the normal notes or the recycle bin in one list, switched through a popup on the
 * title. The showingNotes flag records which one is on screen; it decides which list an AddFlag
 * event reloads and which popup entry is marked as selected. Both lists are read from NoteDao
 * inside callInBackground and handed to the shared adapter in the continuation. The clear button
 * appears only in the bin view and empties the bin after a confirmation dialog.
 */
package com.solnevik.calendarpro.note.ui;

import bolts.Continuation;
import bolts.Task;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractFragment;
import com.solnevik.calendarpro.dialog.OkayListener;
import com.solnevik.calendarpro.dialog.UIDialog;
import com.solnevik.calendarpro.model.AddFlag;
import com.solnevik.calendarpro.note.cache.Note;
import com.solnevik.calendarpro.note.cache.NoteDao;
import com.solnevik.calendarpro.ui.HomeActivity;
import com.solnevik.calendarpro.utils.DisplayUtils;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.widget.WindowMenu;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoteListFragment extends AbstractFragment {

    @Bind(R.id.listview)
    ListView mListView;
    private NoteListAdapter noteAdapter;
    @Bind(R.id.note_title)
    TextView mTitle;
    @Bind(R.id.clear)
    TextView clearTv;

    private WindowMenu popupMenu;
    /**
     * True while normal notes are shown and false for the recycle bin; showNote and showRecycle
     * keep it current.
     */
    private boolean showingNotes = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_note, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to happen before initList, which uses mListView and the other bound views.
        ButterKnife.bind(this, view);
        initList();
    }

    private void addListHeader(){
        View view = new View(getActivityContext());
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(getActivityContext(),7f));
        view.setLayoutParams(params);
        mListView.addHeaderView(view);
    }

    private void initList() {
        // Runs before setAdapter, since older Android versions reject addHeaderView once an
        // adapter is set.
        addListHeader();
        View emptyView = getView().findViewById(R.id.empty);
        mListView.setEmptyView(emptyView);
        noteAdapter = new NoteListAdapter(getActivityContext());
        mListView.setAdapter(noteAdapter);
        // true, so the first load also reports the note count.
        showNote(true);
    }

    @OnClick(R.id.menu)
    public void onClickMenu(){
        ((HomeActivity)getActivityContext()).clickMenu();
    }

    @OnClick(R.id.clear)
    public void onClickClear(){
        UIDialog
                .create(getActivityContext(), getString(R.string.note_clear_title), getString(R.string.note_clear_tips))
                .center()
                .setListener(new OkayListener() {
                    @Override
                    public void onOkay() {
                        // Moves every bin note to status 2 on the calling thread, then empties the
                        // adapter directly instead of reloading the list.
                        NoteDao.getIns().clearRecycle();
                        noteAdapter.setDatas(new ArrayList<Note>());
                    }
                })
                .setOkayTxt(getString(R.string.note_confirm_delete))
                .show();
    }

    @OnClick(R.id.note_title)
    public void onClickTitle(){
        // The popup and its click handlers are built once and reused on later clicks.
        if (popupMenu==null){
            View view = LayoutInflater.from(getActivityContext()).inflate(R.layout.popup_window_note,
                    null);
            popupMenu = new WindowMenu(getActivityContext(),view);

            view.findViewById(R.id.note).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupMenu.dismiss();
                    // false: switching views does not send the count event again.
                    showNote(false);
                }
            });

            view.findViewById(R.id.recycle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupMenu.dismiss();
                    showRecycle();
                }
            });
            view.setBackgroundDrawable(getResources().getDrawable(R.mipmap.note_2_pic));
        }

        // The counts are queried again each time the popup opens, so they reflect changes made
        // since it last opened.
        TextView countView = (TextView) popupMenu.getContentView().findViewById(R.id.note_count);
        TextView recycleView = (TextView) popupMenu.getContentView().findViewById(R.id.recycle_count);
        countView.setText(getString(R.string.note_popup_note, NoteDao.getIns().getNormalNotesCount()));
        recycleView.setText(getString(R.string.note_popup_recycle,NoteDao.getIns().getRecyleNotesCount()));

        // Exactly one selection mark is visible, and it matches showingNotes.
        popupMenu.getContentView().findViewById(R.id.note_select).setVisibility(showingNotes ? View.VISIBLE : View.GONE);
        popupMenu.getContentView().findViewById(R.id.recycle_select).setVisibility(!showingNotes ? View.VISIBLE : View.GONE);
        popupMenu.showMenu(mTitle);

    }
    /*ananlyzer    将信息统计上传*/
    private void reportNoteCount(int countType) {
        // Buckets the count upward: 0 to 5 sends "5", 7 sends "10", 45 sends "50", and anything
        // above 50 (or a negative count) sends "lot".
        if (countType >= 0 && countType <= 5) {
            EventTracker.onEvent("note.num", String.valueOf(5));
        } else if (countType >= 6 && countType <= 10) {
            EventTracker.onEvent("note.num", String.valueOf(10));
        } else if (countType >= 11 && countType <= 20) {
            EventTracker.onEvent("note.num", String.valueOf(20));
        } else if (countType >= 21 && countType <= 30) {
            EventTracker.onEvent("note.num", String.valueOf(30));
        } else if (countType >= 31 && countType <= 40) {
            EventTracker.onEvent("note.num", String.valueOf(40));
        } else if (countType >= 41 && countType <= 50) {
            EventTracker.onEvent("note.num", String.valueOf(50));
        } else {
            EventTracker.onEvent("note.num", "lot");
        }
    }

    public void showNote(final boolean countReport){
        showingNotes = true;

        clearTv.setVisibility(View.GONE);
        mTitle.setText("便签");
        Task.callInBackground(new Callable<List<Note>>() {
            @Override
            public List<Note> call() throws Exception {
                return NoteDao.getIns().getNormalNotes();
            }
        }).continueWith(new Continuation<List<Note>, Object>() {
            @Override
            public Object then(Task<List<Note>> task) throws Exception {
                // A null result leaves the adapter's previous rows in place; the count is still
                // reported from whatever the adapter holds.
                if (task!=null && task.getResult()!=null){
                    noteAdapter.setDatas(task.getResult());
                }
                if (countReport){
                    reportNoteCount(noteAdapter.getCount());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    private void showRecycle(){
        // Logged every time the bin is shown, including reloads triggered by onNoteEvent.
        EventTracker.onEvent("note.bin", null);
        showingNotes = false;

        mTitle.setText("回收站");
        clearTv.setVisibility(View.VISIBLE);

        Task.callInBackground(new Callable<List<Note>>() {
            @Override
            public List<Note> call() throws Exception {
                return NoteDao.getIns().getRecyleNotes();
            }
        }).continueWith(new Continuation<List<Note>, Object>() {
            @Override
            public Object then(Task<List<Note>> task) throws Exception {
                if (task!=null && task.getResult()!=null){
                    noteAdapter.setDatas(task.getResult());
                }
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteEvent(AddFlag flag){
        if (showingNotes){
            showNote(false);
        }else{
            showRecycle();
        }
    }
}
