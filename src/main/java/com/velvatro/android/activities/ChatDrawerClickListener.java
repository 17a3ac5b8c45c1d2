/*
 * Keeps the ChatFragment passed to the constructor and calls its openDrawer on every click,
 * without looking at the clicked view.
 */
package com.velvatro.android.activities;

import android.view.View;

/**
 * Click handler that opens the chat fragment's drawer.
 */
class ChatDrawerClickListener implements View.OnClickListener {
	final ChatFragment chatFragment;

	ChatDrawerClickListener (ChatFragment _fragment) {
		chatFragment = _fragment;
	}

	@Override
	public void onClick(View v) {
		chatFragment.openDrawer();
	}
}
