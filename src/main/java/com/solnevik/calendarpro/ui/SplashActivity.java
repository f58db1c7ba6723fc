/*
 * Start screen shown over HomeActivity while it builds behind: the app name and today's date,
 * closed after a short delay or on a tap.
 */
package com.solnevik.calendarpro.ui;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.calendar.date.CalendarDate;
import com.solnevik.calendarpro.core.AbstractActivity;

public class SplashActivity extends AbstractActivity {

    private static final long SHOW_TIME = 1500;

    /**
     * The Handler is created when the activity is constructed on the main thread, so finishTask
     * runs on the UI thread.
     */
    private Handler handler = new Handler();

    private Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        CalendarDate today = CalendarDate.getInstance();
        ((TextView) findViewById(R.id.splash_date)).setText(today.toDateString("yyyy.MM.dd") + " " + today.toLunarString());
        findViewById(R.id.splash_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The screen closes after 1500 ms unless a tap or back press finishes it first.
        handler.postDelayed(finishTask, SHOW_TIME);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending task keeps finish from running on an activity that is already
        // destroyed.
        handler.removeCallbacks(finishTask);
        super.onDestroy();
    }
}
