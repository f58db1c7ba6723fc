/*
 * Holds the logged-in account as a lazily created singleton. It restores the account from the JSON
 * kept in AppSettings and writes that JSON back whenever the account changes. Every change posts
 * an EventBus event for listeners. Login and rebinding start the event, note, Google and contact
 * syncs. Logout and rebinding wipe local data on a background task. userInfo is null whenever no
 * one is logged in, and callers such as isBindPhone check for that.
 */
package com.solnevik.calendarpro.setting.login.account;

import bolts.Continuation;
import bolts.Task;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.calendarpro.event.storage.EventStore;
import com.solnevik.calendarpro.event.mode.Contact;
import com.solnevik.calendarpro.message.database.MessageDao;
import com.solnevik.calendarpro.model.AddFlag;
import com.solnevik.calendarpro.model.LogoutEvent;
import com.solnevik.calendarpro.model.UserJsonUpdatedEvent;
import com.solnevik.calendarpro.model.UserSavedEvent;
import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.note.cache.NoteDao;
import com.solnevik.calendarpro.push.PushManager;
import com.solnevik.calendarpro.service.NoteSyncService;
import com.solnevik.calendarpro.service.SyncService;
import com.solnevik.calendarpro.setting.AppSettings;
import com.solnevik.calendarpro.setting.UserUpdateManager;
import com.solnevik.calendarpro.setting.login.PhoneBandActivity;
import com.solnevik.calendarpro.setting.login.PhoneFastLoginActivity;
import com.solnevik.calendarpro.ui.HomeActivity;

import java.util.concurrent.Callable;

import org.greenrobot.eventbus.EventBus;

public class LoginManager {
    /**
     * The instance is created on first use inside the synchronized getIns.
     */
    public static LoginManager instance;
    private UserInfo userInfo;
    /**
     * When the stored string is empty, userInfo stays null, meaning logged out.
     */
    private LoginManager() {
        String spLoginInfo = AppSettings.getSpLoginInfo();
        if (!TextUtils.isEmpty(spLoginInfo)) {
            JSONObject jsonObject = JSON.parseObject(spLoginInfo);
            userInfo = JSONObject.toJavaObject(jsonObject, UserInfo.class);
        }
    }

    /**
     * 单列类获取唯一实例的接口方法
     */
    public static synchronized LoginManager getIns() {
        if (null == instance) {
            instance = new LoginManager();
        }
        return instance;

    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void logout() {
        HomeActivity.loginGuideEnabled = false;
        // The stored login and the in-memory user are cleared right away. The data wipe then runs
        // later on a background thread.
        AppSettings.setSpLoginInfo("");
        userInfo = null;
        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // 清除事件和同步数据
                EventStore.getInstance().cleanAllData();
                UserUpdateManager.getInstance().delete();
                // 清除便签数据
                NoteDao.getIns().clear();

                // 清楚消息数据
                MessageDao.getIns().clear();
                EventBus.getDefault().post(new LogoutEvent());
                EventBus.getDefault().post(new AddFlag());

                return null;
            }
        });
    }

    /**
     * Switches to another account. The new user is stored and announced first, and the old
     * account's events and notes are then wiped. Messages are not wiped here.
     */
    public void reBind(JSONObject jsonObject) {
        userInfo = JSONObject.toJavaObject(jsonObject, UserInfo.class);
        AppSettings.setSpLoginInfo(jsonObject.toJSONString());
        EventBus.getDefault().post(new UserJsonUpdatedEvent());

        Task.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // 清除事件和同步数据
                EventStore.getInstance().cleanAllData();
                UserUpdateManager.getInstance().delete();
                // 清除便签数据
                NoteDao.getIns().clear();

                EventBus.getDefault().post(new LogoutEvent());
                EventBus.getDefault().post(new AddFlag());
                return null;
            }
        }).continueWith(new Continuation<Object, Object>() {
            @Override
            public Object then(Task<Object> task) throws Exception {
                //开启共同的拉取
                SyncService.startSync();
                NoteSyncService.startSync();
                //startSyncGoogle
                SyncService.startSyncGoogle();
                //开启通讯录拉取
                CalendarSyncApi.getInstance().loginSyncContact();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);
    }

    public void save() {
        // Persists the in-memory userInfo as changed by callers. It then refreshes the self
        // contact and announces the save.
        AppSettings.setSpLoginInfo(JSONObject.toJSONString(userInfo));
        updateSelfContact();
        EventBus.getDefault().post(new UserSavedEvent());
    }

    /**
     * 更新自己的联系人信息
     */
    private void updateSelfContact() {
        // Any contact with the same phone and any existing own contact are removed first. That
        // keeps exactly one self contact, built with type 0, status 0 and deleted 0.
        if (userInfo != null) {
            EventStore.getInstance().deleteContactByPhone(userInfo.phone);
            EventStore.getInstance().deleteContactOwn();
            Contact c = new Contact();
            c.serverId = userInfo.userId;
            c.type = Contact.TYPE_OWNER;
            c.avatar = userInfo.icon;
            c.name = userInfo.nickName;
            c.phone = userInfo.phone;
            c.status = 0;
            c.deleted = 0;
            EventStore.getInstance().addContact(c);
        }
    }

    /**
     * Replaces and persists the user. Unlike setUserInfoJson, it neither rebuilds the self contact
     * nor starts any sync.
     */
    public void updateUserJson(JSONObject jsonObject) {
        userInfo = JSONObject.toJavaObject(jsonObject, UserInfo.class);
        AppSettings.setSpLoginInfo(jsonObject.toJSONString());
        EventBus.getDefault().post(new UserJsonUpdatedEvent());
    }

    /**
     * The full login path: store the user, rebuild the self contact, announce the save, then start
     * the event, note and Google syncs along with the message and contact pulls.
     */
    public void setUserInfoJson(JSONObject jsonObject) {
        userInfo = JSONObject.toJavaObject(jsonObject, UserInfo.class);
        AppSettings.setSpLoginInfo(jsonObject.toJSONString());
        updateSelfContact();
        EventBus.getDefault().post(new UserSavedEvent());
        //开启共同的拉取
        SyncService.startSync();
        NoteSyncService.startSync();
        //startSyncGoogle
        SyncService.startSyncGoogle();
        //拉取消息中心
        CalendarSyncApi.getInstance().updateMessage();
        //开启通讯录拉取
        CalendarSyncApi.getInstance().loginSyncContact();
        //开启添加别名
        Task.call(new Callable<Object>() {
            @Override
            public Object call() {
                PushManager.getIns().addUserAlias();
                return null;
            }
        }, Task.UI_THREAD_EXECUTOR);

    }

    public void startLogin(Context context, boolean isFromEdit) {
        // Forwards isFromEdit to PhoneFastLoginActivity.start unchanged.
        PhoneFastLoginActivity.start(context, isFromEdit);
    }

    public void startPhone(Context context){
        context.startActivity(new Intent(context,PhoneBandActivity.class));
    }

    public boolean isBindPhone(){
        // Returns false when logged out or when the stored phone is null or empty.
        return userInfo != null && !TextUtils.isEmpty(userInfo.phone);
    }
}
