package com.velvatro.android.activities;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.velvatro.android.BridgeWebViewClient;

class ScannerWebViewClient extends BridgeWebViewClient {
	final VPScannerActivity activity;
	ScannerWebViewClient (VPScannerActivity _activity) {
		activity = _activity;
	}

	/**
	 * While a page loads, the background is shown and scanning stops. pendingStart records that
	 * this load stopped it, and scanning starts again once the page has loaded.
	 */
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);

		activity.showBackground();
		activity.scanner.stopScanning();
		activity.pendingStart = true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.hideBackground();
		if (activity.pendingStart) {
			activity.scanner.startScanning();
		}
	}
}
