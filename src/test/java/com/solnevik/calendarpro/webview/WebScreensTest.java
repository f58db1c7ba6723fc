/*
 * Drives the about and feedback web screens under Robolectric. page() idles the main looper and
 * then takes the top WebView from the screen's web fragment. The tests read the URL that WebView
 * last loaded and call its registered chrome and view clients directly to imitate a page. They
 * then check the screen's title text and whether the activity is finishing.
 */
package com.solnevik.calendarpro.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.solnevik.calendarpro.AppStart;
import com.solnevik.calendarpro.R;
import com.solnevik.calendarpro.setting.ui.AboutActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about and feedback pages in the web screen, and the commands a page sends to it. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    @Before
    public void setUp() {
        // Touching a static field makes AppStart initialise before any screen is built.
        AppStart.servers.hashCode();
    }

    /**
     * Idles first so that setup work posted by the screen has run before its controller is asked
     * for the top WebView.
     */
    static WebView page(WebActivity screen) {
        shadowOf(Looper.getMainLooper()).idle();
        return screen.webFragment.getWebController().getTopDisplayWebView();
    }

    @Test
    public void aboutLoadsItsPageAndTakesThePagesTitleFeedbackKeepsItsOwn() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        WebView web = page(about);
        // The about page carries the app version as its appver query parameter, here 1.2.1.
        assertEquals("https://mobile.calendar.example/ddabout/main.html?appver=1.2.1", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "关于我们");
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.title)).getText().toString());

        WebFeedBackActivity feedback = Robolectric.setupActivity(WebFeedBackActivity.class);
        web = page(feedback);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://mobile.calendar.example/ddfeedback/main.html?appver="));
        // Unlike the about screen, the feedback screen ignores the page's title and keeps its own.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "别的标题");
        assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aPageAsksForTheWindowSizeAndClosesTheScreenWithProtocolLinks() {
        AboutActivity about = Robolectric.setupActivity(AboutActivity.class);
        WebView web = page(about);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "protocol://reqAppWinSize"));
        shadowOf(Looper.getMainLooper()).idle();
        // The size reply goes back to the page as a javascript: URL; the message argument prints
        // the loaded URL if the check fails.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("javascript:onAppWindowSize("));
        // window.close() from the only page is ignored; a confirm() is left to the platform's dialog.
        shadowOf(web).getWebChromeClient().onCloseWindow(web);
        // assertSame shows that the same WebView is still on top after onCloseWindow.
        assertSame(web, page(about));
        // false means the confirm is not handled by the screen, so the platform's dialog would
        // show it.
        assertFalse(shadowOf(web).getWebChromeClient().onJsConfirm(web, "https://mobile.calendar.example/", "确定?", null));
        assertFalse(about.isFinishing());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "protocol://close");
        assertTrue(about.isFinishing());
    }
}
