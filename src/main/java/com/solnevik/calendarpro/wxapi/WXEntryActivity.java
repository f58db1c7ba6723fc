/*
 * Adds nothing; all behaviour comes from the inherited WXCallbackActivity.
 */
package com.solnevik.calendarpro.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
