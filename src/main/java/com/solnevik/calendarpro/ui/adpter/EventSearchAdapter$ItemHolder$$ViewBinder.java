package com.solnevik.calendarpro.ui.adpter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

/**
 * Connects an EventSearchAdapter.ItemHolder to its row. Nine views are found by id and stored in
 * the holder: plain View fields take the found view directly, and typed fields go through
 * castView. The item_click view then gets a debounced listener that opens the event. unbind
 * releases each view field but leaves the listener in place. Every lookup is required, so the row
 * layout must declare all ten ids, or binding fails with a message naming the field.
 */
public class EventSearchAdapter$ItemHolder$$ViewBinder<T extends EventSearchAdapter.ItemHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.item_name, "field 'mItemName'");
        target.mItemName = (TextView) finder.castView(view, R.id.item_name, "field 'mItemName'");
        view = (View) finder.findRequiredView(source, R.id.item_divider, "field 'mDivider'");
        // The divider, color bar, all-day marker and time group are only used for visibility or
        // background, so no cast is needed.
        target.mDivider = view;
        view = (View) finder.findRequiredView(source, R.id.item_date, "field 'mDate'");
        target.mDate = (TextView) finder.castView(view, R.id.item_date, "field 'mDate'");
        view = (View) finder.findRequiredView(source, R.id.item_start_time, "field 'mStartTime'");
        target.mStartTime = (TextView) finder.castView(view, R.id.item_start_time, "field 'mStartTime'");
        view = (View) finder.findRequiredView(source, R.id.item_end_time, "field 'mEndTime'");
        target.mEndTime = (TextView) finder.castView(view, R.id.item_end_time, "field 'mEndTime'");
        view = (View) finder.findRequiredView(source, R.id.item_color, "field 'mItemColor'");
        target.mItemColor = view;
        view = (View) finder.findRequiredView(source, R.id.all_day, "field 'mAllDay'");
        target.mAllDay = view;
        view = (View) finder.findRequiredView(source, R.id.time_group, "field 'mTimeGroup'");
        target.mTimeGroup = view;
        view = (View) finder.findRequiredView(source, R.id.user_head, "field 'mUserHead'");
        target.mUserHead = (ImageView) finder.castView(view, R.id.user_head, "field 'mUserHead'");
        // The click target is a separate view from the text fields. DebouncingOnClickListener
        // filters rapid repeated taps, so one tap opens the detail screen only once.
        view = (View) finder.findRequiredView(source, R.id.item_click, "method 'onClickItem'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickItem();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mItemName = null;
        target.mDivider = null;
        target.mDate = null;
        target.mStartTime = null;
        target.mEndTime = null;
        target.mItemColor = null;
        target.mAllDay = null;
        target.mTimeGroup = null;
        target.mUserHead = null;
    }
}
