package com.velvatro.android.contact.selector;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final BaseContactSelectorFragment fragment;
    ItemClickListener(BaseContactSelectorFragment fragment) {
        super();
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is looked up in fragment.contacts. selectionListener must have been set
        // before a click.
        fragment.selectionListener.onContactSelected(fragment.fragment, fragment.contacts.get(position));
    }
}
