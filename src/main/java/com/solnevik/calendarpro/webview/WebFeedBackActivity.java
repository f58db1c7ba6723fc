/*
 * The feedback page in the web screen, with the app version as a query parameter.
 */
package com.solnevik.calendarpro.webview;

import android.content.Intent;

import com.solnevik.calendarpro.utils.DeviceInfo;

public class WebFeedBackActivity extends WebActivity {

    @Override
    public Intent getIntent() {
        Intent intent = super.getIntent();
        return WebIntentBuilder.fromIntent(intent).setUrl(buildUrl()).withFixTitle("意见反馈").getRawIntent();
    }

    private String buildUrl() {
        return String.format("https://mobile.calendar.example/ddfeedback/main.html?appver=%s", DeviceInfo.versionName);
    }
}
