/*
 * Click handler that closes the child browser screen by finishing the activity it was created
 * with.
 */
package com.velvatro.android.activities;

import android.view.View;

class ChildBrowserCloseClickListener implements View.OnClickListener {
	final VPChildBrowserActivity activity;
	ChildBrowserCloseClickListener (VPChildBrowserActivity _activity) {
		activity = _activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
