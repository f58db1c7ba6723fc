/*
 * Wraps a ShareAction bound to one Activity in a fluent builder. The static factory creates it,
 * chained setters choose the platform, text, callback and image, and share() is called last.
 * share() first asks UMShareAPI whether the chosen platform's app is installed. If it isn't,
 * share() shows a toast naming the platform instead of sharing.
 */
package com.solnevik.calendarpro.share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.solnevik.calendarpro.utils.ToastUtils;

import java.io.File;

public class ShareBuilder {

	private ShareAction shareAction;
	private Activity activity;
	/**
	 * Format template with a single %s, which share() fills with the name from PlatformNames.
	 */
	static String NOT_INSTALLED_HINT = "你没有安装最新版%s，请先下载并安装";

	public static ShareBuilder getApi(Activity activity) {
		return new ShareBuilder(activity);
	}

	private ShareBuilder(Activity activity) {
		this.activity = activity;
		shareAction = new ShareAction(activity);
	}

	public ShareBuilder setWxPlatform() {
		shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
		return this;
	}

	public ShareBuilder setPlatform(SHARE_MEDIA platform) {
		shareAction.setPlatform(platform);
		return this;
	}

	public ShareBuilder withText(String text) {
		shareAction.withText(text);
		return this;
	}

	public ShareBuilder setCallback(UMShareListener listener) {
		shareAction.setCallback(listener);
		return this;
	}

	/**
	 * The same bitmap builds both the full image and its thumbnail, so the attached UMImage
	 * carries a second wrapper of the same source as its thumb; the file and resource variants
	 * below follow the same pattern.
	 */
	public ShareBuilder withBitmapMedia(Bitmap bitmap) {
		UMImage media = new UMImage(activity, bitmap);
		media.setThumb(new UMImage(activity, bitmap));
		shareAction.withMedia(media);
		return this;
	}

	public ShareBuilder withFileMedia(File file) {
		UMImage image = new UMImage(activity, file);
		image.setThumb(new UMImage(activity, file));
		shareAction.withMedia(image);
		return this;
	}

	public ShareBuilder withResourceMedia(int drawableId) {
		UMImage media = new UMImage(activity, drawableId);
		media.setThumb(new UMImage(activity, drawableId));
		shareAction.withMedia(media);
		return this;
	}

	public void share() {
		// The install check and the name lookup both read the platform set earlier; the lookup
		// switches on that enum value, so a null platform would throw there.
		if (shareAction != null) {
			if (!isInstall(activity, shareAction.getPlatform())) {
				String name = PlatformNames.getPlatformName(shareAction.getPlatform());
				ToastUtils.showShortToast(activity, String.format(NOT_INSTALLED_HINT, name));
			} else
				shareAction.share();
		}
	}

	/**
	 * Public and static so callers can test installation without building a share; the UMShareAPI
	 * instance comes from the application context, while the check itself is given the Activity.
	 */
	public static boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		return UMShareAPI.get(activity.getApplicationContext()).isInstall(activity, platform);
	}

}
