/*
 * Empties the fragment's search field on click, so whichever watcher is attached to that field
 * sees an empty query.
 */
package com.velvatro.android.contact.selector;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final BaseContactSelectorFragment fragment;
    CancelClickListener(BaseContactSelectorFragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        fragment.searchEditText.setText("");
    }
}
