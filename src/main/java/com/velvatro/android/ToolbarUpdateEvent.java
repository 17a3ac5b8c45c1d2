/*
 * Carries no data; shouldUpdate always returns true.
 */
package com.velvatro.android;

/**
 * Asks the pages to refresh their toolbars.
 */
public class ToolbarUpdateEvent {
    public boolean shouldUpdate() {
        return true;
    }
}
