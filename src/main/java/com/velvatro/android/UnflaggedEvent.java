package com.velvatro.android;

/**
 * Asks the pages to refresh their toolbars.
 */
public class UnflaggedEvent {
    public boolean shouldUpdate() {
        return true;
    }
}
