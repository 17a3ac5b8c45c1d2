/*
 * Main-thread task posted by JsBridge.showMiniPlayer that shows the mini player on the stack
 * controller's menu bar.
 */
package com.velvatro.android.stack_controller;

import com.velvatro.android.VPAppDelegate;

class ShowMiniPlayerRunnable implements Runnable {
    final JsBridge bridge;

    ShowMiniPlayerRunnable(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        VPAppDelegate.getStackController().getMenuBar().showMiniPlayer();
    }
}
