/*
 * Receives the contacts parsed from a response, possibly an empty list.
 */
package com.velvatro.android.network;

import com.velvatro.android.contact.selector.VPContact;

import java.util.List;

public abstract class ContactListListener {
    public abstract void onContacts(List<VPContact> contacts);

}
