/*
 * Shows the user's Facebook friends as contacts and filters them locally as the search text
 * changes. onCreate builds the adapter, then starts the friends load if a Facebook session exists;
 * otherwise it raises the login prompt, and a click on the login button starts the same load.
 */
package com.velvatro.android.contact.selector;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvatro.android.VPAppDelegate;

public class FacebookContactSelectorFragment extends BaseContactSelectorFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new ContactAdapter(getActivity());

        if (VPAppDelegate.facebookHelper.isLoggedIn()) {
            loadFacebookContacts();
        } else {
            // The view does not exist yet, so this only sets the flag that onCreateView reads to
            // show the prompt.
            showNoFacebookLayout();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        listView.setFastScrollEnabled(true);
        searchEditText.addTextChangedListener(createSearchWatcher());

        loginFacebookButton.setOnClickListener(new FacebookLoginClickListener(this));

        return view;
    }

    final void loadFacebookContacts() {
        showActivity();
        VPAppDelegate.facebookHelper.fetchFriends(getActivity(), new FacebookFriendsCallback(this));
    }

}
