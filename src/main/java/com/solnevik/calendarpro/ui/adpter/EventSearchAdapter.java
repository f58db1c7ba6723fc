/*
 * Shows event search results under a header, highlights the search keyword in each event's text
 * and groups rows by day. When showMore is set, the list is cut to four rows and the last of them
 * is a "more" row; tapping it clears showMore and redraws the full list. The row type picks
 * MoreHolder or ItemHolder, and binding passes position - 1 so that ItemHolder can decide per row
 * whether to print a date line. One date format is created once and shared by all holders.
 * setKeyWord must be called before any row with text is bound.
 */
package com.solnevik.calendarpro.ui.adpter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.ItemViewHolder;
import com.solnevik.calendarpro.event.mode.EventItem;
import com.solnevik.calendarpro.exception.WeekNames;
import com.solnevik.calendarpro.ui.EventDetailActivity;
import com.solnevik.calendarpro.utils.DateUtils;
import com.solnevik.calendarpro.utils.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.regex.Pattern;

public class EventSearchAdapter extends HeaderItemAdapter<EventSearchAdapter.EventSearchBaseHolder,
        EventItem> {
    /**
     * Created lazily on the first item bind, because its pattern comes from a string resource that
     * needs a context.
     */
    private SimpleDateFormat dateFormat;
    /**
     * When true, the list is truncated and ends in a "more" row; MoreHolder clears it.
     */
    private boolean showMore = false;
    private String keyWord;

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    public int getItemCount() {
        // With showMore set and more than three rows, the count is capped at 4. For example, a
        // base count of 10 yields 4, while a base count of 3 stays 3.
        return showMore && super.getItemCount() > 3 ? 4 : super.getItemCount();
       }

    @Override
    public EventSearchBaseHolder createHeaderHolder(ViewGroup parent) {
        return new HeaderHolder(parent);
    }

    @Override
    public EventSearchBaseHolder createItemHolder(int position, ViewGroup parent) {
        // Type 1 occurs only at position 3 while showMore is set, which is the last of the four
        // capped rows.
        int type = getItemType(position);
        return 1 == type ?new MoreHolder(parent) : new ItemHolder(parent);
    }

    @Override
    public void bindViewHolder(EventSearchBaseHolder holder, int position) {
        // Holders receive position - 1. ItemHolder uses that index for its day comparison and
        // treats 0 as the first row.
        holder.bind(getItem(position),position - 1);
    }

    public class HeaderHolder extends EventSearchBaseHolder {

        @Bind(R.id.item_name)
        TextView mItemName;

        public HeaderHolder(ViewGroup parent) {
            super(parent);
            ButterKnife.bind(this, itemView);
            // The header label is fixed, so it is set once here and bind leaves it alone.
            mItemName.setText(R.string.event_name);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.search_item_header_layout;
        }

        @Override
        public void bind(EventItem item) {
        }
    }
    @Override
    public int getItemType(int position) {
        return showMore && position == 3 ? 1 : 0;
    }
    @Override
    public int getItemTypeCount() {
        return 2;
    }

    public class MoreHolder extends EventSearchBaseHolder {

        @Bind(R.id.item_name)
        TextView mItemName;

        public MoreHolder(ViewGroup parent) {
            super(parent);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.search_event_more_layout;
        }

        @Override
        public void bind(EventItem item) {
            // items.size() is the full result count, not the capped row count, so the label
            // reports every match.
            mItemName.setText(context.getString(R.string.event_more_txt,items.size()));
        }

        @OnClick(R.id.item_name)
        public void onClickItem() {
            // Clearing showMore makes getItemCount return the full count and getItemType return 0
            // everywhere, so the redraw replaces the more row with ordinary items.
            showMore = false;
            notifyDataSetChanged();
        }
    }
    public class ItemHolder extends EventSearchBaseHolder {

        /**
         * Holds the last bound event, which onClickItem reads. It is null until the first bind,
         * and a tap before then does nothing.
         */
        EventItem item = null;
        @Bind(R.id.item_name)
        TextView mItemName;
        @Bind(R.id.item_divider)
        View mDivider;
        @Bind(R.id.item_date)
        TextView mDate;
        @Bind(R.id.item_start_time)
        TextView mStartTime;
        @Bind(R.id.item_end_time)
        TextView mEndTime;
        @Bind(R.id.item_color)
        View mItemColor;
        @Bind(R.id.all_day)
        View mAllDay;
        @Bind(R.id.time_group)
        View mTimeGroup;
        @Bind(R.id.user_head)
        ImageView mUserHead;

        public ItemHolder(ViewGroup parent) {
            super(parent);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public int getLayoutRes() {
            return R.layout.search_item_event_layout;
        }

        /**
         * bindViewHolder always calls the two-argument overload, so this one is left empty.
         */
        @Override
        public void bind(EventItem item) {
            // 什么都不做
        }

        @OnClick(R.id.item_click)
        public void onClickItem() {
            if (null != item) {
                EventDetailActivity.start(context, item);
            }
        }

        @Override
        public void bind(EventItem item, int position) {
            this.item = item;

            if (null == dateFormat) {
                dateFormat = new SimpleDateFormat(context.getString(R.string.date_format_3), Locale.getDefault());
            }

            String content = item.event.content;
            if (!TextUtils.isEmpty(content)) {
                mItemName.setText(Html.fromHtml(highlight(content, keyWord)));
            } else {
                // Empty or null content is shown as it is, with no highlighting.
                mItemName.setText(content);
            }
            Calendar cal = Calendar.getInstance();
            // startTime is in seconds; the long literal keeps the millisecond product in long
            // arithmetic.
            cal.setTimeInMillis(item.startTime * 1000L);
            boolean showDate = false;
            // Index 0 is the first event row, which always shows its date.
            if (position == 0) {
                showDate = true;
            } else {
                EventItem prevItem = getItem(position);
                if (null == prevItem) {
                    showDate = true;
                } else {
                    // The date line appears when getIntervalDays reports a non-zero day difference
                    // between the item at this index and the current one, so rows on the same day
                    // share one date line.
                    int day = (int) DateUtils.getIntervalDays(prevItem.startTime * 1000L, item.startTime * 1000L);
                    if (day != 0) {
                        showDate = true;
                    }
                }
            }

            if (showDate) {
                // the first item has no divider above its date
                mDivider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                mDate.setVisibility(View.VISIBLE);

                // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives an
                // index from 0 to 6; a Sunday reads names[0].
                String weekName = WeekNames.names[cal.get(Calendar.DAY_OF_WEEK) - 1];
                String repeat = context.getString(R.string.event_repeat_week, weekName);
                // cal still holds the start time here, so the date must be formatted before cal is
                // moved to the end time below.
                String date = dateFormat.format(cal.getTimeInMillis()) + " " + repeat;
                mDate.setText(date);
            } else {
                mDivider.setVisibility(View.GONE);
                mDate.setVisibility(View.GONE);
            }
            // An allDay value of 1 hides the start and end times and shows the all-day marker
            // instead; any other value does the reverse.
            mTimeGroup.setVisibility(item.event.allDay == 1 ? View.GONE : View.VISIBLE);
            mAllDay.setVisibility(item.event.allDay == 1 ? View.VISIBLE : View.GONE);
            // Uses a 24-hour clock; a start at 14:05, for example, shows "14:05".
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
            mStartTime.setText(timeFormat.format(cal.getTimeInMillis()));
            cal.setTimeInMillis(item.endTime * 1000L);
            mEndTime.setText(timeFormat.format(cal.getTimeInMillis()));
            mItemColor.setBackgroundColor(item.event.getColor());

            // The avatar is shown only when the event status is non-zero and an avatar URL is
            // present.
            if (item.event.getEventStatus() == 0 || TextUtils.isEmpty(item.event.avatar)) {
                mUserHead.setVisibility(View.GONE);
            } else {
                mUserHead.setVisibility(View.VISIBLE);
                ImageLoader.loadCircle(mUserHead, item.event.avatar);
            }
        }
    }

    /**
     * The two-argument bind falls back to the one-argument one, which HeaderHolder and MoreHolder
     * rely on; ItemHolder overrides it so it can use the index.
     */
    public abstract class EventSearchBaseHolder extends ItemViewHolder<EventItem> {
        public EventSearchBaseHolder(ViewGroup parent) {
            super(parent.getContext(), parent);
        }

        public void bind(EventItem item, int position) {
            bind(item);
        }
    }

    /**
     * Pattern.quote makes the keyword match literally, and the match is case-sensitive. The text
     * and the keyword are HTML-encoded, and every occurrence is wrapped in a font tag that
     * Html.fromHtml renders in color.
     */
    static String highlight(String content, String keyWord) {
        String[] parts = content.split(Pattern.quote(keyWord), -1);
        StringBuilder html = new StringBuilder(TextUtils.htmlEncode(parts[0]));
        for (int i = 1; i < parts.length; i++) {
            html.append("<font color=\"#1d6ccd\">").append(TextUtils.htmlEncode(keyWord)).append("</font>")
                    .append(TextUtils.htmlEncode(parts[i]));
        }
        return html.toString();
    }
}
