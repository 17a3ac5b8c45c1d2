/*
 * Stand-in for the Localytics SDK internals, which are not served: only what the app's
 * com.localytics.android files call.
 * A function the in-app message page can call through the JavaScript client.
 */
package com.localytics.android;

abstract class JavaScriptFunction {
    abstract Object call(Object[] args);
}
