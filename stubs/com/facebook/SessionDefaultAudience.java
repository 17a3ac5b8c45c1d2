/*
 * Stand-in for the Facebook SDK 3.x SessionDefaultAudience (not served): the audience value the
 * app names in its login requests. The sign-in stand-in never logs in, so it only carries it.
 */
package com.facebook;

/**
 * Only FRIENDS, where the SDK also has NONE, ONLY_ME and EVERYONE.
 */
public enum SessionDefaultAudience {
    FRIENDS
}
