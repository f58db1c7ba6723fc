/*
 * Base page view for the horizontal pager. It carries the page's slot (pageType), its day list and
 * empty hooks that subclasses fill in, and it saves a dragged event's new times. A plain event is
 * written straight to EventStore and an upload is started. A repeating one first goes through
 * RepeatHandleDialog, and the option chosen there decides how the times are stored.
 */
package com.solnevik.calendarpro.calendar;

import bolts.CancellationTokenSource;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.solnevik.calendarpro.calendar.day.CalendarDay;
import com.solnevik.calendarpro.calendar.weekendpage.DragEventView;
import com.solnevik.calendarpro.dialog.RepeatHandleDialog;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.service.SyncService;
import com.solnevik.calendarpro.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseCalendarItem extends LinearLayout {


    /**
     * Slot read by HScrollCalendarView: 0 is laid out left of the visible area, 1 inside it, and
     * anything else to its right.
     */
    public int pageType;
    public CancellationTokenSource firstCard, secondCard;
    public List<CalendarDay> dayInfos = new ArrayList<>();

    public BaseCalendarItem(@NonNull Context context) {
        super(context);
    }

    public BaseCalendarItem(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called on all three pages through HScrollCalendarView.resetStatus when its scroll animation
     * ends; it does nothing here.
     */
    public void scrollEight() {

    }


    public void setDayinfos(List<CalendarDay> infos) {

    }

    public void refreshEvents(){

    }


    public boolean hideDragEvent(MotionEvent motionEvent) {
        return false;
    }


    /**
     * Nothing is saved while the view's addShowing flag is set. View times are milliseconds and
     * event times are seconds, so 1,700,000,000,999 ms is stored as 1,700,000,000 after truncating
     * division.
     */
    public void save(final DragEventView view) {
        if (view == null || view.addShowing) {
            return;
        }
        if (!TextUtils.isEmpty(view.eventItem.event.repeat)) {
            showSelectRepeatDialog(view);
        } else {
            view.eventItem.event.startTime = view.startTime / 1000;
            view.eventItem.event.endTime = view.endTime / 1000;
            EventStore.getInstance().updateEvent(view.eventItem.event);
            SyncService.startUpload();
        }

    }


    public void showSelectRepeatDialog(final DragEventView view) {

        final RepeatHandleDialog dialog = new RepeatHandleDialog(getContext(), 1);
        dialog.setSelectItemListener(new RepeatHandleDialog.SelectItemListener() {
            @Override
            public void onSelectItem(int position) {
                long startTime = view.startTime;
                long endTime = view.endTime;
                // For option 2 on a repeating event, both times move back by the whole days
                // between the event's stored start and the displayed day. For example, 2 days
                // subtracts 172,800,000 ms, so the times are based on the first occurrence.
                if (position == 2 && !TextUtils.isEmpty(view.eventItem.event.repeat)) {
                    int days = (int) DateUtils.getIntervalDays(view.eventItem.event.startTime * 1000l, view.calendar.getTimeInMillis());//计算日程是第几天的日程
                    startTime = view.startTime - 24l * days * 60 * 60 * 1000;//重复事件，需要得到前一个日期开始的
                    endTime = view.endTime - 24l * days * 60 * 60 * 1000;
                }
                view.eventItem.event.startTime = startTime / 1000;
                view.eventItem.event.endTime = endTime / 1000;
                EventStore.getInstance().updateRepeatEvent(view.eventItem.event, view.calendar.getTimeInMillis() / 1000, position);
                SyncService.startUpload();
            }
        });
        dialog.show();


    }


}
