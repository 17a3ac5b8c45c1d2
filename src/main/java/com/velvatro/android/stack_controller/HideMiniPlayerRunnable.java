/*
 * Main-thread task posted by JsBridge.hideMiniPlayer that hides the mini player on the stack
 * controller's menu bar.
 */
package com.velvatro.android.stack_controller;

import com.velvatro.android.VPAppDelegate;

class HideMiniPlayerRunnable implements Runnable {
    final JsBridge bridge;

    HideMiniPlayerRunnable(JsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void run() {
        VPAppDelegate.getStackController().getMenuBar().hideMiniPlayer();
    }
}
