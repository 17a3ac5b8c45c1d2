/*
 * Runs a script string in the bridge's web view through a javascript: URL. It is meant to be
 * posted to the main thread.
 */
package com.velvatro.android.stack_controller;

class JsEvaluateRunnable implements Runnable {

    final String script;
    final JsFileUploadListener listener;

    JsEvaluateRunnable(JsFileUploadListener listener, String script) {
        this.listener = listener;
        this.script = script;
    }

    @Override
    public void run() {
        listener.bridge.webView.loadUrl("javascript:" + script);
    }
}
