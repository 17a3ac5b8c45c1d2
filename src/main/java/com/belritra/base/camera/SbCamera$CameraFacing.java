package com.belritra.base.camera;

/**
 * Defines the camera facing
 */
public enum SbCamera$CameraFacing {
    /**
     * BACK is also reported when the platform default camera opens.
     */
    BACK,
    FRONT
}
