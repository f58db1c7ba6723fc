/*
 * Opens the about page inside the shared web screen, and passes the app version as a query
 * parameter.
 */
package com.solnevik.calendarpro.setting.ui;

import android.content.Intent;
import android.os.Bundle;

import com.solnevik.calendarpro.utils.DeviceInfo;
import com.solnevik.calendarpro.webview.WebActivity;
import com.solnevik.calendarpro.webview.WebIntentBuilder;

public class AboutActivity extends WebActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Every read of the launch intent, including the base screen's own reads, gets this page's
     * address in place of the caller's.
     */
    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        return WebIntentBuilder.fromIntent(intent).setUrl(buildUrl()).getRawIntent();
    }

    private String buildUrl() {
        return String.format("https://mobile.calendar.example/ddabout/main.html?appver=%s", DeviceInfo.versionName);
    }
}
