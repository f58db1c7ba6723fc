/*
 * The app's web screen: a title bar over a YLWebFragment that loads the intent's url (extra "url"
 * or "iData"). The title is the intent's fixed "title" or else the page's own; back goes through
 * the page history first. The page may close the screen with the web command "protocol://close".
 */
package com.solnevik.calendarpro.webview;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.core.AbstractActivity;

public class WebActivity extends AbstractActivity implements WebHostCallback {

    protected YLWebFragment webFragment;
    private TextView titleView;
    private String fixTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        titleView = (TextView) findViewById(R.id.title);
        // A non-empty "title" extra fixes the title for the screen's lifetime, and page titles are
        // ignored from then on.
        fixTitle = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(fixTitle)) {
            titleView.setText(fixTitle);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        // After recreation the fragment manager restores the fragment, so it is found by id and
        // not added twice. Only a first start builds one, with the url that WebIntentBuilder reads
        // from getIntent(); subclasses override getIntent to supply their own url and title.
        webFragment = (YLWebFragment) getSupportFragmentManager().findFragmentById(R.id.web_content);
        if (webFragment == null) {
            webFragment = new YLWebFragment();
            Bundle args = new Bundle();
            args.putString("url", WebIntentBuilder.fromIntent(getIntent()).getUrl());
            webFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.web_content, webFragment).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the page history while the fragment has a controller and goBack
        // succeeds; only when neither holds does the screen close.
        if (webFragment != null && webFragment.getWebController() != null && webFragment.goBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onWebTitleRecieved(String title) {
        // An empty page title is skipped, so the last title shown stays.
        if (TextUtils.isEmpty(fixTitle) && !TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void onLoadProgressChanged(int newProgress) {
    }

    @Override
    public void onHistoryChanged(boolean canBack, boolean appendHistory) {
        // 有历史时显示关闭按钮,可直接退出
        findViewById(R.id.close).setVisibility(canBack ? View.VISIBLE : View.GONE);
    }

    /**
     * The close button and the page's close command both end here, so a subclass can override this
     * to change how the screen exits.
     */
    @Override
    public void closeActivity() {
        finish();
    }

    @Override
    public boolean onHandleCommand(WebCommand cmd) {
        // The action is matched case-insensitively; other actions return false and are not handled
        // here.
        if ("close".equalsIgnoreCase(cmd.getAction())) {
            closeActivity();
            return true;
        }
        return false;
    }

    @Override
    public void afterHandleCmd(WebCommand cmd) {
    }
}
