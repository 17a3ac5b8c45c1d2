/*
 * Stand-in for the Localytics SDK internals, which are not served: only what the app's
 * com.localytics.android files call, under the SDK's own (shortened) class names.
 * A function the in-app message page can call through the JavaScript client.
 */
package com.localytics.android;

abstract class a {
    abstract Object a(Object[] args);
}
