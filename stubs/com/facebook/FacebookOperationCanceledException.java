/*
 * Stand-in for the Facebook SDK 3.x FacebookOperationCanceledException (not served): the error
 * type that tells a user's cancel apart from other failures.
 */
package com.facebook;

/**
 * This stub has only the implicit no-argument constructor, unlike the SDK's, which also takes a
 * message.
 */
public class FacebookOperationCanceledException extends FacebookException {
}
