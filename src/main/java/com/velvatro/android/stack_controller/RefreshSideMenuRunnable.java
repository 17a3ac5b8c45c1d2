/*
 * Main-thread task posted by JsBridge.refreshSideMenu that reloads the side menu through the stack
 * controller.
 */
package com.velvatro.android.stack_controller;

import com.velvatro.android.VPAppDelegate;

class RefreshSideMenuRunnable implements Runnable {
    final JsBridge bridge;

    RefreshSideMenuRunnable(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        VPAppDelegate.getStackController().loadSideMenu();
    }
}
