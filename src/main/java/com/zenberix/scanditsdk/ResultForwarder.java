package com.zenberix.scanditsdk;

import com.zenberix.scanditsdk.internal.j;
import com.zenberix.scanditsdk.internal.k;

/**
 * Passes each engine result to the overlay; startScanning installs it and stopScanning removes it.
 */
class ResultForwarder implements j {
    com.zenberix.scanditsdk.internal.a.c overlayView;

    ResultForwarder(com.zenberix.scanditsdk.internal.a.c overlayView) {
        this.overlayView = overlayView;
    }

    // called when the scanner returns a result
    @Override
    public void a(k result) {
        this.overlayView.a(result);
    }
}
