/*
 * Main-thread task posted by JsBridge.showSideMenu that opens the side menu through the stack
 * controller.
 */
package com.velvatro.android.stack_controller;

import com.velvatro.android.VPAppDelegate;

class ShowSideMenuRunnable implements Runnable {
    final JsBridge bridge;

    ShowSideMenuRunnable(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        VPAppDelegate.getStackController().showSideMenu();
    }
}
