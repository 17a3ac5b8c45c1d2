/*
 * Main-thread task posted by JsBridge.hideSideMenu that closes the side menu through the stack
 * controller.
 */
package com.velvatro.android.stack_controller;

import com.velvatro.android.VPAppDelegate;

class HideSideMenuRunnable implements Runnable {
    final JsBridge bridge;

    HideSideMenuRunnable(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        VPAppDelegate.getStackController().hideSideMenu();
    }
}
