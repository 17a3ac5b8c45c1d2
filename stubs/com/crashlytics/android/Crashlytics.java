/*
 * Stand-in for Crashlytics (Fabric), which is not served: the app's crash reports and keys are
 * printed to standard error instead of being sent.
 */
package com.crashlytics.android;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        System.err.println("Crashlytics: " + throwable);
    }

    public static void setString(String key, String value) {
        System.err.println("Crashlytics: " + key + "=" + value);
    }
}
