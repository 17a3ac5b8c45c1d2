/*
 * A ResponseCallback that also receives start, progress and finish notifications alongside the
 * result.
 */
package com.velvatro.android.network;

public abstract class ProgressCallback extends ResponseCallback {
    public abstract void onStart();

    public abstract void onProgress(int progress);

    public abstract void onFinish();

}
