/*
 * Claims every touch by returning true, so the view it is set on (the no-internet overlay)
 * consumes every touch it receives.
 */
package com.velvatro.android.stack_controller;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumer implements View.OnTouchListener {
    final WebViewFragment fragment;


    TouchConsumer(WebViewFragment newFragment) {
        fragment = newFragment;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
