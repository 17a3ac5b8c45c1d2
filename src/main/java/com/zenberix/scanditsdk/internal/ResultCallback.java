package com.zenberix.scanditsdk.internal;

/**
 * An interface class that specifies the interface with which
 * the EngineThread returns results to the requester.
 * */
public interface ResultCallback {
    /**
     * Receives the tracker itself, whose current codes change on its next update.
     */
    public void onResult(CodeTracker codeTracker);
}
