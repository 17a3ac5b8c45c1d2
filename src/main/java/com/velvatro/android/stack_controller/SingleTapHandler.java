/*
 * Turns each single tap on the viewer's image into a toggleControls call, and returns true to
 * report the tap as handled.
 */
package com.velvatro.android.stack_controller;

import com.velvatro.android.image.TapHandler;

class SingleTapHandler extends TapHandler {
    final ImageViewerFragment fragment;


    SingleTapHandler(ImageViewerFragment newFragment) {
        fragment = newFragment;
    }


    @Override
    public boolean onTap() {
        fragment.toggleControls();

        return true;
    }
}
