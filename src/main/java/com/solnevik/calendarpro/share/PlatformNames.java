/*
 * Maps a share platform to a short display name for the not-installed toast; the two WeChat
 * variants share one name, as do QQ and QZONE, and unlisted platforms fall through and return the
 * initial empty value.
 */
package com.solnevik.calendarpro.share;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformNames {

	/**
	 * @return 返回微信、QQ这些用户熟悉的名称，其他平台返回空字符串
	 */
	public static String getPlatformName(SHARE_MEDIA platform) {
		String name = "";
		switch (platform) {
		case WEIXIN:
		case WEIXIN_CIRCLE:
			name = "微信";
			break;
		case QQ:
		case QZONE:
			name = "QQ";
			break;
		case SINA:
			name = "新浪微博";
			break;
		case EMAIL:
			name = "邮件";
			break;
		case SMS:
			name = "短信";
			break;
		}
		return name;
	}
}
