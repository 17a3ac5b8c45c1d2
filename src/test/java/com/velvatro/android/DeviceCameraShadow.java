package com.velvatro.android;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * The device's camera: it has a torch, and the tests can reach the camera the app opened to hand
 * it preview frames.
 */
@Implements(Camera.class)
public class DeviceCameraShadow extends ShadowCamera {
    public static Camera lastOpened;

    @Implementation
    protected static Camera open(int cameraId) {
        Camera camera = ShadowCamera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        lastOpened = camera;
        return camera;
    }
}
