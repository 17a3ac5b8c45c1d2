/*
 * Receives the end of an auto-focus run started for its SbCamera; the success flag is ignored, so
 * the camera keeps whatever focus the driver reached.
 */
package com.belritra.base.camera;

import android.hardware.Camera;

/**
 * Called when an auto focus started by SbCamera.focusOnArea completes. The camera keeps the focus
 * it found; the next focus event from the engine decides what happens next.
 */
class AutoFocusCallback implements Camera.AutoFocusCallback {
    final SbCamera sbCamera;

    AutoFocusCallback(SbCamera sbCamera) {
        this.sbCamera = sbCamera;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // nothing to do
    }
}
