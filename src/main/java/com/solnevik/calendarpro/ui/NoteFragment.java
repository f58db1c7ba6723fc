/*
 * Collects a new note's text and importance flag, then stores it through NoteDao when the host
 * calls save. The view is inflated in onCreateView and bound in onViewCreated. After binding, the
 * time label is filled and the soft keyboard may be raised after a delay. One Note instance lives
 * for the whole fragment and is filled in step by step: clickStar sets its importance, and save
 * stamps its time, content and a fresh uid before inserting it. cancel always reports true.
 */
package com.solnevik.calendarpro.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.model.AddFlag;
import com.solnevik.calendarpro.note.cache.Note;
import com.solnevik.calendarpro.note.cache.NoteDao;
import com.solnevik.calendarpro.note.format.NoteDateFormatter;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class NoteFragment extends AddBaseFragment {

    @Bind(R.id.edit_text)
    EditText mEditText;

    @Bind(R.id.time)
    TextView mTime;

    @Bind(R.id.star)
    ImageView mStar;

    /**
     * Reused across calls, so the star toggle made before save is carried into the stored record.
     */
    private Note note = new Note();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_note_add, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before updateTime and showKeyboard, because both read the bound view
        // fields.
        ButterKnife.bind(this, view);

        updateTime();

        showKeyboard();
    }

    /**
     * True only when the arguments hold an int "index" equal to 1. Missing arguments, or a missing
     * key (which defaults to 0), give false.
     */
    protected boolean shouldShowKeyboard() {
        if (getArguments() != null) {
            return getArguments().getInt("index", 0) == 1;
        } else {
            return false;
        }
    }

    protected void showKeyboard() {
        if (shouldShowKeyboard()) {
            // The task runs 300 ms later on the Timer's own thread. The null check skips the call
            // if the field has been cleared by then.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();

                    if (mEditText != null) {
                        InputMethodManager imm = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }, 300);
        }
    }

    private void updateTime() {
        // save overwrites this time again, so the value only matters until then. The label shows
        // CalendarDate's current time, not this field.
        note.mTime = System.currentTimeMillis();
        mTime.setText(NoteDateFormatter.formatNoteDate(CalendarDate.getInstance().getTimeInMillis()));
    }

    @OnClick(R.id.star)
    public void clickStar() {
        // The star view's selected state is the single source of truth, and the note flag mirrors
        // it as 1 or 0. For example, two taps leave the flag at 0.
        mStar.setSelected(!mStar.isSelected());
        note.mImportant = mStar.isSelected() ? Note.IMPORTANT_YES : Note.IMPORTANT_NO;
    }

    @Override
    public boolean save() {
        // Returning false tells the caller nothing was saved. Only non-empty text reaches the
        // store.
        if (TextUtils.isEmpty(mEditText.getText().toString())) {
            ToastUtils.showShortToast(getActivityContext(), "便签内容不能为空");
        } else {
            note.mTime = System.currentTimeMillis();
            note.mContent = mEditText.getText().toString();
            // A random UUID string has 36 characters; stripping its four dashes gives a
            // 32-character uid.
            note.mUid = UUID.randomUUID().toString().replace("-", "");
            NoteDao.getIns().intsertData(note);

            // After the insert, an AddFlag with add set is posted on the default EventBus and a
            // "note.add" event is tracked. Then true reports success.
            EventBus.getDefault().post(new AddFlag().setIsAdd(true));
            EventTracker.onEvent("note.add", null);
            return true;
        }
        return false;
    }

    @Override
    public boolean cancel() {
        return true;
    }


}
