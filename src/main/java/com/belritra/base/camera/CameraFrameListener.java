package com.belritra.base.camera;

/**
 * Told by SbCamera when its preview starts and when the camera is released. SbCamera holds its
 * listeners weakly.
 */
public interface CameraFrameListener {
    /**
     * The preview has started on the given camera with frames of width x height pixels.
     */
    public void onCameraStarted(SbCamera.CameraFacing facing, int width, int height);

    /**
     * The camera has been released.
     */
    public void onCameraReleased();
}
