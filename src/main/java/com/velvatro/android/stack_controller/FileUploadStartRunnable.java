/*
 * Triggers the page's file-upload-started document event in the bridge's web view.
 * JsFileUploadListener.onStart posts it to the main thread.
 */
package com.velvatro.android.stack_controller;

class FileUploadStartRunnable implements Runnable {

    final JsFileUploadListener listener;

    FileUploadStartRunnable(JsFileUploadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.bridge.webView.loadUrl(new StringBuilder()
                .append("javascript:")
                .append("$(document).trigger('ch.fileUploadDidStart');")
                .toString());
    }
}
