/*
 * Forwards upload progress from the image uploader to the page. The JavaScript callback text is
 * built here, and a runnable is posted, so this class only touches the web view from the main
 * thread.
 */
package com.velvatro.android.stack_controller;

import com.velvatro.android.image.UploadResultListener;
import com.velvatro.android.social.Logger;
import com.velvatro.android.social.MainThread;

class JsFileUploadListener extends UploadResultListener {

    final JsBridge bridge;

    JsFileUploadListener(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onStart() {
        MainThread.post(new FileUploadStartRunnable(this));
    }

    @Override
    public void onResult(final boolean aCancelled,
                         final boolean aSuccess,
                         final boolean aNoFiles,
                         final String aErrorMessage) {

        // The trigger arguments go in the order success, cancelled, noFiles, message, which is not
        // the parameter order. Example: a cancelled upload with no failure gives [false, true,
        // false, message].
        StringBuilder stringBuilder = new StringBuilder()
                .append("$(document).trigger('ch.fileUploadDidFinish', [")
                .append(JsBridge.boolToJsString(aSuccess))
                .append(", ")
                .append(JsBridge.boolToJsString(aCancelled))
                .append(", ")
                .append(JsBridge.boolToJsString(aNoFiles))
                .append(", ")
                .append(JsBridge.stringToJsString(aErrorMessage))
                .append("] );");

        final String callback = stringBuilder.toString();
        Logger.log("JS Bridge", callback);
        // The callback is logged before it is posted, so the log shows the exact script the page
        // receives.
        MainThread.post(new JsEvaluateRunnable(this, callback));
    }
}
