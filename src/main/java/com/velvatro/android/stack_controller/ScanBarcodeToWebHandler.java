/*
 * Scanner result callback used by the one-argument showScanner, which forwards the scanned text to
 * the bridge's WebView as a ch.didScanBarcode event.
 */
package com.velvatro.android.stack_controller;

import com.velvatro.android.activities.ActivityCallback;

class ScanBarcodeToWebHandler extends ActivityCallback {
    final JsBridge bridge;

    ScanBarcodeToWebHandler(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onResult(String resultText) {
        JsBridge.sendDidScanBarcodeMessage(this.bridge.webView, resultText);
    }
}
