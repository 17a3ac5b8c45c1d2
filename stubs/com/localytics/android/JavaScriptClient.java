/*
 * Stand-in for the Localytics SDK internals, which are not served: only what the app's
 * com.localytics.android files call.
 * The JavaScript client handed to an in-app message: the page's calls reach the session's
 * functions through it, by name.
 */
package com.localytics.android;

import java.util.Map;

class JavaScriptClient {
    final Map<String, JavaScriptFunction> functions;

    JavaScriptClient(Map<String, JavaScriptFunction> functions) {
        this.functions = functions;
    }

    /** A call from the message page to the named function. */
    Object call(String name, Object... args) {
        return functions.get(name).call(args);
    }
}
