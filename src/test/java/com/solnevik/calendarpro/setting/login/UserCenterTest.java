/*
 * Exercises the account screens of a signed-in user: editing the nickname, sex and birthday from
 * the user center, changing the bound phone, WeChat sign-in and the edit screen's empty-input
 * check. Each change is checked on the screen, in LoginManager's user and on the backend through
 * SignInTest.server. Waits go through SignInTest.await because the updates finish on background
 * tasks.
 */
package com.solnevik.calendarpro.setting.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.setting.AppSettings;
import com.solnevik.calendarpro.widget.NumberPicker;
import com.solnevik.calendarpro.setting.login.account.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    @Before
    public void setUp() {
        AppStart.servers.hashCode();
        // Drops the LoginManager singleton left by an earlier test so no signed-in user carries
        // over.
        LoginManager.instance = null;
    }

    @Test
    public void changeTheNicknameThenLogOut() throws Exception {
        SignInTest.signIn("13800000011");
        Activity center = Robolectric.setupActivity(UserCenterActivity.class);
        // Before a nickname is set, the phone number is shown in its place.
        assertEquals("13800000011", ((TextView) center.findViewById(R.id.nick_name)).getText().toString());
        center.findViewById(R.id.name_root).performClick();
        // The editor is started for a result, so the test builds it from that intent and later
        // hands its result back to the center itself.
        Intent edit = shadowOf(center).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(UserEditActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit)).setText("小明");
        editor.findViewById(R.id.save).performClick();
        // Passes the editor's result code and data to the center as if the editor had returned;
        // this is what starts the nickname update awaited below.
        shadowOf(center).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("更新成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小明", ((TextView) center.findViewById(R.id.nick_name)).getText().toString());
        assertEquals("小明", LoginManager.getIns().getUserInfo().nickName);
        assertEquals("小明", SignInTest.server("GetUserInfo").getString("nickName"));

        center.findViewById(R.id.sex_root).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        ((NumberPicker) sex.findViewById(R.id.sex)).setValue(1);
        // Lets the picker's change take effect before okay is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        sex.findViewById(R.id.okay).performClick();
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return LoginManager.getIns().getUserInfo().sex == 1;
            }
        });
        assertEquals("女", ((TextView) center.findViewById(R.id.sex)).getText().toString());
        assertEquals("1", SignInTest.server("GetUserInfo").getString("sex"));

        // Picking the birthday again keeps its time of day.
        LoginManager.getIns().getUserInfo().birth = "1990-05-01 15:30:00";
        // The birthday is set on the held UserInfo directly, so the picker opens on that date;
        // confirming it unchanged must keep 15:30:00 locally and on the server.
        center.findViewById(R.id.birth_root).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Reset after opening the dialog, so only the toast from confirming is awaited.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.okay).performClick();
        SignInTest.await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals("1990-05-01 15:30:00", LoginManager.getIns().getUserInfo().birth);
        assertEquals("1990-05-01 15:30:00", SignInTest.server("GetUserInfo").getString("birth"));

        LoginManager.getIns().logout();
        assertNull(LoginManager.getIns().getUserInfo());
        // Logging out also clears the stored login info to an empty string.
        assertEquals("", AppSettings.getSpLoginInfo());
    }

    @Test
    public void changeTheBoundPhoneAndRefuseOneBoundToAnotherUser() throws Exception {
        // Two accounts are registered; the second stays signed in and tries to take the first
        // one's phone.
        SignInTest.signIn("13800000012");
        SignInTest.signIn("13800000013");
        Activity banded = Robolectric.setupActivity(PhoneBandedActivity.class);
        banded.findViewById(R.id.edit_phone).performClick();
        // The edit button starts the binding screen, which is built from that intent.
        Intent change = shadowOf(banded).getNextStartedActivity();
        Activity band = Robolectric.buildActivity(PhoneBandActivity.class, change).setup().get();
        SignInTest.type(band, R.id.phone_edit, "13800000012");
        SignInTest.toastAfterClick(band, R.id.get_verify, "获取验证码成功");
        SignInTest.type(band, R.id.verify_edit, SignInTest.smsCode("13800000012"));
        // Binding a phone that another account already uses must fail.
        SignInTest.toastAfterClick(band, R.id.band_phone, "绑定失败");

        SignInTest.type(band, R.id.phone_edit, "13800000014");
        SignInTest.toastAfterClick(band, R.id.get_verify, "获取验证码成功");
        SignInTest.type(band, R.id.verify_edit, SignInTest.smsCode("13800000014"));
        SignInTest.toastAfterClick(band, R.id.band_phone, "绑定成功");
        assertEquals("13800000014", SignInTest.server("GetUserInfo").getString("phone"));
        // The bound-phone screen updates its label with the new number.
        assertEquals("已绑定手机号: 13800000014", ((TextView) banded.findViewById(R.id.phone)).getText().toString());
    }

    @Test
    public void weChatSignInShowsTheBoundWeChatAndAnEmptyNameIsRefused() throws Exception {
        Activity fast = Robolectric.setupActivity(PhoneFastLoginActivity.class);
        // The WeChat button signs in with no other input, answering with the success toast.
        SignInTest.toastAfterClick(fast, R.id.weixin_login, "登录成功");
        Activity wechat = Robolectric.setupActivity(WeChatBandedActivity.class);
        assertEquals("已绑定微信: 微信用户", ((TextView) wechat.findViewById(R.id.wechat)).getText().toString());

        // isname false makes the editor edit the company name, as its title shows.
        Intent company = new Intent().putExtra("text", "").putExtra("isname", false);
        Activity editor = Robolectric.buildActivity(UserEditActivity.class, company).setup().get();
        assertEquals("公司名称", ((TextView) editor.findViewById(R.id.title)).getText().toString());
        SignInTest.toastAfterClick(editor, R.id.save, "不能为空");
        // The empty value is refused, and the editor's result stays RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
    }
}
