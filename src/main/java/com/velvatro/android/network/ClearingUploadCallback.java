/*
 * Wraps an upload ProgressCallback so every event is forwarded unchanged, and the end events
 * (success, failure, finish) then clear UploadManager.currentTask, which makes
 * UploadManager.isUploading() false once the upload ends.
 */
package com.velvatro.android.network;

final class ClearingUploadCallback extends ProgressCallback {

    final ProgressCallback delegate;

    ClearingUploadCallback(ProgressCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onStart() {
        delegate.onStart();
    }

    @Override
    public void onProgress(int progress) {
        delegate.onProgress(progress);
    }

    @Override
    public void onSuccess(String msg) {
        // The delegate runs before the clear, so inside its handler UploadManager still reports
        // the upload as active.
        delegate.onSuccess(msg);
        UploadManager.currentTask = null;
    }

    @Override
    public void onFailure(int code, String msg) {
        delegate.onFailure(code, msg);
        UploadManager.currentTask = null;
    }

    @Override
    public void onFinish() {
        delegate.onFinish();
        UploadManager.currentTask = null;
    }
}
