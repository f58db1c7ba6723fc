/*
 * Hosts EventEditFragment for editing an existing event and gives it every launch extra: event_id,
 * original_time, time and state. Save takes the EventInfo the fragment returns and posts it on the
 * default EventBus inside an EventWithTime with -1 as the time. It then starts an upload through
 * SyncService and closes. Cancel closes only if the fragment allows it. Every close, back
 * included, goes through setImmerseToolbar, which slides the content down and then finishes.
 */
package com.solnevik.calendarpro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.model.EventWithTime;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.service.SyncService;
import com.solnevik.calendarpro.utils.WindowUtils;

import org.greenrobot.eventbus.EventBus;

public class EventEditActivity extends AbstractActivity {

    EventEditFragment editFragment;
    private int state;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.convertActivityToTranslucent(this);
        setContentView(R.layout.activity_event_edit_detail);
        ButterKnife.bind(this);

        editFragment = new EventEditFragment();
        // "state" defaults to 2 when the extra is absent.
        state = getIntent().getIntExtra("state", 2);
        editFragment.setArguments(getIntent().getExtras());
        // A new fragment replaces whatever is in edit_frame_layout on each onCreate.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.edit_frame_layout, editFragment).commit();
    }

    @Override
    public void onBackPressed () {
        // Back does not ask the fragment; it always animates the screen closed.
        setImmerseToolbar();
    }

    /**
     * Set once the slide-out starts so repeated presses start no second animation.
     */
    private boolean closing = false;

    private void setImmerseToolbar () {
        // finish waits for the end of the animation, and setFillAfter keeps the content hidden
        // until the window closes.
        if (!closing) {
            Animation anim = AnimationUtils.loadAnimation(EventEditActivity.this, R.anim.slide_out_bottom);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart (Animation animation) {
                    closing = true;
                }

                @Override
                public void onAnimationEnd (Animation animation) {
                    finish();
                    closing = false;
                }

                @Override
                public void onAnimationRepeat (Animation animation) {

                }
            });
            anim.setFillAfter(true);
            View content = findViewById(android.R.id.content);
            content.startAnimation(anim);
        }
    }

    /**
     * Takes an Activity because overridePendingTransition needs one; the four values become the
     * fragment's arguments.
     */
    static public void start (Activity context, String eventId, long originalTime,
                              long time, int state) {
        context.startActivity(new Intent(context, EventEditActivity.class)
                .putExtra("event_id", eventId)
                .putExtra("original_time", originalTime)
                .putExtra("time", time)
                .putExtra("state", state));
        context.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }


    @OnClick(R.id.cancel)
    public void onClickCancel () {
        if (editFragment.cancel()) {
            setImmerseToolbar();
        }
    }


    /**
     * 处理点击事件
     */
    @OnClick(R.id.save)
    public void onClickSave () {
        // A null result means nothing was saved: no event is posted, no upload starts and the
        // screen stays open.
        EventInfo event = editFragment.saveEvent();
        if (event != null) {
            EventBus.getDefault().post(new EventWithTime(event, -1L));
            SyncService.startUpload();
            setImmerseToolbar();
        }
    }
}
