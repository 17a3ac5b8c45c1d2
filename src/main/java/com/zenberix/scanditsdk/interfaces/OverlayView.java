/*
 * Its one method registers listeners for the codes the overlay reports.
 */
package com.zenberix.scanditsdk.interfaces;

/**
 * The view drawn on top of the camera preview.
 */
public interface OverlayView {
    public void addBarcodeListener(BarcodeListener listener);
}
