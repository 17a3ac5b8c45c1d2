package com.zenberix.scanditsdk.interfaces;

/**
 * Receives the codes the overlay reports.
 */
public interface BarcodeListener {
    /**
     * Called with the data and the symbology name of the first valid code of a frame.
     */
    public void onBarcodeScanned(String data, String symbology);

    /**
     * Called with the text typed into the search bar.
     */
    public void onManualEntry(String text);
}
