/*
 * Checks that signing in and a later PushManager.register both set the signed-in user's id as the
 * push agent's alias under the type user. It also checks that tapping the home screen's message
 * button records the message.enter event with TCAgent.
 */
package com.solnevik.calendarpro.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.setting.login.SignInTest;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTrackingTest {

    @Test
    public void loginAndEachStartBindTheUserAsThePushAlias() throws Exception {
        // Forces AppStart's class initialization and drops any cached login before signing in.
        AppStart.servers.hashCode();
        LoginManager.instance = null;
        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        SignInTest.signIn("13900000011");
        String userId = LoginManager.getIns().getUserInfo().userId;
        assertEquals(userId, agent.aliases.get("user"));

        // Cleared so the alias checked next can only come from register.
        agent.aliases.clear();
        PushManager.getIns().register();
        // Runs what register posted to the main looper before the alias is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(userId, agent.aliases.get("user"));
    }

    @Test
    public void aTapOnTheMessagesButtonIsTracked() throws Exception {
        Activity home = AppStart.launch();
        home.findViewById(R.id.message).performClick();
        assertTrue(TCAgent.EVENTS.contains("message.enter|"));
    }
}
