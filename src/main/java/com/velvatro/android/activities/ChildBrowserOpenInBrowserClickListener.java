/*
 * Click handler that sends the child browser's current page URL to the system as a view intent, so
 * another app can show it. Any exception is logged locally and reported to Crashlytics instead of
 * propagating.
 */
package com.velvatro.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.velvatro.android.social.Logger;

class ChildBrowserOpenInBrowserClickListener implements View.OnClickListener {
	final VPChildBrowserActivity activity;
	ChildBrowserOpenInBrowserClickListener (VPChildBrowserActivity _activity) {
		activity = _activity;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(activity.webView.getUrl()));
			activity.startActivity(intent);
		} catch (Exception ex) {
			Logger.logException(ex);
			Crashlytics.logException(ex);
		}
	}
}
