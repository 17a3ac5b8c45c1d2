/*
 * Parses a contact list response, a JSON array of objects, into VPContact items for the listener.
 * Both a request failure and a parse error still end in onContacts.
 */
package com.velvatro.android.network;

import com.velvatro.android.contact.selector.VPContact;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

class ContactListCallback extends ResponseCallback {
    final TFNetwork network;
    final ContactListListener listener;
    ContactListCallback(TFNetwork network, ContactListListener listener) {
        this.network = network;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String response) {
        List<VPContact> items = new ArrayList<VPContact>();
        try {
            JSONArray json = new JSONArray(response);
            for (int i=0; i<json.length(); i++) {
                items.add(new VPContact(json.getJSONObject(i)));
            }
        } catch (JSONException e) {
            // A bad element stops the loop, so contacts parsed before it are still delivered.
            e.printStackTrace();
        }
        
        listener.onContacts(items);
    }

    @Override
    public void onFailure(int code, String message) {
        listener.onContacts(new ArrayList<VPContact>());
    }
}
