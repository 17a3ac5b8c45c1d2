/*
 * Stand-in for the Localytics SDK internals, which are not served: only what the app's
 * com.localytics.android files call, under the SDK's own (shortened) class names.
 * The JavaScript client handed to an in-app message, with the session's functions.
 */
package com.localytics.android;

class an {
    final Object functions;

    an(Object functions) {
        this.functions = functions;
    }
}
