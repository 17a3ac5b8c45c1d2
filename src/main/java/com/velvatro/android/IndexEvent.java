package com.velvatro.android;

/**
 * Carries the menu bar's current height in pixels.
 */
public class IndexEvent {
    private final int index;

    public IndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
