/*
 * Callback receiving either a T result or an ET error.
 */
package com.adobe.creativesdk.foundation.internal.authretry;

public interface ResultCallback<T, ET> {
    void onSuccess(T from);
    void onError(ET error);
};
