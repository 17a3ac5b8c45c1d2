/*
 * Searches members on the server instead of filtering locally. onCreate builds the adapter and at
 * once requests members with an empty query. Each change to the search text sends a new request
 * and shows the loading overlay, and ServerContactsCallback replaces the list when a response
 * arrives.
 */
package com.velvatro.android.contact.selector;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvatro.android.network.TFNetwork;

public class ServerContactSelectorFragment extends BaseContactSelectorFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new ContactAdapter(getActivity());

        loadContacts("");
    }

    final void loadContacts(final String query) {
        showActivity();

        TFNetwork.getInstance().searchMembers(query, new ServerContactsCallback(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Only the server watcher is attached, so typing does not also filter locally.
        searchEditText.addTextChangedListener(createServerSearchWatcher());

        return view;
    }

    private TextWatcher createServerSearchWatcher() {
        return new ServerSearchTextWatcher(this);
    }
}
