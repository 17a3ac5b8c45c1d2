package com.zenberix.scanditsdk.internal;

import android.content.Context;

import com.belritra.base.util.CameraBufferFactory;
import com.belritra.base.camera.CameraFrameListener;
import com.belritra.base.camera.SbCamera.CameraFacing;
import com.belritra.base.camera.SbFocusEvent;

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
    public void onCameraOpened(CameraFacing facing, int width, int height) {
        engine.frameSize.setFrameSize(width, height);

        // The display rotation is updated only while the Context is still reachable; otherwise the
        // previous rotation stays.
        Context context = engine.contextRef.get();
        if (context != null) {
            engine.setDisplayRotation(CameraBufferFactory.create(context));
        }

        // The front camera is reported as 1, and any other facing as 2.
        if (facing == CameraFacing.FRONT) {
            engine.cameraInfo.setCameraUsed(1);
        } else {
            engine.cameraInfo.setCameraUsed(2);
        }

        engine.cameraInfo.setCameraCapabilities(engine.nativeEngine.getCapabilities());

        SbFocusEvent event = engine.createFocusEvent();
        engine.nativeEngine.handleFocusEvent(event);
    }

    /**
     * Nothing is done when the camera closes.
     */
    @Override
    public void onCameraClosed() { }
}
