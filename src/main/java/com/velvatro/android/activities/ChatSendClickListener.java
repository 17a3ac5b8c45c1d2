/*
 * Keeps the ChatFragment given to the constructor and calls its sendMessage on every click,
 * ignoring the clicked view.
 */
package com.velvatro.android.activities;

import android.view.View;

/**
 * Click handler that tells the chat fragment to send its message.
 */
class ChatSendClickListener implements View.OnClickListener {
	final ChatFragment chatFragment;

	ChatSendClickListener (ChatFragment _fragment) {
		chatFragment = _fragment;
	}

	@Override
	public void onClick(View v) {
		chatFragment.sendMessage();
	}
}
