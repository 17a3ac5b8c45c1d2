/*
 * Bridges the camera's start callback into the engine: it records the frame size in the code
 * tracker, applies the current display rotation if the context is still alive, and then asks the
 * camera to focus. Release is ignored.
 */
package com.zenberix.scanditsdk.internal;

import android.content.Context;

import com.belritra.base.util.CameraBufferFactory;
import com.belritra.base.camera.CameraFrameListener;
import com.belritra.base.camera.SbCamera.CameraFacing;

/**
 * A listener class that dispatches calls from the Belritra Base
 * camera to an internal belritra engine.
 * */
final class CameraListener implements CameraFrameListener {

	final EngineThread engine;

	CameraListener(EngineThread engine) {
	    this.engine = engine;
	}

    @Override
    public void onCameraStarted(CameraFacing facing, int width, int height) {
        engine.codeTracker.setFrameSize(width, height);

        // contextRef is dereferenced without a null check, so it must be set before the camera
        // starts.
        Context context = engine.contextRef.get();
        if (context != null) {
            engine.applyOrientation(CameraBufferFactory.getDisplayRotation(context));
        }

        engine.camera.focus(engine.buildFocusEvent());
    }

    @Override
    public void onCameraReleased() { }
}
