/*
 * One callback per processed frame; width and height give the byte array's image size.
 */
package com.zenberix.scanditsdk.interfaces;

/**
 * Receives every processed camera frame (NV21) with its width and height.
 */
public interface CaptureListener {
    public void onFrameCaptured(byte[] data, int width, int height);
}
