/*
 * Main-thread task posted by JsBridge.setSelectedTabBarIndex that passes the page's index
 * unchanged to the menu bar, with no range check here.
 */
package com.velvatro.android.stack_controller;

import com.velvatro.android.VPAppDelegate;

class SelectTabRunnable implements Runnable {
    final JsBridge bridge;
    final int index;

    SelectTabRunnable(JsBridge bridge, int index) {
        this.bridge = bridge;
        this.index = index;
    }

    @Override
    public void run() {
        VPAppDelegate.getStackController().getMenuBar().setTabBarSelectedIndex(this.index);
    }
}
