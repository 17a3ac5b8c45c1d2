/*
 * Stand-in for the Localytics SDK internals, which are not served: only what the app's
 * com.localytics.android files call.
 * The Localytics session: the app context, the fragment manager in-app messages are shown in,
 * and the calls a message page makes.
 */
package com.localytics.android;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

class LocalyticsSession {
    final Context context;
    FragmentManager fragmentManager;

    LocalyticsSession(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }

    /** The message's campaign. */
    Object getCampaign() {
        return context.getPackageName();
    }

    /** The JavaScript functions a message page may call, by name, over the given attributes. */
    Map<String, JavaScriptFunction> getJavaScriptFunctions(Map attributes) {
        Map<String, JavaScriptFunction> functions = new HashMap<>();
        functions.put("getAttributes", new GetAttributesFunction(this, attributes));
        functions.put("sessionCall", new SessionCallFunction(this));
        return functions;
    }

    /** A call from the message page, with its callback number and parameters. */
    void sessionCall(int callback, String requestParameters) {
        Log.i("Localytics", "call " + callback + " " + requestParameters);
    }
}
