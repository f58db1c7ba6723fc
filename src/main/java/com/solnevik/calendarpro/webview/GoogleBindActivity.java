/*
 * The Google calendar binding page in the web screen, for the signed-in user. On leaving, the user
 * info is fetched again so the side menu shows the new binding state.
 */
package com.solnevik.calendarpro.webview;

import android.content.Intent;

import com.solnevik.calendarpro.network.api.CalendarSyncApi;
import com.solnevik.calendarpro.setting.login.account.LoginManager;
import com.solnevik.calendarpro.setting.login.account.UserInfo;

public class GoogleBindActivity extends WebActivity {

    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        return WebIntentBuilder.fromIntent(intent).setUrl(buildUrl()).withFixTitle("绑定Google日历").getRawIntent();
    }

    private String buildUrl() {
        UserInfo userInfo = LoginManager.getIns().getUserInfo();
        return String.format("https://mobile.calendar.example/ddgoogle/main.html?uid=%s&UserToken=%s",
                userInfo == null ? "" : userInfo.userId, userInfo == null ? "" : userInfo.userToken);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CalendarSyncApi.getInstance().getUserInfo();
    }
}
