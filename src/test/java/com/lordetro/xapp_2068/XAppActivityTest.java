/*
 * Robolectric tests for XAppActivity, the main screen that holds the WebView. Each test starts
 * from a new activity taken only through create, after signPackage has given the package a
 * certificate. The WebView is found by R.id.webView and driven through its shadow. The tests cover
 * the first load and the WebView settings, ProgressChromeClient updating progressBar and tipView,
 * links staying in the WebView, the three steps of Back, and the keep-screen-on flag following
 * resume and pause.
 */
package com.lordetro.xapp_2068;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class XAppActivityTest {
    private ActivityController<XAppActivity> controller;
    private XAppActivity activity;
    private WebView webView;

    @Before
    public void setUp() {
        // Runs before the activity is built, so the package already carries a certificate when
        // create runs.
        StartActivityTest.signPackage();
        controller = Robolectric.buildActivity(XAppActivity.class).create();
        activity = controller.get();
        webView = activity.findViewById(R.id.webView);
    }

    private boolean pressBack() {
        return activity.onKeyDown(KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void mainScreenLoadsTheSite() {
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(activity.getString(R.string.app_url), shadow.getLastLoadedUrl());
        WebSettings settings = webView.getSettings();
        // The user agent must end with a space followed by app_ua_suffix, so the suffix is
        // appended to the default string and does not replace it.
        assertTrue(settings.getUserAgentString().endsWith(" " + activity.getString(R.string.app_ua_suffix)));
        assertTrue(settings.getJavaScriptEnabled());
        assertTrue(settings.getDomStorageEnabled());
        assertEquals(WebSettings.LOAD_NO_CACHE, settings.getCacheMode());
        assertTrue(shadow.getWebViewClient() instanceof PageWebViewClient);
        assertTrue(shadow.getWebChromeClient() instanceof ProgressChromeClient);
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
        assertEquals(View.VISIBLE, activity.tipView.getVisibility());
    }

    @Test
    public void progressDrivesTheBarAndHidesTheTipOnce() {
        ProgressChromeClient client = (ProgressChromeClient) shadowOf(webView).getWebChromeClient();
        client.onProgressChanged(webView, 30);
        assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
        // Progress 30 shows as 31 on the bar, one more than the value reported.
        assertEquals(31, activity.progressBar.getProgress());
        assertEquals(View.VISIBLE, activity.tipView.getVisibility());

        // At 50 the tip hides. After it is set visible again, progress 80 leaves it visible, so
        // the tip is hidden only once and not on every later update.
        client.onProgressChanged(webView, 50);
        assertEquals(View.INVISIBLE, activity.tipView.getVisibility());
        activity.tipView.setVisibility(View.VISIBLE);
        client.onProgressChanged(webView, 80);
        assertEquals(View.VISIBLE, activity.tipView.getVisibility());

        // At 100 the page is fully loaded and the bar is hidden again.
        client.onProgressChanged(webView, 100);
        assertEquals(View.INVISIBLE, activity.progressBar.getVisibility());
    }

    @Test
    public void linksStayInTheWebView() {
        // False lets the WebView load the URL itself, and no other activity, such as a browser, is
        // started.
        assertFalse(shadowOf(webView).getWebViewClient()
                .shouldOverrideUrlLoading(webView, "http://localhost:8080/next"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void backGoesBackThenWarnsThenQuits() {
        ShadowActivity shadow = shadowOf(activity);
        // Cleared so that isFinishing reports only a finish caused by the Back presses below.
        shadow.resetIsFinishing();
        // Two history entries give the WebView a page to go back to on the first press.
        shadowOf(webView).pushEntryToHistory("http://localhost:8080/");
        shadowOf(webView).pushEntryToHistory("http://localhost:8080/next");

        // First press: the WebView can go back, so goBack runs once and no toast is shown.
        assertTrue(pressBack());
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertNull(ShadowToast.getLatestToast());

        // Second press: with nothing left to go back to, text_quit is shown as a warning and the
        // screen stays open.
        assertTrue(pressBack());
        assertEquals(activity.getString(R.string.text_quit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Third press, right after the warning, finishes the activity.
        assertTrue(pressBack());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithoutHistoryKeepsTheScreen() {
        shadowOf(activity).resetIsFinishing();
        // With no history, Back is still consumed, but goBack is not called and the activity keeps
        // running.
        assertTrue(pressBack());
        assertEquals(0, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void screenIsKeptOnOnlyWhileResumed() {
        int keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The flag is read from the window attributes. It must be set after resume and cleared
        // again after pause.
        controller.start().resume();
        assertTrue((activity.getWindow().getAttributes().flags & keepOn) != 0);
        controller.pause();
        assertEquals(0, activity.getWindow().getAttributes().flags & keepOn);
    }
}
