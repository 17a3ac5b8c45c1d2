/*
 * Shadows WebView loads. loadUrl() checks the thread, passes the URL on to ShadowWebView, then
 * files it as a script or as a page. getUrl() answers the last page kept rather than the last URL
 * loaded, so running a script leaves the reported URL unchanged.
 */
package com.velvatro.android;

import android.os.Looper;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * A WebView as a device has it: it refuses loads off the main thread, "javascript:" URLs run in
 * the page without changing its URL, and an empty URL loads nothing. The pages loaded and the scripts sent are kept for the tests to read.
 */
@Implements(WebView.class)
public class DeviceWebViewShadow extends ShadowWebView {
    /**
     * Whole "javascript:" URLs, in load order, for tests to search.
     */
    public final List<String> scripts = new ArrayList<>();
    public final List<String> pages = new ArrayList<>();
    private String pageUrl = null;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        // Throws before anything is recorded, so a load off the main thread reaches neither
        // ShadowWebView nor the lists.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("A WebView method was called off the main thread");
        }
        super.loadUrl(url);
        // A null url throws NullPointerException here; an empty one is passed on but neither kept
        // nor made the page URL.
        if (url.startsWith("javascript:")) {
            scripts.add(url);
        } else if (!url.isEmpty()) {
            pageUrl = url;
            pages.add(url);
        }
    }

    @Implementation
    @Override
    protected String getUrl() {
        // Null until a non-empty, non-script URL has been loaded.
        return pageUrl;
    }
}
