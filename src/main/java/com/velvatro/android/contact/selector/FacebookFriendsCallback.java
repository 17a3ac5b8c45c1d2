/*
 * Builds one Facebook-type contact from each fetched friend's id, name and username, and replaces
 * the fragment's contact list with the result.
 */
package com.velvatro.android.contact.selector;

import com.facebook.model.GraphUser;
import com.velvatro.android.social.FriendsListCallback;

import java.util.ArrayList;
import java.util.List;

class FacebookFriendsCallback extends FriendsListCallback {
    final FacebookContactSelectorFragment fragment;
    FacebookFriendsCallback(FacebookContactSelectorFragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public void onFriendsLoaded(List<GraphUser> users) {
        fragment.contacts = new ArrayList<>();

        for (int i = 0; i < users.size(); i++) {
            GraphUser user = users.get(i);
            fragment.contacts.add(new VPContact(VPContact.VPContactType.kVPContactType_FB, user.getId(), user.getName(), user.getUsername()));
        }
        // The adapter receives the full new list, so text already in the search field is not
        // applied until it changes again; afterwards the loading overlay and the login prompt are
        // hidden.
        fragment.adapter.setContacts(fragment.contacts);
        fragment.refreshList();
        fragment.hideActivity();
        fragment.hideNoFacebookLayout();
    }
}
