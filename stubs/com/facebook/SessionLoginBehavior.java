/*
 * Stand-in for the Facebook SDK 3.x SessionLoginBehavior (not served): the login behaviours the
 * app names in its login requests. The sign-in stand-in never logs in, so it only carries them.
 */
package com.facebook;

/**
 * The SDK also has SUPPRESS_SSO.
 */
public enum SessionLoginBehavior {
    SSO_WITH_FALLBACK,
    SSO_ONLY
}
