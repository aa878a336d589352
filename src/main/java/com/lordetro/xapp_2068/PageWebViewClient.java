/*
 * Adds no overrides to WebViewClient; the tests check it is installed and that
 * shouldOverrideUrlLoading returns false.
 */
package com.lordetro.xapp_2068;

import android.webkit.WebViewClient;

/**
 * Set on the WebView, so that the links the site opens load there and not in a browser.
 */
final class PageWebViewClient extends WebViewClient {
    PageWebViewClient(XAppActivity activity) {
    }
}
