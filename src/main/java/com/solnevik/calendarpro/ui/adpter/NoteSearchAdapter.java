/*
 * Shows note search results under a header, highlights the keyword in each note's text and formats
 * the note's time. Items are bound through the two-argument bind with a last-row flag that
 * controls the divider, and the header uses showTop to decide whether to show a top divider. One
 * date format is created on the first bind and shared by all holders. setKeyWord must be set
 * before any note with text is bound, and a tapped row opens NoteDetailActivity for its note.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.ItemViewHolder;
import com.solnevik.calendarpro.note.NoteDetailActivity;
import com.solnevik.calendarpro.note.cache.Note;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class NoteSearchAdapter extends HeaderItemAdapter<NoteSearchAdapter.NoteSearchBaseHolder, Note> {


    /**
     * Package-visible; HeaderHolder.bind reads it to decide whether to show the top divider.
     */
    boolean showTop = false;
    private SimpleDateFormat dateFormat;
    private String keyWord;

    public void setShowTop(boolean showTop) {
        this.showTop = showTop;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public NoteSearchBaseHolder createHeaderHolder(ViewGroup parent) {
        return new HeaderHolder(parent);
    }

    @Override
    public NoteSearchBaseHolder createItemHolder(int position, ViewGroup parent) {
        return new ItemHolder(parent);
    }

    @Override
    public void bindViewHolder(NoteSearchBaseHolder holder, int position) {
        // Holders other than ItemHolder ignore the last-row flag.
        holder.bind(getItem(position), getItemCount() == position);
    }

    public class HeaderHolder extends NoteSearchBaseHolder {

        @Bind(R.id.item_name)
        TextView mItemName;
        @Bind(R.id.top_divider)
        View mTopDivider;

        public HeaderHolder(ViewGroup parent) {
            super(parent);
            ButterKnife.bind(this, itemView);
            // The label is fixed and set once here; bind only updates the divider.
            mItemName.setText(R.string.note_name);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.search_item_header_layout;
        }

        @Override
        public void bind(Note item) {
            // showTop is read on every bind, so a change takes effect once the list is redrawn.
            mTopDivider.setVisibility(showTop ? View.VISIBLE : View.GONE);
        }
    }

    public class ItemHolder extends NoteSearchBaseHolder {
        /**
         * Holds the last bound note, which is passed to NoteDetailActivity on a tap.
         */
        private Note note;

        @Bind(R.id.item_name)
        TextView mItemName;
        @Bind(R.id.item_time)
        TextView mItemTime;
        @Bind(R.id.divider_view)
        View mDividerView;

        public ItemHolder(ViewGroup parent) {
            super(parent);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.search_item_note_layout;
        }

        /**
         * Empty because bindViewHolder always calls the two-argument overload.
         */
        @Override
        public void bind(Note item) {
            // 空方法
        }

        @Override
        public void bind(Note item, boolean isLast) {
            note = item;
            String content = item.mContent;
            if (!TextUtils.isEmpty(content)) {
                // Highlighting and HTML encoding run before the newline conversion. Newlines become
                // <br> because Html.fromHtml would otherwise collapse them into spaces.
                content = EventSearchAdapter.highlight(content, keyWord).replaceAll("\\n","<br>");
                mItemName.setText(Html.fromHtml(content));
            } else {
                mItemName.setText(content);
            }

            if (null == dateFormat) {
                // Built lazily from a string resource, which needs the holder's context.
                dateFormat = new SimpleDateFormat(context.getString(R.string.date_format_4), Locale.getDefault());
            }
            mItemTime.setText(dateFormat.format(item.mTime));
            // The divider under this row is hidden only when isLast is set.
            mDividerView.setVisibility(isLast ? View.GONE : View.VISIBLE);
        }

        @OnClick(R.id.item_view)
        public void onClickItem() {
            NoteDetailActivity.start(context, note);
        }
    }

    public abstract class NoteSearchBaseHolder extends ItemViewHolder<Note> {
        public NoteSearchBaseHolder(ViewGroup parent) {
            super(parent.getContext(), parent);
        }
        /**
         * Default for holders that only need the item; ItemHolder overrides it.
         */
        public void bind(Note item, boolean isLast) {
            bind(item);
        }
    }
}
