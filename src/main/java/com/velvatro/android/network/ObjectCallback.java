/*
 * Generic result callback: onSuccess carries the value, and onFailure carries no details.
 */
package com.velvatro.android.network;

public abstract class ObjectCallback<T> {
    public abstract void onFailure();

    public abstract void onSuccess(T venue);
}
