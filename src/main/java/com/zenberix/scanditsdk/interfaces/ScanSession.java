package com.zenberix.scanditsdk.interfaces;

/**
 * The state of a scan, as handed to a {@link ScanEventListener}; the engine's code tracker is
 * one.
 */
public interface ScanSession {
}
