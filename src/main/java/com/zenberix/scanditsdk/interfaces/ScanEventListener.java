/*
 * One abstract method, so a lambda can serve as the listener.
 */
package com.zenberix.scanditsdk.interfaces;

/**
 * Called on the engine thread for each frame that holds a valid code.
 */
public interface ScanEventListener {
    public void onScanEvent(ScanSession session);
}
