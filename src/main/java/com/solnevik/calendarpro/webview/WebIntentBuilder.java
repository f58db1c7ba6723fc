/*
 * Builds an Intent that carries a page URL in the "url" extra and can open the web screen, or
 * wraps an existing Intent to read its URL. Only the context-based constructor stores a context,
 * so only builders from createDefault can open() or set the default component. Arguments are
 * written both to the args map and to the intent's extras.
 */
package com.solnevik.calendarpro.webview;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Web帮助类 用于创建Web 使用示例
 * {@code WebIntentBuilder.createDefault(context, url).open()}
 */
public class WebIntentBuilder {
    Intent intent = null;
    HashMap<String, String> args = new HashMap<>();


    /**
     * 创建默认的
     *
     * @param context
     * @param url
     * @return
     */
    public static WebIntentBuilder createDefault(Context context, String url) {
        // setDefaultComponent relies on the context stored by the constructor, so it has to run on
        // a builder made from a context.
        return new WebIntentBuilder(context).setDefaultComponent()
                .setUrl(url);
    }

    /**
     * 从Intent来观察
     *
     * @param intent
     * @return
     */
    public static WebIntentBuilder fromIntent(Intent intent) {
        // A builder made this way has no context, so open() does nothing.
        return new WebIntentBuilder(intent);
    }

    private WebIntentBuilder(Context context) {
        this.intent = new Intent();
        this.context = context;
    }

    private WebIntentBuilder(Intent intent) {
        this.intent = intent;
    }

    public WebIntentBuilder setUrl(String url) {
        this.intent.putExtra("url", url);
        return this;
    }

    /**
     * 使用默认方案打开
     */
    public void open() {
        if (intent != null && context != null)
            context.startActivity(getIntent());
    }

    private Context context;

    /**
     * 为intent设置好默认参数并且返回
     *
     * @return
     */
    public Intent getIntent() {
        if (intent == null)
            return null;
        // Rewrites the "url" extra from getUrl, so an intent that only has "iData" gets that value
        // copied into "url", and one with neither gets a null "url".
        setUrl(getUrl());
        return intent;
    }

    /**
     * 使用默认的Activity
     *
     * @return
     */
    public WebIntentBuilder setDefaultComponent() {
        intent.setComponent(new ComponentName(context, "com.solnevik.calendarpro.webview.WebActivity"));
        return this;
    }

    public Intent getRawIntent() {
        return this.intent;
    }

    /**
     * 添加参数
     *
     * @param k
     * @param v
     * @return
     */
    public WebIntentBuilder putArgs(String k, String v) {
        // The value goes into both the args map and the intent, and a repeated key overwrites the
        // earlier value in both.
        this.args.put(k, v);
        if (this.intent != null) {
            intent.putExtra(k, v);
        }
        return this;
    }

    public WebIntentBuilder setComponentName(ComponentName cn) {
        if (this.intent != null) {
            intent.setComponent(cn);
        }
        return this;
    }

    public WebIntentBuilder withFixTitle(String title) {
        intent.putExtra("title", title);
        return this;
    }

    /**
     * 将bundle 的参数放到args
     *
     * @param bundle
     */
    public void putBundle(Bundle bundle) {
        if (bundle != null) {
            for (String k : bundle.keySet()) {
                // Each value is turned into text with String.valueOf, so a null value becomes
                // "null".
                this.putArgs(k, String.valueOf(bundle.get(k)));
            }
        }
    }

    public String getUrl() {
        // "url" takes priority; "iData" is the fallback, and null is returned when neither is
        // present.
        if (this.intent.hasExtra("url")) {
            return this.intent.getStringExtra("url");
        } else
            return this.intent.getStringExtra("iData");
    }
}
