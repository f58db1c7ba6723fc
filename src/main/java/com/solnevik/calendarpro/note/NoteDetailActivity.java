/*
 * Shows one note passed in the intent and lets the user read, edit, star, share, delete or restore
 * it. The note arrives under the "notetable" key and fills the views. A note with mStatus 1 gets
 * the recycle bar, with restore or delete for good, and its text is disabled; other notes get the
 * normal bar. The screen opens in view mode, and a confirmed single tap on the text switches to
 * edit mode, which swaps share and delete for save. Every change goes through NoteDao and then
 * posts an AddFlag event on the default EventBus; most actions also finish the screen.
 */
package com.solnevik.calendarpro.note;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.model.AddFlag;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.dialog.OkayListener;
import com.solnevik.calendarpro.dialog.UIDialog;
import com.solnevik.calendarpro.note.cache.Note;
import com.solnevik.calendarpro.note.cache.NoteDao;
import com.solnevik.calendarpro.note.format.NoteDateFormatter;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 便签详情页
 */
public class NoteDetailActivity extends AbstractActivity {

    @Bind(R.id.edit_text)
    EditText mEditText;

    @Bind(R.id.time)
    TextView mTime;

    @Bind(R.id.delete_to_recycle)
    ImageView mDeleteToRecycle;

    @Bind(R.id.share)
    ImageView mShare;

    @Bind(R.id.edit_save)
    ImageView mSave;

    @Bind(R.id.recycle_operate)
    View mRecycleOperate;

    @Bind(R.id.normal_operate)
    View mNormalOperate;

    @Bind(R.id.root)
    LinearLayout mRoot;

    @Bind(R.id.star)
    ImageView mStar;

    /**
     * Tracks only which toolbar icons show; the text's enabled state is set separately from the
     * note status.
     */
    private boolean editMode = false;
    private GestureDetector gestureDetector;
    private Note note;

    /**
     * onSingleTapConfirmed fires only when no second tap follows, so a double tap on the text does
     * not enter edit mode.
     */
    GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            setEditMode(true);
            return super.onSingleTapConfirmed(e);
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        ButterKnife.bind(this);
        setImmerseToolbar();
    }


    private void setImmerseToolbar() {
        // Binding needs the note from the intent. Without it the method returns before the touch
        // listener is attached, so the text never enters edit mode.
        note = (Note) getIntent().getSerializableExtra("notetable");
        if (note == null)
            return;
        mTime.setText(NoteDateFormatter.formatNoteDate(note.mTime));
        mEditText.setText(note.mContent);
        mStar.setSelected(note.mImportant == Note.IMPORTANT_YES);
        // Status 1 marks a recycled note: only restore and delete are shown, and the text cannot
        // be tapped or edited.
        if (note.mStatus == Note.NOTE_RECYLE) {
            mNormalOperate.setVisibility(View.GONE);
            mRecycleOperate.setVisibility(View.VISIBLE);
            mEditText.setClickable(false);
            mEditText.setEnabled(false);
        } else {
            mNormalOperate.setVisibility(View.VISIBLE);
            mRecycleOperate.setVisibility(View.GONE);
        }
        // Every screen starts in view mode, with share and delete showing.
        setEditMode(false);
        bindTouchListener();
    }

    private void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (this.editMode) {
            mSave.setVisibility(View.VISIBLE);
            mShare.setVisibility(View.GONE);
            mDeleteToRecycle.setVisibility(View.GONE);
        } else {
            mSave.setVisibility(View.GONE);
            mShare.setVisibility(View.VISIBLE);
            mDeleteToRecycle.setVisibility(View.VISIBLE);
        }
        // Leaving edit mode makes the root focusable in touch mode and clears focus, so the layout
        // has a container other than the text able to hold focus.
        if (!this.editMode) {
            mRoot.setFocusable(true);
            mRoot.setFocusableInTouchMode(true);
            mRoot.clearFocus();
        }
    }

    private void bindTouchListener() {
        gestureDetector = new GestureDetector(this, gestureListener);
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector only watches the events. Returning false leaves the edit text to
                // handle the touch itself, keeping cursor placement and the keyboard.
                gestureDetector.onTouchEvent(event);
                return false;
            }
        });
    }

    /**
     * The note must be Serializable to go into the extra, and the key must match the one read in
     * setImmerseToolbar.
     */
    public static void start(Context context, Note note) {
        Intent intent = new Intent(context, NoteDetailActivity.class);
        intent.putExtra("notetable", note);
        context.startActivity(intent);
    }

    @OnClick(R.id.edit_save)
    public void clickSave() {
        // Empty text is refused with a toast, and the screen stays open in edit mode.
        if (TextUtils.isEmpty(mEditText.getEditableText().toString())) {
            ToastUtils.showShortToast(this, "便签内容不能为空");
        } else {
            //编辑便签
            note.mContent = mEditText.getEditableText().toString();
            // The saved note gets the current time and has mSync reset to 0 before it is written
            // back.
            note.mTime = System.currentTimeMillis();
            note.mSync = Note.SYNC_NO;
            NoteDao.getIns().updateData(note);
            EventBus.getDefault().post(new AddFlag());
            finish();
        }
    }

    @OnClick(R.id.share)
    public void clickShare() {
        // Shares the stored mContent; text edited but not yet saved is not included.
        NoteShareDialog dialog = new NoteShareDialog(this, note.mContent);
        dialog.show();
        EventTracker.onEvent("note.share", null);
    }

    @OnClick(R.id.delete_to_recycle)
    public void deleteToRecycle() {
        // The event is logged on the tap, before the user confirms.
        EventTracker.onEvent("note.delete", null);
        UIDialog.create(this, getString(R.string.note_to_delete_title), getString(R.string.note_to_recycle_tips))
                .center()
                .setListener(new OkayListener() {
                    @Override
                    public void onOkay() {
                        //删除便签到回收站
                        NoteDao.getIns().deleteToRecycle(note);
                        finish();
                        EventBus.getDefault().post(new AddFlag());
                    }
                })
                .setOkayTxt(getString(R.string.note_confirm_delete))
                .show();
    }

    @OnClick(R.id.delete)
    public void delete() {
        UIDialog.create(this, getString(R.string.note_to_delete_title), getString(R.string.note_clear_tips))
                .center()
                .setListener(new OkayListener() {
                    @Override
                    public void onOkay() {
                        //彻底删除便签
                        NoteDao.getIns().deleteRecycle(note);
                        finish();
                        EventBus.getDefault().post(new AddFlag());
                    }
                })
                .setOkayTxt(getString(R.string.note_confirm_delete))
                .show();
    }

    @OnClick(R.id.recovery)
    public void recovery() {
        // Restores the note with no confirmation dialog.
        NoteDao.getIns().recovery(note);
        finish();
        EventBus.getDefault().post(new AddFlag());
    }

    @OnClick(R.id.star)
    public void clickStar() {
        EventTracker.onEvent("note.star", null);
        // Flips the icon first, then stores that new state, e.g. an unselected star becomes
        // selected and updateStar receives true.
        mStar.setSelected(!mStar.isSelected());
        NoteDao.getIns().updateStar(note, mStar.isSelected());
        // Mirrors the star into the in-memory note, 1 when selected and 0 otherwise, since the
        // same object is later passed to updateData on save.
        note.mImportant = !mStar.isSelected() ? 0 : 1;
        EventBus.getDefault().post(new AddFlag());
    }

    @OnClick(R.id.back)
    public void clickBack() {
        finish();
    }


}
