/*
 * Stand-in for the Adobe Creative SDK foundation, which is not served: just what the app's
 * auth-retry and error-view files call. Logging goes to Android's log.
 */
package com.adobe.creativesdk.foundation.internal.utils.logging;

import android.util.Log;

public class Logger {
    public static void log(Level level, String tag, String message) {
        // Always Log.e whatever the level, unlike the SDK's logger.
        Log.e(tag, message);
    }
}
