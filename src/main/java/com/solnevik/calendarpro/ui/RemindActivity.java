/*
 * Shows a full-screen reminder for one event over the lock screen, rings, and closes itself with a
 * slide-out animation. onCreate loads the RemindRecord named by the "remind_id" extra and then its
 * EventInfo, fills in the title, place and time, plays the slide-in animations and starts the
 * ring. Every exit path (okay, tapping the backdrop, snooze, back) goes through setImmerseToolbar,
 * which plays the exit animation and finishes the activity when it ends. The ring is stopped by
 * back, onStop or onDestroy, whichever comes first.
 */
package com.solnevik.calendarpro.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.exception.WeekNames;
import com.solnevik.calendarpro.remind.RemindDao;
import com.solnevik.calendarpro.remind.RemindManager;
import com.solnevik.calendarpro.remind.RemindRecord;
import com.solnevik.calendarpro.utils.NotificationHelper;
import com.solnevik.calendarpro.utils.RingPlayer;
import com.solnevik.calendarpro.utils.WindowUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class RemindActivity extends AbstractActivity {
    @Bind(R.id.title)
    TextView mTitle;
    @Bind(R.id.time)
    TextView mTimeView;
    @Bind(R.id.address_group)
    View mAddressGroup;
    @Bind(R.id.address)
    TextView mAddress;
    @Bind(R.id.content_view)
    View mContentView;
    @Bind(R.id.root_view)
    View mRootView;
    /**
     * Both are set in onCreate and read later by the click handlers; if onCreate returns without
     * finishing, neither is null.
     */
    RemindRecord remind;
    EventInfo event;
    /**
     * True while the exit animation runs, so further taps do not start it again.
     */
    private boolean dismissing = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.convertActivityToTranslucent(this);
        setContentView(R.layout.activity_remind_layout);
        // These flags let the reminder appear over the keyguard, dismiss it and wake the screen,
        // so it is seen even when the device is locked.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
        );
        ButterKnife.bind(this);

        // -1 when the extra is absent; an id with no stored record leads to the early finish
        // below.
        int extra = getIntent().getIntExtra("remind_id", -1);
        remind = RemindDao.getInstance().queryRemindById(extra);
        if (remind != null) {
            event = EventStore.getInstance().loadEventById(remind.eventId, remind.originalTime);
        }
        // Finishes before any view is filled or the ring starts, covering both a missing record
        // and a record whose event could not be loaded.
        if (event == null || remind == null) {
            finish();
            return;
        }
        mTitle.setText(event.content);
        if (TextUtils.isEmpty(event.location)) {
            mAddressGroup.setVisibility(View.GONE);
        } else {
            mAddress.setText(event.location);
        }

        SimpleDateFormat dft = new SimpleDateFormat("HH:mm M月d日 ", Locale.getDefault());
        Calendar calendar = Calendar.getInstance();
        // startTime is stored in seconds, so it is scaled to milliseconds; for example, 90 becomes
        // 90,000.
        long startTime = remind.startTime * 1000L;
        calendar.setTimeInMillis(startTime);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so day - 1 indexes WeekNames.names
        // from 0; a Tuesday (3) uses index 2.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        String time = dft.format(calendar.getTimeInMillis())
                + getString(R.string.event_repeat_week, WeekNames.names[day - 1]);
        mTimeView.setText(time);
        // Posting defers the slide-in until the content view is attached and laid out.
        mContentView.post(new Runnable() {
            @Override
            public void run() {
                Animation slideAnim = AnimationUtils.loadAnimation(RemindActivity.this, R.anim.slide_in_bottom);
                mContentView.startAnimation(slideAnim);
                Animation rootAnim = AnimationUtils.loadAnimation(RemindActivity.this, R.anim.slide_in_alpha);
                mRootView.startAnimation(rootAnim);
            }
        });
        RingPlayer.getInstance().ring(this);

    }

    @Override
    protected void onStop() {
        // Runs on every path that takes the activity off screen, including the finish at the end
        // of the exit animation.
        RingPlayer.getInstance().stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        RingPlayer.getInstance().stop();
        super.onDestroy();
    }

    @OnClick(R.id.delay)
    public void onClickDelay() {
        // Snooze: 10 * 60 * 1000 = 600,000 ms, so the alarm is rescheduled ten minutes after the
        // current time.
        remind.alarmTime = System.currentTimeMillis() + 10 * 60 * 1000;
        RemindManager.setAlarm(this, remind);
        NotificationHelper.sendEventNotify(this, getString(R.string.event_notify_title), event);
        setImmerseToolbar();
    }

    @OnClick(R.id.root_view)
    public void onClickRoot() {
        setImmerseToolbar();
    }

    @OnClick(R.id.okay)
    public void onClickOkay() {
        setImmerseToolbar();
    }

    @Override
    public void onBackPressed() {
        RingPlayer.getInstance().stop();
        // Back does not call super; it leaves a notification for the event and relies on the exit
        // animation to finish the activity.
        NotificationHelper.sendEventNotify(this, getString(R.string.event_notify_title), event);
        setImmerseToolbar();
    }

    private void setImmerseToolbar() {
        if (!dismissing) {
            Animation slideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
            slideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    dismissing = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // finish is called only here, so every exit waits for the slide-out to
                    // complete.
                    finish();
                    dismissing = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            // Keeps the content in its slid-out position until finish takes effect, so it does not
            // snap back on screen.
            slideAnim.setFillAfter(true);
            mContentView.startAnimation(slideAnim);

            Animation rootAnim = AnimationUtils.loadAnimation(this, R.anim.slide_out_alpha);
            rootAnim.setFillAfter(true);
            mRootView.startAnimation(rootAnim);
        }
    }
}
