/*
 * Filters the fragment's contacts locally as the search text changes; the before and after
 * callbacks do nothing.
 */
package com.velvatro.android.contact.selector;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
    final BaseContactSelectorFragment fragment;
    SearchTextWatcher(BaseContactSelectorFragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change filters from the full fragment.contacts, so deleting characters widens the
        // result again; for example, going from "ann" to "an" brings back "Dana".
        fragment.adapter.setContacts(fragment.filterContacts(s.toString()), false);
    }
    @Override
    public void afterTextChanged(Editable s) {

    }
}
