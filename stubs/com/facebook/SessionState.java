/*
 * Stand-in for the Facebook SDK 3.x SessionState (not served): the states this sign-in stand-in
 * passes through. A session is built CREATED and a login attempt ends CLOSED_LOGIN_FAILED.
 */
package com.facebook;

/**
 * This stub lacks the SDK's CREATED_TOKEN_LOADED and OPENING states and its isOpened().
 */
public enum SessionState {
    CREATED,
    OPENED,
    OPENED_TOKEN_UPDATED,
    CLOSED_LOGIN_FAILED,
    CLOSED;

    public boolean isClosed() {
        return this == CLOSED_LOGIN_FAILED || this == CLOSED;
    }
}
