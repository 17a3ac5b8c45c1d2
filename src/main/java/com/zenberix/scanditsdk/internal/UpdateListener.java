package com.zenberix.scanditsdk.internal;

/**
 * An interface class for objects that wish to receive callbacks when statistic values
 * are updated.
 */
public interface UpdateListener {
    /**
     * ScanStatistics calls this after each put, whether or not the value was stored.
     */
    public void onFlush();
}
