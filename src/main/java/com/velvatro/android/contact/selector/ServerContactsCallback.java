/*
 * Replaces the fragment's contacts with the response list, rebinds and refreshes the adapter, and
 * hides the loading overlay. Responses are applied in the order they arrive, not the order in
 * which the queries were sent.
 */
package com.velvatro.android.contact.selector;

import java.util.List;

import com.velvatro.android.network.ContactListListener;

class ServerContactsCallback extends ContactListListener {
    final ServerContactSelectorFragment fragment;
    ServerContactsCallback(ServerContactSelectorFragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public void onContacts(List<VPContact> contacts) {
        fragment.contacts = contacts;
        fragment.adapter.setContacts(fragment.contacts);
        fragment.refreshList();
        fragment.hideActivity();
    }
}
