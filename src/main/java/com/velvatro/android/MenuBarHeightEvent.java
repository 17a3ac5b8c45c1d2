/*
 * Immutable event posted through EventBusHelper.postMenuBarHeightEvent; the height is not checked.
 */
package com.velvatro.android;

/**
 * Carries the menu bar's current height in pixels.
 */
public class MenuBarHeightEvent {
    private final int height;

    public MenuBarHeightEvent(int height) {
        this.height = height;
    }

    public int getHeight() {
        return height;
    }
}
