/*
 * Decides how URLs loaded in the chat web view are handled, testing them in order. The close-chat
 * URL pops the app's back stack, bridge URLs go to JsBridge, app URLs go to VPAppDelegate, and all
 * others load normally in the view. Every finished page load sends the bridge-ready message to the
 * page.
 */
package com.velvatro.android.activities;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.social.Logger;
import com.velvatro.android.stack_controller.JsBridge;

class ChatWebViewClient extends WebViewClient {
	final ChatFragment chatFragment;

	ChatWebViewClient (ChatFragment _fragment) {
		super();
		
		chatFragment = _fragment;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		Logger.log("Chat", url);
		// true means the URL was handled here and the WebView must not load it; false lets it
		// load.
		boolean returnValue = false;
		
		if (url.equals("chat://closeChat")) {
			VPAppDelegate.getStackController().popBackStack();
			returnValue = true;
		}
		else if (JsBridge.isBridgeURL(url)) {
			JsBridge.handleBridgeURL(view, url);
			returnValue = true;
		}
		else if (VPAppDelegate.isAppUrl(url)) {
			VPAppDelegate.handleUrl(url);
			return true;	
		}
		
		return returnValue;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		JsBridge.sendJSBridgeReadyMessage(view);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
}
