/*
 * Keeps the ChatFragment given at construction and calls its onGearPressed on each click; the
 * clicked view is ignored.
 */
package com.velvatro.android.activities;

import android.view.View;

/**
 * Click handler that forwards gear presses to the chat fragment.
 */
class ChatGearClickListener implements View.OnClickListener {
	final ChatFragment chatFragment;

	ChatGearClickListener (ChatFragment _fragment) {
		chatFragment = _fragment;
	}

	@Override
	public void onClick(View v) {
		chatFragment.onGearPressed();
	}
}
