/*
 * Main-thread task posted by JsBridge.evalStringInSideMenu that hands the page's JavaScript text
 * to the stack controller's evaluateJs.
 */
package com.velvatro.android.stack_controller;

import com.velvatro.android.VPAppDelegate;

class EvalSideMenuRunnable implements Runnable {
    final JsBridge bridge;
    final String script;

    EvalSideMenuRunnable(JsBridge bridge, String script) {
        this.bridge = bridge;
        this.script = script;
    }

    @Override
    public void run() {
        VPAppDelegate.getStackController().evaluateJs(this.script);
    }
}
