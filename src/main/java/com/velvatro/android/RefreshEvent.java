/*
 * Immutable event; shouldUpdate returns the flag passed to the constructor.
 */
package com.velvatro.android;

/**
 * Posted after a config fetch: true when the style was applied, false when the fetch failed.
 */
public class RefreshEvent {
    private final boolean refresh;

    public RefreshEvent(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean shouldUpdate() {
        return refresh;
    }
}
