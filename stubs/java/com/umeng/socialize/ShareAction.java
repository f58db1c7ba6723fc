/*
 * Stand-in for the Umeng social SDK's ShareAction (not served; sharing to other apps can't be had
 * here). share() sends nothing: it records what would be sent (platform, text, image) in
 * SHARED and the log.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    public static final List<String> SHARED = new ArrayList<>();

    private SHARE_MEDIA platform;
    private String text;
    private UMImage media;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        this.media = media;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        return this;
    }

    public void share() {
        String record = platform + "|" + text + "|" + (media == null ? null : media.source);
        SHARED.add(record);
        Log.i("ShareAction", record);
    }
}
