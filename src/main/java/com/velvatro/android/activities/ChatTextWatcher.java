/*
 * Reacts only once an edit is complete: the two earlier TextWatcher hooks are empty, and
 * afterTextChanged chooses the send button's state from the new length.
 */
package com.velvatro.android.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Shows the send button while the chat input holds text.
 */
class ChatTextWatcher implements TextWatcher {
	final ChatFragment chatFragment;

	ChatTextWatcher(ChatFragment _fragment) {
		chatFragment = _fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any single character, even a space, counts as text, and clearing the field hides the
		// button again.
		if (s.length() > 0) {
			chatFragment.showSendButton();
		} else {
			chatFragment.hideSendButton();
		}
	}
}
