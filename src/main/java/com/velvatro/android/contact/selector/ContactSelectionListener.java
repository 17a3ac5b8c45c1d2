/*
 * Receives tapped contacts and answers whether a given contact is selected.
 */
package com.velvatro.android.contact.selector;

public interface ContactSelectionListener {
    void onContactSelected(BaseContactSelectorFragment fragment, VPContact contact);
    boolean isContactSelected(VPContact contact);
}
