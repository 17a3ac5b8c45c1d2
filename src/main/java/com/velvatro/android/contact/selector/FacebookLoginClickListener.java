/*
 * On click, runs the fragment's friends load, which shows the loading overlay and fetches friends
 * through the shared Facebook helper.
 */
package com.velvatro.android.contact.selector;

import android.view.View;

class FacebookLoginClickListener implements View.OnClickListener {
    final FacebookContactSelectorFragment fragment;
    FacebookLoginClickListener(FacebookContactSelectorFragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        fragment.loadFacebookContacts();
    }
}
