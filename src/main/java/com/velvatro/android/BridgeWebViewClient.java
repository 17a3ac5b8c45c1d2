/*
 * Decides for each URL whether the WebView loads it; returning true stops the load once the URL
 * has been handed on.
 */
package com.velvatro.android;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvatro.android.stack_controller.JsBridge;

/**
 * Hands bridge calls to JsBridge and app links to the router; any other URL loads normally.
 */
public class BridgeWebViewClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Bridge URLs are tested first, so a URL that passes both tests goes to JsBridge.
        if (JsBridge.isBridgeURL(url)) {
            JsBridge.handleBridgeURL(view, url);
            return true;
        }
        if (VPAppDelegate.isAppUrl(url)) {
            VPAppDelegate.handleUrl(url);
            return true;
        }
        return false;
    }
}
