/*
 * Sends a new server member search on every text change, so each keystroke, and the empty text
 * left by the cancel button, issues its own request.
 */
package com.velvatro.android.contact.selector;

import android.text.Editable;
import android.text.TextWatcher;

class ServerSearchTextWatcher implements TextWatcher {
    final ServerContactSelectorFragment fragment;
    ServerSearchTextWatcher(ServerContactSelectorFragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        fragment.loadContacts(s.toString());
    }
    @Override
    public void afterTextChanged(Editable s) {

    }
}
