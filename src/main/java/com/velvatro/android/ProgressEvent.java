package com.velvatro.android;

/**
 * Posted when the banner download ends: true when the new banner was saved.
 */
public class ProgressEvent {
    private final boolean update;

    public ProgressEvent(boolean update) {
        this.update = update;
    }

    public boolean shouldUpdate() {
        return update;
    }
}
