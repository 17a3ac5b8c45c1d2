/*
 * Stand-in for the Localytics SDK internals, which are not served: only what the app's
 * com.localytics.android files call.
 * Whether the SDK logs.
 */
package com.localytics.android;

class Constants {
    static boolean IS_LOGGABLE = false;
}
