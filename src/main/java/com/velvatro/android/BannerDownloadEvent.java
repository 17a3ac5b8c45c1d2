/*
 * Immutable event carrying whether the banner changed; subscribers read it through shouldUpdate.
 */
package com.velvatro.android;

/**
 * Posted when the banner download ends: true when the new banner was saved.
 */
public class BannerDownloadEvent {
    private final boolean update;

    public BannerDownloadEvent(boolean update) {
        this.update = update;
    }

    public boolean shouldUpdate() {
        return update;
    }
}
