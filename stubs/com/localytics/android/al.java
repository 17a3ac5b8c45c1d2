/*
 * Stand-in for the Localytics SDK internals, which are not served: only what the app's
 * com.localytics.android files call, under the SDK's own (shortened) class names.
 * Whether the SDK logs.
 */
package com.localytics.android;

class al {
    static boolean b = false;
}
