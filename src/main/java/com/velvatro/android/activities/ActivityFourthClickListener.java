package com.velvatro.android.activities;

import android.view.View;

/**
 * Click handler that starts image selection in the chat fragment.
 */
class ActivityFourthClickListener implements View.OnClickListener {
	final ChatFragment chatFragment;

	ActivityFourthClickListener (ChatFragment _fragment) {
		chatFragment = _fragment;
	}

	@Override
	public void onClick(View v) {
		chatFragment.selectImage();
	}
}
