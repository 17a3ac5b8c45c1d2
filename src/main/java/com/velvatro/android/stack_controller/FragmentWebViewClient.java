/*
 * Links a WebViewFragment's refresh indicator and no-internet screen to the page load lifecycle of
 * its web view.
 */
package com.velvatro.android.stack_controller;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.velvatro.android.BridgeWebViewClient;
import com.velvatro.android.VPAppDelegate;

public class FragmentWebViewClient extends BridgeWebViewClient {

    WebViewFragment fragment = null;

    public FragmentWebViewClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageStarted(WebView view, String startUrl, Bitmap favicon) {
        super.onPageStarted(view, startUrl, favicon);
        // Every new load hides any earlier no-internet screen before the refresh starts.
        fragment.hideNoInternet();
        fragment.refresh();
    }

    @Override
    public void onPageFinished(WebView view, String finishUrl) {
        super.onPageFinished(view, finishUrl);
        fragment.finishRefresh();
        // Every finished load, reloads included, sends the bridge-ready message to the page again.
        JsBridge.sendJSBridgeReadyMessage(view);
    }

    @Override
    public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        fragment.finishRefresh();
        // After a load error the no-internet screen appears only when the network is down. Other
        // errors just end the refresh.
        if(!VPAppDelegate.isNetworkAvailable()){
            fragment.showNoInternet();
        }
    }

}
