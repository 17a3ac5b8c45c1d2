/*
 * Stand-in for the Localytics SDK internals, which are not served: only what the app's
 * com.localytics.android files call, under the SDK's own (shortened) class names.
 * The Localytics session: the app context, the fragment manager in-app messages are shown in,
 * and the calls a message page makes.
 */
package com.localytics.android;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

class r {
    final Context e;
    FragmentManager h;

    r(Context context, FragmentManager fragmentManager) {
        this.e = context;
        this.h = fragmentManager;
    }

    /** The message's campaign. */
    Object b() {
        return e.getPackageName();
    }

    /** The JavaScript functions a message page may call, by name, over the given attributes. */
    Map<String, a> a(Map attributes) {
        Map<String, a> functions = new HashMap<>();
        functions.put("getAttributes", new GetAttributesFunction(this, attributes));
        functions.put("sessionCall", new SessionCallFunction(this));
        return functions;
    }

    /** A call from the message page, with its callback number and parameters. */
    void a(int callback, String requestParameters) {
        Log.i("Localytics", "call " + callback + " " + requestParameters);
    }
}
