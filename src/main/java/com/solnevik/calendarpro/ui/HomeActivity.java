/*
 * Hosts the app's main screen. It has a schedule tab backed by MainFragment and a notes tab backed
 * by NoteListFragment, both placed in the tabcontent container, plus a side drawer and an add
 * button. onCreate hides any fragments the manager already holds, wires the views and selects the
 * schedule tab. It then starts the sync and config loads and registers with EventBus. switchTab is
 * the single path for changing tabs: clicks and the AddFlag and AddEvent bus events all go through
 * it, and it keeps currentTab, the tab selection states and the bottom divider in step.
 */
package com.solnevik.calendarpro.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.model.AddFlag;
import com.solnevik.calendarpro.model.AddEvent;
import com.solnevik.calendarpro.calendar.BaseCalendarItem;
import com.solnevik.calendarpro.calendar.monthpage.BitmapCache;
import com.solnevik.calendarpro.core.AbstractActivity;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.config.OnlineConfig;
import com.solnevik.calendarpro.dialog.OkayListener;
import com.solnevik.calendarpro.dialog.UIDialog;
import com.solnevik.calendarpro.note.ui.NoteListFragment;
import com.solnevik.calendarpro.service.NoteSyncService;
import com.solnevik.calendarpro.service.SyncService;
import com.solnevik.calendarpro.setting.AppSettings;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.setting.ui.MainMenuSetView;
import com.solnevik.calendarpro.ui.fragment.MainFragment;
import com.solnevik.calendarpro.utils.EventTracker;
import com.solnevik.calendarpro.utils.EventTypeManager;
import com.solnevik.calendarpro.utils.ToastUtils;
import com.solnevik.calendarpro.widget.GuideDialog;
import com.solnevik.calendarpro.widget.MainRootView;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeActivity extends AbstractActivity {

    /**
     * Index of the visible tab: 0 is schedule and 1 is notes. It starts at -1 so the first
     * switchTab call always takes the switching branch.
     */
    private int currentTab = -1;
    /**
     * Created lazily by switchTab. selectDefaultTab in onCreate makes sure it exists before any
     * click arrives, and the add button and updateTabIcon depend on that.
     */
    private MainFragment mainFragment;
    private NoteListFragment noteListFragment;

    private TextView scheduleTab;
    private TextView noteTab;
    private MainRootView drawerLayout;
    private MainMenuSetView leftDrawer;
    private View bottomSplit;


    /**
     * Static, so every instance shares it, and it stays false unless other code sets it. While it
     * is false the login guide in onResume never appears.
     */
    public static boolean loginGuideEnabled=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SplashActivity is launched over this one before the layout is set, so the home screen
        // builds behind it.
        startActivity(new Intent(this, SplashActivity.class));
        setContentView(R.layout.activity_home);

        // Runs before initViews and selectDefaultTab so that fragments the manager already holds,
        // such as ones restored from savedInstanceState, are hidden before switchTab adds its own
        // instances to the same container.
        setImmerseToolbar();
        initViews();
        selectDefaultTab();

        CalendarSyncApi.getInstance().loginSyncContact();
        SyncService.startSync();
        NoteSyncService.startSync();
        SyncService.startSyncGoogle();
        OnlineConfig.getInstance().loadConfigFromNet();
        CalendarSyncApi.getInstance().getUserInfo();
        EventTypeManager.getInstance().loadDefaultEventType();

        showSwitchGuide();

        // Registered last and paired with unregister in onDestroy; without that unregister the bus
        // would keep a reference to the destroyed activity.
        EventBus.getDefault().register(this);
    }

    private void setImmerseToolbar(){
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && !fragments.isEmpty()) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            for (Fragment currentFragment : fragments) {
                //隐藏之前已存在的 fragment
                ft.hide(currentFragment);
            }
            // The commit is skipped once the manager is destroyed; commitAllowingStateLoss lets it
            // run even after state has been saved.
            if (!getSupportFragmentManager().isDestroyed()) {
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
     * always show it.
     */
    private long backPressTime=0;

    @Override
    public void onBackPressed() {

        // Exit needs two presses within 3000 ms. Example: a press at 10,000 ms toasts and stores
        // 10,000, and a press at 12,500 gives 2,500, so the activity finishes. A press at 14,000
        // would instead give 4,000, toast again and restart the window.
        if(System.currentTimeMillis()-backPressTime>3000) {
            backPressTime=System.currentTimeMillis();
            ToastUtils.showToast(this,null,R.string.back_app_okay);
        }else{
            super.onBackPressed();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared month-page bitmap cache when the home screen goes away.
        BitmapCache.getIns().clearCache();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, not only at creation. showLoginGuide clears its setting before
        // showing, so the dialog appears at most once.
        showLoginGuide();
        leftDrawer.resume();
    }


    private void showSwitchGuide(){
        // One-time guide: the setting is cleared right after showing, so later launches skip it.
        if(AppSettings.isCanSwitchGuide()){
            GuideDialog.newInstance(this).show();
            AppSettings.setCanSwitchGuide(false);
        }
    }

    private void showLoginGuide(){
        // Requires the static switch to be on and no logged-in user. The setting is cleared before
        // the dialog is built, so it will not return even if the user cancels.
        if(loginGuideEnabled && LoginManager.getIns().getUserInfo()==null){
            if(AppSettings.isCanLoginGuid()){
                AppSettings.setCanLoginGuid(false);
                /**登录引导**/
                UIDialog.create(this,null,getString(R.string.logic_toast_content))
                        .setOkayTxt(getString(R.string.logic_toast_login))
                        .center()
                        .setCancelTxt(getString(R.string.logic_toast_cancel))
                        .setListener(new OkayListener() {
                            @Override
                            public void onOkay() {
                                // Okay starts login; cancel only closes the dialog.
                                LoginManager.getIns().startLogin(HomeActivity.this,false);
                            }
                        }).show();
            }


        }
    }

    private void initViews() {
        leftDrawer = (MainMenuSetView) findViewById(R.id.left_drawer);
        drawerLayout = (MainRootView) findViewById(R.id.main_drawer_layout);
        bottomSplit=findViewById(R.id.bottom_split);
        // The root view asks this listener for the current calendar item, and it gets one only
        // while the schedule tab is showing.
        drawerLayout.setDataListener(dataListener);

        scheduleTab = (TextView) findViewById(R.id.ri_cheng);
        noteTab = (TextView)findViewById(R.id.bian_qian);
        // All three controls share tabClickListener, which dispatches on the view id.
        scheduleTab.setOnClickListener(tabClickListener);
        findViewById(R.id.add).setOnClickListener(tabClickListener);
        noteTab.setOnClickListener(tabClickListener);
    }

    public void setBottomSplitVisiable(boolean visiable){
        bottomSplit.setVisibility(visiable?View.VISIBLE:View.GONE);
    }

    @SuppressWarnings("deprecation")
    private void updateTabIcon() {
        // showType 0 picks the month icon, 1 the week icon, and any other value the day icon.
        int showType = mainFragment.getShowType();
        Drawable tabDrawable;
        if (showType == 0) {
            tabDrawable = getResources().getDrawable(R.drawable.main_tab_month_selector);
        } else if (showType == 1) {
            tabDrawable = getResources().getDrawable(R.drawable.main_tab_week_selector);
        } else {
            tabDrawable = getResources().getDrawable(R.drawable.main_tab_day_selector);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; with empty bounds the icon would not appear.
        tabDrawable.setBounds(0, 0, tabDrawable.getMinimumWidth(), tabDrawable.getMinimumHeight());
        // Puts the icon above the tab text.
        scheduleTab.setCompoundDrawables(null, tabDrawable, null, null);
    }

    private void selectDefaultTab() {
        // Passing clickModule false means the first selection only shows the schedule fragment and
        // never cycles its style.
        switchTab(0, false);
    }

    private void switchTab(int tabIndex, boolean clickModule) {
        // Any index other than 1 is treated as the schedule tab.
        if (1 == tabIndex) {//便签
            // The divider is always visible on the notes tab.
            setBottomSplitVisiable(true);
            // Selecting the notes tab again while it is current does nothing.
            if (currentTab != tabIndex) {
                currentTab = tabIndex;
                scheduleTab.setSelected(false);
                noteTab.setSelected(true);
                if (null != mainFragment) {
                    // Each hide, show or add runs in its own transaction committed with state loss
                    // allowed. This way tab changes triggered by bus events after
                    // onSaveInstanceState do not throw.
                    getSupportFragmentManager().beginTransaction()
                            .hide(mainFragment)
                            .commitAllowingStateLoss();
                }
                if (null == noteListFragment) {
                    noteListFragment = new NoteListFragment();
                }
                // A fragment is added to tabcontent only the first time. After that it is shown
                // and hidden, so its state survives tab switches.
                if (noteListFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .show(noteListFragment)
                            .commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.tabcontent, noteListFragment)
                            .commitAllowingStateLoss();
                }
            }
        } else {
            if (null == mainFragment) {
                mainFragment = new MainFragment();
            }
            // Already on schedule: only a user tap cycles the style, while bus events pass false
            // and leave it unchanged.
            if (currentTab == tabIndex) {//切换模式
                if (clickModule) {
                    mainFragment.switchStyle();
                    // The divider is hidden on the month page and shown for the other styles. The
                    // icon is refreshed because only a style change alters it.
                    setBottomSplitVisiable(mainFragment.isMonthPage()?false:true);
                    updateTabIcon();
                }
            } else {//切换tab
                currentTab = tabIndex;
                scheduleTab.setSelected(true);
                noteTab.setSelected(false);
                if (null != noteListFragment) {
                    getSupportFragmentManager().beginTransaction()
                            .hide(noteListFragment)
                            .commitAllowingStateLoss();
                }
                if (mainFragment.isAdded()) {
                    getSupportFragmentManager().beginTransaction()
                            .show(mainFragment)
                            .commitAllowingStateLoss();
                } else {
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.tabcontent, mainFragment)
                            .commitAllowingStateLoss();
                }
                // The divider follows the same month-page rule. The tab icon is not refreshed here
                // because the style has not changed.
                setBottomSplitVisiable(mainFragment.isMonthPage()?false:true);
            }
        }
    }

    /**
     * 打开，关闭侧滑栏
     */
    public void clickMenu() {
        // Toggles the drawer, and logs the menu click in either direction.
        if (drawerLayout.isDrawerOpen(leftDrawer)) {
            drawerLayout.closeDrawer(leftDrawer);
        } else {
            drawerLayout.openDrawer(leftDrawer);
        }
        EventTracker.onEvent("menu.ck",null);
    }

    MainRootView.DataListener dataListener = new MainRootView.DataListener() {
        @Override
        public BaseCalendarItem getItem() {
            // Returns null on the notes tab or before mainFragment exists.
            if (currentTab == 0 && mainFragment != null) {
                return mainFragment.getCurrentItem();
            } else {
                return null;
            }
        }
    };

    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ri_cheng://日程
                    switchTab(0, true);
                    break;
                case R.id.bian_qian://便签
                    switchTab(1, true);
                    EventTracker.onEvent("tab.note",null);
                    break;
                case R.id.add://新增
                    // Passes 0 on the schedule tab and 1 otherwise, plus the start of
                    // mainFragment's current calendar in milliseconds, even while the notes tab is
                    // visible.
                    AddActivity.start(HomeActivity.this, currentTab == 0 ? 0 : 1,
                            mainFragment.getCurrentCalendar().getTimeInMillis());
                    EventTracker.onEvent("add.CK",null);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Delivered on the main thread because it touches fragments and views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteEvent(AddFlag event) {
        // Only an AddFlag with isAdd set reacts. switchTab(1, false) makes sure noteListFragment
        // is non-null before showNote is called.
        if ((null !=event)&&(event.isAdd)) {
            switchTab(1, false);
            noteListFragment.showNote(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddEvent(AddEvent event){
        // Any non-null AddEvent returns to the schedule tab without cycling its style.
        if(null != event){
            switchTab(0,false);
        }
    }
}
