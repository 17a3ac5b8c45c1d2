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
        // The position is looked up in the rows the list shows, which a search may have filtered.
        // selectionListener must have been set before a click.
        fragment.selectionListener.onContactSelected(fragment.fragment, (VPContact) parent.getItemAtPosition(position));
    }
}
