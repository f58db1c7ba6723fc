/*
 * Lazily creates one process-wide wrapper around the Umeng PushAgent, built from the application
 * context. It forwards handler setup, app-start reporting and token lookup to that agent. When
 * registration succeeds, register binds the logged-in user's userId as an alias of type "user".
 * addUserAlias can also be called directly; it does nothing while no user is logged in, and the
 * alias callback's result is ignored.
 */
package com.solnevik.calendarpro.push;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.UTrack;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.utils.AppContext;

public class PushManager {
    private static PushManager instance;
    private PushAgent pushAgent;

    private PushManager() {
        pushAgent = PushAgent.getInstance(AppContext.getContext());
    }

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized PushManager getIns() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void setMessageHandler(UHandler handler) {
        pushAgent.setMessageHandler(handler);
    }

    public void onAppStart() {
        pushAgent.onAppStart();
    }

    public void register() {
        pushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                addUserAlias();
            }

            @Override
            public void onFailure(String s, String s1) {
            }
        });
    }

    public String getPushToken() {
        return pushAgent.getRegistrationId();
    }

    public void addUserAlias() {
        if (LoginManager.getIns().getUserInfo() != null) {
            pushAgent.addAlias(LoginManager.getIns().getUserInfo().userId, "user", new UTrack.ICallBack() {
                @Override
                public void onMessage(boolean b, String s) {

                }
            });
        }
    }
}
