/*
 * Robolectric shadow of Camera.open that opens the camera as ShadowCamera does, adds torch to its
 * supported flash modes, and records the opened camera and the looper of the opening thread in
 * static fields for tests to use. Each open overwrites both statics; nothing here resets them.
 */
package com.velvatro.android;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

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
    /**
     * The looper of the thread that opened lastOpened: a device delivers the camera's callbacks,
     * preview frames included, on it (on the main looper if that thread has none).
     */
    public static Looper callbackLooper;

    @Implementation
    protected static Camera open(int cameraId) {
        Camera camera = ShadowCamera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();
        // Off and torch become the only flash modes reported as supported.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        callbackLooper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        lastOpened = camera;
        return camera;
    }
}
