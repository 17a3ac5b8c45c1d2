/*
 * Action callback bound to one chat fragment; each time the action fires, it hides that fragment's
 * keyboard.
 */
package com.velvatro.android.activities;

import com.velvatro.android.stack_controller.ActionCallback;

class ChatActionCallback extends ActionCallback {
	final ChatFragment chatFragment;
	ChatActionCallback(ChatFragment _fragment) {
		super();
		
		chatFragment = _fragment;
	}
	
	@Override
	public void onAction() {
		chatFragment.hideKeyboard();
	}
}
