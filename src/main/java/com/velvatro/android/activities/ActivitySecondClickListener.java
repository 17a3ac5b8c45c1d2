package com.velvatro.android.activities;

import android.view.View;

/**
 * Click handler that forwards gear presses to the chat fragment.
 */
class ActivitySecondClickListener implements View.OnClickListener {
	final ChatFragment chatFragment;

	ActivitySecondClickListener (ChatFragment _fragment) {
		chatFragment = _fragment;
	}

	@Override
	public void onClick(View v) {
		chatFragment.onGearPressed();
	}
}
