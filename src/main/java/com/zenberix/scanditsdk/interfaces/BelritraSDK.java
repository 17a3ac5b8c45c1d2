/*
 * Holds no methods, only two nested enums shared by implementers and callers. Their ordinals
 * follow declaration order, so inserting or reordering a constant shifts the ordinal of every
 * constant after it.
 */
package com.zenberix.scanditsdk.interfaces;

/**
 * The public face of the Belritra SDK: the symbologies the engine can decode and the working
 * ranges of the camera.
 */
public interface BelritraSDK {

    /**
     * Barcode symbologies that can be switched on and off one by one.
     */
    public enum Symbology {
        EAN13,
        UPC12,
        EAN8,
        UPCE,
        CODE39,
        CODE93,
        CODE128,
        ITF,
        QR,
        DATAMATRIX,
        PDF417,
        MSI_PLESSEY,
        GS1_DATABAR,
        GS1_DATABAR_EXPANDED,
        CODABAR,
        AZTEC
    }

    /**
     * Distance at which the camera is expected to see the codes.
     */
    public enum WorkingRange {
        STANDARD_RANGE,
        LONG_RANGE,
        HIGH_DENSITY
    }
}
