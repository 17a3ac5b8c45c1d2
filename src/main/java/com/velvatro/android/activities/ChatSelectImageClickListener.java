/*
 * Keeps the ChatFragment given to the constructor and calls its selectImage on every click,
 * whichever view was clicked.
 */
package com.velvatro.android.activities;

import android.view.View;

/**
 * Click handler that starts image selection in the chat fragment.
 */
class ChatSelectImageClickListener implements View.OnClickListener {
	final ChatFragment chatFragment;

	ChatSelectImageClickListener (ChatFragment _fragment) {
		chatFragment = _fragment;
	}

	@Override
	public void onClick(View v) {
		chatFragment.selectImage();
	}
}
