package com.velvatro.android.stack_controller;

import com.velvatro.android.VPAppDelegate;

class EvalSideMenuRunnable implements Runnable {
    final JsBridge bridge;
    final String callback;

    EvalSideMenuRunnable(JsBridge bridge, String callback) {
        this.bridge = bridge;
        this.callback = callback;
    }

    @Override
    public void run() {
        VPAppDelegate.getStackController().evaluateJs(this.callback);
    }
}
