/*
 * Drives the child browser's over-scroll refresh indicator from page loads. Starting a page starts
 * the refresh, and finishing it marks the refresh complete and schedules completion.
 */
package com.velvatro.android.activities;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ChildBrowserWebViewClient extends WebViewClient {
	final VPChildBrowserActivity activity;
	ChildBrowserWebViewClient (VPChildBrowserActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		activity.overScrollLayout.startRefresh();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		
		activity.overScrollLayout.refreshComplete();
		activity.overScrollLayout.scheduleComplete();
	}
}
