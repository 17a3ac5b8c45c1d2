/*
 * Stand-in for the Localytics SDK internals, which are not served: only what the app's
 * com.localytics.android files call.
 * The in-app message dialog.
 */
package com.localytics.android;

import android.support.v4.app.DialogFragment;

import java.util.Map;

public class AmpDialogFragment extends DialogFragment {
    Map params;
    Object campaign;
    JavaScriptClient client;

    static AmpDialogFragment newInstance() {
        return new AmpDialogFragment();
    }

    AmpDialogFragment setParams(Map params) {
        this.params = params;
        return this;
    }

    AmpDialogFragment setCampaign(Object campaign) {
        this.campaign = campaign;
        return this;
    }

    AmpDialogFragment setJavaScriptClient(JavaScriptClient client) {
        this.client = client;
        return this;
    }
}
