/*
 * Feeds a ListView of notes: each row shows a star, a formatted time and the note's first line,
 * plus a tool strip with delete and recovery actions. setDatas adopts the caller's list and sorts
 * it. Every later change (starring, deleting, recovering) edits that same list and then calls
 * notifyDataSetChanged so the list redraws. Starring is stored through NoteDao and triggers a
 * re-sort, while delete first asks for confirmation in a dialog. A note whose mStatus is 1 gets a
 * recovery action and a permanent-delete label; other notes get a plain delete that calls
 * deleteToRecycle.
 */
package com.solnevik.calendarpro.note.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.dialog.OkayListener;
import com.solnevik.calendarpro.dialog.UIDialog;
import com.solnevik.calendarpro.note.NoteDetailActivity;
import com.solnevik.calendarpro.note.cache.Note;
import com.solnevik.calendarpro.note.cache.NoteDao;
import com.solnevik.calendarpro.note.format.NoteDateFormatter;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.widget.drag.DragView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class NoteListAdapter extends BaseAdapter {


    /**
     * Views of one row, created together at inflate time and stored as the tag of the content
     * view.
     */
    class ViewHolder {
        TextView time;
        TextView content;
        ImageView star;
        TextView delete;
        TextView recovery;
        View contentView;
    }

    private Context context;
    /**
     * After setDatas this is the caller's own list, so sorting and removals here change the
     * caller's list too.
     */
    List<Note> notes = new ArrayList<>();


    public NoteListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the reference rather than copying it and sorts it in place; sortNotes also triggers
     * the redraw.
     */
    public void setDatas(List<Note> datas) {
        this.notes = datas;
        sortNotes();
    }

    @Override
    public int getCount() {
        return notes.size();
    }

    @Override
    public Object getItem(int position) {
        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a note's id changes whenever sorting or a removal shifts it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }


    /**
     * Important notes first, then by time; notes with equal time compare as equal.
     */
    private void sortNotes() {
        // Returns -1 when only lhs is important and 1 when only rhs is; otherwise newer times come
        // first: lhs 100 vs rhs 200 gives 1, placing rhs first, while lhs 200 vs rhs 100 skips
        // every branch and keeps the initial -1.
        Collections.sort(notes, new Comparator<Note>() {
            @Override
            public int compare(Note lhs, Note rhs) {
                int result = -1;
                if (lhs.mImportant == Note.IMPORTANT_YES && rhs.mImportant != Note.IMPORTANT_YES) {
                    result = -1;
                } else if (lhs.mImportant != Note.IMPORTANT_YES && rhs.mImportant == Note.IMPORTANT_YES) {
                    result = 1;
                } else if (lhs.mTime <= rhs.mTime) {
                    result = lhs.mTime < rhs.mTime ? 1 : 0;
                }
                return result;
            }
        });
        // Sorting always ends with a redraw, so callers that re-sort need not notify on their own.
        notifyDataSetChanged();
    }

    /**
     * Returns the text before the first newline, or an empty string for null or empty content;
     * "a\nb" gives "a". Content made only of newlines splits to an empty array, so it is returned
     * unchanged.
     */
    private String firstLine(String content) {
        String str = content;
        if (TextUtils.isEmpty(content)) {
            str = "";
        } else {
            if (content.contains("\n")) {
                String[] strs = content.split("\\n");
                if (strs != null && strs.length > 0) {
                    str = strs[0];
                }
            } else {
                str = content;
            }
        }
        return str;
    }

    private View bindView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null || convertView.getTag() == null || !(convertView.getTag() instanceof ViewHolder)) {
            // A row is built from three inflated layouts: the outer drag container, the note
            // content and the tool strip, joined through DragView.setContentView.
            convertView = LayoutInflater.from(context).inflate(R.layout.note_list_item_all_layout, null);
            DragView dragView = (DragView) convertView.findViewById(R.id.drag_view);
            dragView.setItemView(convertView);
            dragView.setDragEnable(true);

            View contentView = LayoutInflater.from(context).inflate(R.layout.note_list_item, null);
            View toolView = LayoutInflater.from(context).inflate(R.layout.note_tool_layout, null);

            dragView.setContentView(contentView, toolView);
            holder = new ViewHolder();
            holder.star = (ImageView) contentView.findViewById(R.id.star);
            holder.time = (TextView) contentView.findViewById(R.id.time);
            holder.content = (TextView) contentView.findViewById(R.id.content);
            holder.contentView = contentView;

            holder.delete = (TextView) toolView.findViewById(R.id.delete);
            holder.recovery = (TextView) toolView.findViewById(R.id.recovery);


            contentView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on every call, so all texts, states and listeners below are reset for the
        // note at this position.
        final Note note = (Note) getItem(position);
        holder.star.setSelected(note.mImportant == Note.IMPORTANT_YES);
        holder.time.setText(NoteDateFormatter.formatNoteDate(note.mTime));
        holder.content.setText(firstLine(note.mContent));
        // Status 1 is the state that confirmDelete removes with deleteRecycle, so it shows
        // recovery and labels delete as a permanent removal; status 0 hides recovery.
        if (note.mStatus == Note.NOTE_RECYLE) {
            holder.recovery.setVisibility(View.VISIBLE);
            holder.delete.setText("彻底删除");
            holder.delete.setSelected(false);

        } else {
            holder.recovery.setVisibility(View.GONE);
            holder.delete.setText("删除");
            holder.delete.setSelected(true);
        }

        // Listeners capture the final note, not the position, so a click acts on the note this row
        // showed when it was last bound.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoteDetailActivity.start(context, note);
                EventTracker.onEvent("note.list.ck", null);
            }
        });
        final ViewHolder finalHolder = holder;
        holder.star.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The star's selected state leads: it is flipped first, then copied into
                // mImportant and stored, and the re-sort moves the note into or out of the
                // important group.
                finalHolder.star.setSelected(!finalHolder.star.isSelected());
                note.mImportant = finalHolder.star.isSelected() ? Note.IMPORTANT_YES : Note.IMPORTANT_NO;
                NoteDao.getIns().updateStar(note, finalHolder.star.isSelected());
                EventTracker.onEvent("note.list.star", null);
                sortNotes();
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(note);
                EventTracker.onEvent("note.list.delete", null);
            }
        });

        holder.recovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After restoring, the note leaves this list; the removal edits the caller's list
                // as well.
                NoteDao.getIns().recovery(note);
                notes.remove(note);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Only the confirm button acts. The dialog text and the DAO call both depend on whether
     * mStatus is 0 (deleteToRecycle) or anything else (deleteRecycle).
     */
    private void confirmDelete(final Note note) {
        UIDialog.create(context, context.getString(R.string.note_to_delete_title), context.getString(note.mStatus == Note.NOTE_CREATE ? R.string.note_to_recycle_tips : R.string.note_clear_tips)).center()
                .setListener(new OkayListener() {
                    @Override
                    public void onOkay() {
                        if (note.mStatus == Note.NOTE_CREATE) {
                            NoteDao.getIns().deleteToRecycle(note);
                        } else {
                            NoteDao.getIns().deleteRecycle(note);
                        }
                        // The in-memory list changes only after the DAO call returns; removal
                        // matches the note by equals.
                        notes.remove(note);
                        notifyDataSetChanged();
                    }
                }).setOkayTxt(context.getString(R.string.note_confirm_delete)).show();

    }
}
