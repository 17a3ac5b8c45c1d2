/*
 * Stand-in for the Facebook SDK 3.x Response (not served): the answer to a Request. In this
 * stand-in every answer is an error, held as the FacebookException that ended the request.
 */
package com.facebook;

/**
 * Unlike the SDK's Response, this stub has no getError(), getGraphObject() or getRequest(), so
 * callers can read the error only through toString().
 */
public class Response {

    private final Request request;
    private final FacebookException error;

    Response(Request request, FacebookException error) {
        this.request = request;
        this.error = error;
    }

    @Override
    public String toString() {
        return "{Response: error: " + (error != null ? error.getMessage() : "none") + "}";
    }
}
