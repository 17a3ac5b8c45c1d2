/*
 * Scanner result callback used by the single-use branch of the two-argument showScanner, which
 * sends the barcode to the bridge's WebView as ch.didScanBarcode.
 */
package com.velvatro.android.stack_controller;

import com.velvatro.android.activities.ActivityCallback;

class ScanBarcodeToWebListener extends ActivityCallback {
    final JsBridge bridge;

    ScanBarcodeToWebListener(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onResult(String barcode) {
        JsBridge.sendDidScanBarcodeMessage(this.bridge.webView, barcode);
    }
}
