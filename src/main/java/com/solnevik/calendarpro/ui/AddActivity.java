/*
 * Hosts a two-page pager for creating either an event or a note, with a tab strip above it and
 * shared cancel and save buttons. The start overload used to launch it picks the first page
 * through the "index" extra and may add time extras. The pager adapter passes those extras to both
 * pages as their arguments. Cancel and save go to whichever page is showing. Every exit, back
 * included, goes through closeActivity, so the content slides down before the activity finishes.
 */
package com.solnevik.calendarpro.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.utils.ClickThrottle;
import com.solnevik.calendarpro.utils.InputMethodHelper;
import com.solnevik.calendarpro.utils.WindowUtils;
import com.solnevik.calendarpro.widget.NavigationTabStrip;

/**
 * 创建事件或便签
 */
public class AddActivity extends AbstractActivity {


    @Bind(R.id.tabsGroup)
    NavigationTabStrip mTabGroup;

    @Bind(R.id.view_pager)
    ViewPager mViewPager;

    /**
     * Created by the adapter the first time page 0 is requested; currentFragment reads it, so it
     * stays null until the pager has asked for that page.
     */
    AddBaseFragment eventFragment;

    AddBaseFragment noteFragment;

    @Override
    protected void onCreate (@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.convertActivityToTranslucent(this);
        setContentView(R.layout.activity_add);
        ButterKnife.bind(this);
        // Defaults to the event page (0) when there is no intent or no "index" extra; index 1
        // opens the note page.
        int index = 0;
        if(getIntent() != null){
            index = getIntent().getIntExtra("index", 0);
        }
        mViewPager.setAdapter(new AddPagerAdapter(getSupportFragmentManager()));

        final String[] titles = {getString(R.string.event_name), getString(R.string.note_name)};
        mTabGroup.setTitles(titles);
        // The tab strip and the pager get the same index so the highlighted tab matches the page
        // shown on launch.
        mTabGroup.setViewPager(mViewPager, index);
        mViewPager.setCurrentItem(index);
    }

    @Override
    public void onBackPressed () {
        closeActivity();
    }

    /**
     * Set when the slide-out animation starts so that further back or button presses start no
     * second animation; cleared after finish.
     */
    private boolean closing = false;

    public void closeActivity () {
        if (!closing) {
            // The animation runs on the whole content view, and finish is called only in
            // onAnimationEnd so the slide-out stays visible; setFillAfter keeps the content at its
            // end position so it does not snap back before the window closes.
            Animation anim = AnimationUtils.loadAnimation(AddActivity.this, R.anim.slide_out_bottom);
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
     * Passes a start/end range as "time" and "endTime"; these reach the pages as fragment
     * arguments. The context is cast to Activity for the transition, so a non-Activity context
     * fails after the activity has already been started.
     */
    static public void start (Context context, int index, long startTime, long endTime) {
        context.startActivity(new Intent(context, AddActivity.class).
                putExtra("index",index).putExtra("time", startTime).putExtra("endTime", endTime));
        ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);


    }

    /**
     * Passes a single day value under "day_time" instead of a range.
     */
    static public void start (Context context, int index, long time) {
        context.startActivity(new Intent(context, AddActivity.class).
                putExtra("index",index).putExtra("day_time", time));
        ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);


    }
    static public void start (Context context, int index) {
        context.startActivity(new Intent(context, AddActivity.class).putExtra("index",index));
        ((Activity) context).overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @OnClick(R.id.cancel)
    public void onClickCancel () {
        // The page decides whether cancel may close the screen; a false return keeps it open.
        if (currentFragment().cancel())
            closeActivity();

    }


    /**
     * 处理点击事件
     */
    @OnClick(R.id.save)
    public void onClickSave () {
        // Rapid repeat taps are dropped here, before any save is attempted.
        if(!ClickThrottle.canClick()){
            return;
        }
        // Only a successful save turns on HomeActivity.loginGuideEnabled, hides the keyboard
        // through the pager's window and closes.
        if (currentFragment().save()) {
            HomeActivity.loginGuideEnabled = true;
            InputMethodHelper.hideInpout(mViewPager);
            closeActivity();
        }
    }

    private AddBaseFragment currentFragment () {
        // Item 0 maps to eventFragment and any other item to noteFragment.
        return mViewPager.getCurrentItem() == 0 ? eventFragment : noteFragment;
    }


    private class AddPagerAdapter extends FragmentPagerAdapter {
        public AddPagerAdapter (FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem (int position) {
            // Each page is built once and cached in the activity fields, and both get the full
            // intent extras bundle, so the index and time extras reach whichever page is created.
            AddBaseFragment fragment = null;
            if (position == 0) {
                if (eventFragment == null) {
                    eventFragment = new EventFragment();
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        eventFragment.setArguments(getIntent().getExtras());
                    }
                }
                fragment = eventFragment;
            } else {
                if (noteFragment == null) {
                    noteFragment = new NoteFragment();
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        noteFragment.setArguments(getIntent().getExtras());
                    }
                }
                fragment = noteFragment;
            }
            return fragment;
        }

        @Override
        public Object instantiateItem (ViewGroup container, int position) {
            AddBaseFragment fragment = (AddBaseFragment) super.instantiateItem(container, position);
            if (position == 0) {
                eventFragment = fragment;
            } else {
                noteFragment = fragment;
            }
            return fragment;
        }

        @Override
        public int getCount () {
            return 2;
        }
    }

}
