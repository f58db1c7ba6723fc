/*
 * Stand-in for the Umeng social SDK's UMShareAPI (not served; WeChat sign-in can't be had here).
 * Every platform counts as installed. getPlatformInfo answers with a profile taken from system
 * properties on this machine (umeng.openid, umeng.unionid, umeng.screen_name,
 * umeng.profile_image_url, umeng.gender), with local defaults. There is no sign-in kept to
 * forget, so deleteOauth only answers.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return true;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Map<String, String> profile = new HashMap<>();
        profile.put("openid", System.getProperty("umeng.openid", "local-openid"));
        profile.put("unionid", System.getProperty("umeng.unionid", "local-unionid"));
        profile.put("screen_name", System.getProperty("umeng.screen_name", "微信用户"));
        profile.put("profile_image_url", System.getProperty("umeng.profile_image_url", ""));
        profile.put("gender", System.getProperty("umeng.gender", "男"));
        listener.onComplete(platform, 2, profile);
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onComplete(platform, 1, new HashMap<String, String>());
        }
    }
}
