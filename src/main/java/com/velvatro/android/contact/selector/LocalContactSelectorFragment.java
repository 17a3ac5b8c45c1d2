/*
 * Starts with an empty contact list that is handed to the adapter by reference, and
 * getSelectedContacts returns that same list instance.
 */
package com.velvatro.android.contact.selector;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LocalContactSelectorFragment extends BaseContactSelectorFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        contacts = new ArrayList<>();

        adapter = new ContactAdapter(getActivity());
        adapter.setContacts(contacts);
    }

    public List<VPContact> getSelectedContacts() {
        return this.contacts;
    }
}
