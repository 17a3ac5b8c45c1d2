/*
 * Stand-in for the Localytics SDK internals, which are not served: only what the app's
 * com.localytics.android files call, under the SDK's own (shortened) class names.
 * The in-app message dialog.
 */
package com.localytics.android;

import android.support.v4.app.DialogFragment;

import java.util.Map;

public class d extends DialogFragment {
    Map params;
    Object campaign;
    an client;

    static d N() {
        return new d();
    }

    d a(Map params) {
        this.params = params;
        return this;
    }

    d b(Object campaign) {
        this.campaign = campaign;
        return this;
    }

    d a(an client) {
        this.client = client;
        return this;
    }
}
