/*
 * Checks the home screen's side menu. Each test launches the app, opens the drawer, then taps menu
 * rows and reads which activity each tap starts. Signed out, every account row leads to the phone
 * login screen. Signed in, these rows open their own screens, and logging out with an unsynced
 * event offers to sync it first, which must upload the event before the user is cleared. opens
 * matches a row to the class name of the activity it started, so activities started during launch
 * are cleared first.
 */
package com.solnevik.calendarpro.setting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.contact.ui.AddContactActivity;
import com.solnevik.calendarpro.contact.ui.ContactActivity;
import com.solnevik.calendarpro.event.mode.EventInfo;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.setting.login.SignInTest;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.setting.login.PhoneBandedActivity;
import com.solnevik.calendarpro.setting.login.PhoneFastLoginActivity;
import com.solnevik.calendarpro.setting.login.WeChatBandedActivity;
import com.solnevik.calendarpro.ui.EventSetActivity;
import com.solnevik.calendarpro.ui.VisibleAgendaActivity;
import com.solnevik.calendarpro.shareCalendar.ui.ChannelActivity;
import com.solnevik.calendarpro.ui.SearchActivity;
import com.solnevik.calendarpro.webview.WebFeedBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.UUID;

/** The side menu of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

    /**
     * The launched home activity, shared by setUp, opens and both tests.
     */
    Activity home;

    @Before
    public void setUp() throws Exception {
        // Drops the LoginManager singleton so the menu starts signed out.
        LoginManager.instance = null;
        home = AppStart.launch();
        // Discards activities started while launching, so opens only sees those started by its own
        // taps.
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.menu).performClick();
        // the drawer slides while the screen is drawn, frame by frame
        View root = home.getWindow().getDecorView();
        // Drawing into an offscreen bitmap the size of the decor view runs the drawer's per-frame
        // animation; createBitmap rejects a zero width or height, so the view must already be laid
        // out.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
        // 40 frames of 20 ms each advance 800 ms of looper time, which the assertion below
        // requires to be enough for the drawer to finish opening.
        for (int i = 0; i < 40; i++) {
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(((DrawerLayout) home.findViewById(R.id.main_drawer_layout)).isDrawerOpen(home.findViewById(R.id.left_drawer)));
    }

    /** The screen a tap on a menu row opens. */
    String opens(int id) {
        // Reads only the next started activity; null means the tap started none.
        home.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signedOutEachEntryOpensItsScreenAndTheAccountOnesAskForALogin() throws Exception {
        // Signed out, the header shows the login prompt, the week value shows its default and the
        // logout row is hidden.
        assertEquals("登录/注册", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
        assertEquals("周日", ((TextView) home.findViewById(R.id.week_value)).getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.logout).getVisibility());
        assertEquals(SearchActivity.class.getName(), opens(R.id.search_group));
        assertEquals(WeekSetActivity.class.getName(), opens(R.id.week_group));
        assertEquals(VisibleAgendaActivity.class.getName(), opens(R.id.visible_calendar_group));
        assertEquals(EventSetActivity.class.getName(), opens(R.id.remind_group));
        assertEquals(WebFeedBackActivity.class.getName(), opens(R.id.feed_back_group));
        assertEquals(AboutActivity.class.getName(), opens(R.id.about_group));
        // While nobody is signed in, each account-related row opens the phone fast-login screen.
        for (int id : new int[]{R.id.login_layout, R.id.share_calendar_group, R.id.all_contact, R.id.add_contact,
                R.id.phone_band_group, R.id.google_band_group}) {
            assertEquals(PhoneFastLoginActivity.class.getName(), opens(id));
        }
    }

    @Test
    public void signedInTheAccountEntriesOpenAndLogoutOffersToSyncThePendingEventsFirst() throws Exception {
        SignInTest.signIn("13800000261");
        // Lets the menu refresh for the new user before its texts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800000261", ((TextView) home.findViewById(R.id.user_name)).getText().toString());
        assertEquals("已绑定", ((TextView) home.findViewById(R.id.phone_band)).getText().toString());
        assertEquals(ChannelActivity.class.getName(), opens(R.id.share_calendar_group));
        assertEquals(ContactActivity.class.getName(), opens(R.id.all_contact));
        assertEquals(AddContactActivity.class.getName(), opens(R.id.add_contact));
        assertEquals(PhoneBandedActivity.class.getName(), opens(R.id.phone_band_group));
        // The first tap on the WeChat row binds WeChat and shows a toast; once WeChat is bound,
        // the same row opens the bound-WeChat screen.
        SignInTest.toastAfterClick(home, R.id.wechat_band_group, "绑定成功");
        assertEquals(WeChatBandedActivity.class.getName(), opens(R.id.wechat_band_group));
        Activity wechat = Robolectric.setupActivity(WeChatBandedActivity.class);
        assertEquals("已绑定微信: 微信用户", ((TextView) wechat.findViewById(R.id.wechat)).getText().toString());

        // An event added after sign-in and never synced, so logout has something pending to offer
        // to upload.
        EventInfo info = new EventInfo();
        info.eventId = UUID.randomUUID().toString();
        info.content = "待同步";
        info.startTime = System.currentTimeMillis() / 1000;
        info.endTime = info.startTime + 3600;
        EventStore.getInstance().addEvent(info);
        ShadowToast.reset();
        // Kept because logout clears the user, and the server is queried with this token at the
        // end.
        String token = LoginManager.getIns().getUserInfo().userToken;
        home.findViewById(R.id.logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The view R.id.cancel carries the sync-now label, while the click below goes to
        // R.id.cancel_id.
        TextView syncNow = (TextView) dialog.findViewById(R.id.cancel);
        assertEquals("立即同步", syncNow.getText().toString());
        dialog.findViewById(R.id.cancel_id).performClick();
        // Waits up to 250 rounds of 20 ms for the sync's toast, running main-looper work each
        // round.
        for (int i = 0; i < 250 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("同步成功", ShadowToast.getTextOfLatestToast());
        // After the sync the user is logged out, the logout row is hidden again and the store no
        // longer reports events to upload; the server lists the event for the old token.
        assertNull(LoginManager.getIns().getUserInfo());
        assertEquals(View.GONE, home.findViewById(R.id.logout).getVisibility());
        assertFalse(EventStore.getInstance().isUploadEvent());
        assertTrue(SignInTest.server("SyncAgendas", token).toJSONString().contains(info.eventId));
    }
}
