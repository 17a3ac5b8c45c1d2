/*
 * Stand-in for the Facebook SDK 3.x FacebookException (not served): the error the sign-in
 * stand-in reports for failed logins, requests and dialogs.
 */
package com.facebook;

/**
 * The SDK's FacebookException also has constructors that take a cause or format arguments; this
 * stub has only these two.
 */
public class FacebookException extends RuntimeException {

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }
}
