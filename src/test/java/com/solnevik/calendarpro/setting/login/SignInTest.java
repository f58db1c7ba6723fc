/*
 * Tests registration, password and SMS login, input validation and password reset through the
 * app's screens and CalendarSyncApi, against the test backend in AppStart.servers. Its static
 * helpers are shared by the other tests: signIn registers a fresh account through the API, and
 * smsCode reads the code the backend issued. await polls until a condition holds while running
 * main-looper work, and server reads a backend route as a given user. toastAfterClick joins these
 * for screen tests by clicking a view and waiting for the resulting toast.
 */
package com.solnevik.calendarpro.setting.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.network.signing.SignedRequestParams;
import com.solnevik.calendarpro.setting.login.account.LoginManager;

import bolts.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        AppStart.servers.hashCode();
        LoginManager.instance = null;
    }

    /** Waits for the background request and its UI continuation. */
    public static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 500 times with 20 ms pauses (about ten seconds), running posted main-looper
        // work each time; it returns without failing if the condition never holds, leaving the
        // caller's assertion to fail.
        for (int i = 0; i < 500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle so work posted by the step that made the condition true also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The SMS code the backend would text to the phone. */
    static String smsCode(String phone) throws Exception {
        // Reads the backend's private codes map by reflection; it maps a phone to an array whose
        // first element is the code.
        Field f = AppStart.servers.backend.getClass().getDeclaredField("codes");
        f.setAccessible(true);
        // A code must already have been requested for this phone; otherwise get returns null and
        // the indexing throws NullPointerException.
        return ((Map<String, String[]>) f.get(AppStart.servers.backend)).get(phone)[0];
    }

    /** Registers and signs in a new account through the app's API, password "secret1". */
    public static void signIn(String phone) throws Exception {
        Task<String> verify = CalendarSyncApi.getInstance().getVerify(phone);
        verify.waitForCompletion();
        // The verify task's result goes along with the SMS code into the registration request.
        Task<SignedRequestParams> reg = CalendarSyncApi.getInstance().phoneRegiest(phone, "secret1", smsCode(phone), verify.getResult());
        reg.waitForCompletion();
        // Registration must come back enabled; the idle then runs the UI work it posted.
        assertTrue(reg.getResult().enabled);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The data of a backend route as the signed-in user sees it. */
    public static JSONObject server(String route) throws Exception {
        // Needs a signed-in user: with none, getUserInfo returns null and reading its token
        // throws.
        return server(route, LoginManager.getIns().getUserInfo().userToken);
    }

    public static JSONObject server(String route, String token) throws Exception {
        // The \A delimiter matches only at the start of input, so next() returns the whole
        // response body.
        String json = new java.util.Scanner(new java.net.URL(AppStart.servers.backendUrl() + "api/calpro/" + route + "?UserToken="
                + token).openStream(), "UTF-8").useDelimiter("\\A").next();
        // Only the data object of the response is returned.
        return JSON.parseObject(json).getJSONObject("data");
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    public static void toastAfterClick(final Activity a, int id, String expected) throws Exception {
        // Cleared first so a toast from an earlier step is not taken as this click's answer.
        ShadowToast.reset();
        a.findViewById(id).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registerWithTheSmsCodeThenLogInByPassword() throws Exception {
        final Activity register = Robolectric.setupActivity(RegisterActivity.class);
        type(register, R.id.phone_edit, "13800000001");
        type(register, R.id.pas_edit, "secret1");
        toastAfterClick(register, R.id.get_verify, "获取验证码成功");
        // Uses the code issued for the get_verify click above.
        type(register, R.id.verify_edit, smsCode("13800000001"));
        toastAfterClick(register, R.id.register, "注册成功");
        assertTrue(register.isFinishing());
        assertEquals("13800000001", LoginManager.getIns().getUserInfo().phone);

        LoginManager.getIns().logout();
        Activity login = Robolectric.setupActivity(PasLoginActivity.class);
        type(login, R.id.phone_edit, "13800000001");
        type(login, R.id.pas_edit, "wrong");
        // A wrong password must be rejected before the right one is tried on the same screen.
        toastAfterClick(login, R.id.login, "手机号或密码错误");
        type(login, R.id.pas_edit, "secret1");
        toastAfterClick(login, R.id.login, "登录成功");
        // A successful login finishes the screen with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("13800000001", LoginManager.getIns().getUserInfo().phone);
    }

    @Test
    public void validationMessagesComeBeforeAnyRequest() throws Exception {
        // Each click must stop at the first failing check, in this order: a missing phone, a
        // ten-digit phone, a missing password, a five-digit code, then a six-digit code the
        // backend does not accept.
        Activity register = Robolectric.setupActivity(RegisterActivity.class);
        toastAfterClick(register, R.id.register, "请输入手机号");
        type(register, R.id.phone_edit, "1380000000");
        toastAfterClick(register, R.id.get_verify, "请输入正确手机号");
        type(register, R.id.phone_edit, "13800000002");
        toastAfterClick(register, R.id.register, "请输入密码");
        type(register, R.id.pas_edit, "secret1");
        type(register, R.id.verify_edit, "12345");
        toastAfterClick(register, R.id.register, "请输入六位验证码");
        type(register, R.id.verify_edit, "123456");
        toastAfterClick(register, R.id.register, "验证码错误");
        // None of those attempts signs anyone in.
        assertEquals(null, LoginManager.getIns().getUserInfo());
    }

    @Test
    public void logInWithAnSmsCodeThenResetThePassword() throws Exception {
        Activity fast = Robolectric.setupActivity(PhoneFastLoginActivity.class);
        type(fast, R.id.phone_edit, "13800000003");
        // Login without a code is refused before any code is requested.
        toastAfterClick(fast, R.id.login, "请输入验证码");
        toastAfterClick(fast, R.id.get_verify, "获取验证码成功");
        type(fast, R.id.verify_edit, smsCode("13800000003"));
        toastAfterClick(fast, R.id.login, "登录成功");
        assertTrue(fast.isFinishing());
        assertEquals("13800000003", LoginManager.getIns().getUserInfo().phone);

        Activity reset = Robolectric.setupActivity(PasEditActivity.class);
        type(reset, R.id.phone_edit, "13800000009");
        // Reset is refused for a number with no account.
        toastAfterClick(reset, R.id.find, "该手机号未注册");
        type(reset, R.id.phone_edit, "13800000003");
        toastAfterClick(reset, R.id.find, "获取验证码成功");
        // Once the code is sent, the phone field is hidden.
        assertEquals(android.view.View.GONE, reset.findViewById(R.id.phone_root).getVisibility());
        type(reset, R.id.new_pas_edit, "newpass");
        type(reset, R.id.verify_edit, smsCode("13800000003"));
        toastAfterClick(reset, R.id.ok, "修改密码成功");
        // The new password works against the API directly.
        Task<SignedRequestParams> login = CalendarSyncApi.getInstance().phoneLogin(1, "13800000003", "newpass", "");
        login.waitForCompletion();
        assertTrue(login.getResult().enabled);
    }
}
