/*
 * Stand-in for the Adobe Creative SDK foundation, which is not served: just what the app's
 * auth-retry and error-view files call. Log levels.
 */
package com.adobe.creativesdk.foundation.internal.utils.logging;

public enum Level {
    ERROR
}
