/*
 * Receives each scan result from the engine and passes it unchanged to the overlay view given at
 * construction, so the overlay reacts to every reported CodeTracker.
 */
package com.zenberix.scanditsdk;

import com.zenberix.scanditsdk.internal.CodeTracker;
import com.zenberix.scanditsdk.internal.ResultCallback;
import com.zenberix.scanditsdk.internal.gui.ScanView;

class ResultForwarder implements ResultCallback {
    ScanView overlayView;

    ResultForwarder(ScanView overlayView) {
        this.overlayView = overlayView;
    }

    // called when the scanner returns a result
    @Override
    public void onResult(CodeTracker result) {
        this.overlayView.onResult(result);
    }
}
