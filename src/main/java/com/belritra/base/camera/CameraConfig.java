/*
 * Built through create, which scans the cameras by id and reads the screen size class. The result
 * answers which facings exist, whether switching is possible and whether the device counts as a
 * tablet. It also sets the preview format and recording hint on a Parameters object, picks a flash
 * mode that keeps the light on, hands out the preview size strategy, and checks model strings
 * against per-model lists.
 */
package com.belritra.base.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ImageFormat;
import android.hardware.Camera;

import com.belritra.base.camera.preview.DefaultPreviewSize;
import com.belritra.base.camera.preview.PreviewSizeStrategy;

import java.util.Arrays;
import java.util.List;

/**
 * Camera facts of this device: which cameras it has, whether it is a tablet, and the models that
 * need special handling.
 */
public class CameraConfig {
    /**
     * Models whose preview display must be cleared before the surface goes away, and models
     * whose preview only works at 640x480. No model is known to need either.
     */
    private static final List<String> PREVIEW_DISPLAY_RESET_MODELS = Arrays.asList(new String[] {});
    private static final List<String> VGA_PREVIEW_MODELS = Arrays.asList(new String[] {});

    /**
     * -1 means no camera of that facing was found; create leaves it so, and every check below
     * tests >= 0.
     */
    private int frontCameraId = -1;
    private int backCameraId = -1;
    private int numberOfCameras = 0;
    private boolean tablet = false;

    /**
     * Reads the cameras of this device; the first front and the first back camera are used. No model
     * needs its own settings here, so model (Build.MODEL) changes nothing.
     */
    public static CameraConfig create(Context context, String model) {
        CameraConfig config = new CameraConfig();
        // Example: ids 0 back, 1 front, 2 back give back 0, front 1 and three cameras; with no
        // cameras the loop never runs and both ids stay -1.
        config.numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < config.numberOfCameras; id++) {
            Camera.getCameraInfo(id, info);
            // The < 0 test keeps the lowest id of each facing, so a later camera with the same
            // facing never replaces it.
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT && config.frontCameraId < 0) {
                config.frontCameraId = id;
            } else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK && config.backCameraId < 0) {
                config.backCameraId = id;
            }
        }
        int screenSize = context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // LARGE and XLARGE count as tablets; SMALL, NORMAL and an undefined size (0) do not.
        config.tablet = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        return config;
    }

    public PreviewSizeStrategy getPreviewSizeStrategy() {
        // Returns a new DefaultPreviewSize on every call, whatever the device.
        return new DefaultPreviewSize();
    }

    /**
     * @return the id of the front camera, -1 if there is none.
     */
    public int getFrontCameraId() {
        return frontCameraId;
    }

    /**
     * @return the id of the back camera, -1 if there is none.
     */
    public int getBackCameraId() {
        return backCameraId;
    }

    /**
     * Exact, case-sensitive match against the whole model string.
     */
    public static boolean needsPreviewDisplayReset(String model) {
        return PREVIEW_DISPLAY_RESET_MODELS.contains(model);
    }

    public static boolean requiresVgaPreviewSize(String model) {
        return VGA_PREVIEW_MODELS.contains(model);
    }

    /**
     * Sets the preview format the engine reads (NV21) and whether the camera should prepare for
     * recording, which gives a faster preview on some devices.
     */
    public void configureParameters(boolean recordingHint, Camera.Parameters parameters) {
        // Only the Parameters object changes; the caller must still pass it to
        // Camera.setParameters for it to take effect.
        parameters.setPreviewFormat(ImageFormat.NV21);
        parameters.setRecordingHint(recordingHint);
    }

    /**
     * @return the flash mode that keeps the light on (torch, else on), or FLASH_MODE_OFF if the
     *         camera has no light.
     */
    public String getTorchFlashMode(Camera.Parameters parameters) {
        List<String> modes = parameters.getSupportedFlashModes();
        // A null list means the camera reports no flash control.
        if (modes != null) {
            if (modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                return Camera.Parameters.FLASH_MODE_TORCH;
            }
            if (modes.contains(Camera.Parameters.FLASH_MODE_ON)) {
                return Camera.Parameters.FLASH_MODE_ON;
            }
        }
        return Camera.Parameters.FLASH_MODE_OFF;
    }

    /**
     * @param facing 0 for the back camera, 1 for the front camera.
     */
    public boolean isFacingSupported(int facing) {
        // Any value other than 1, including negatives, is answered for the back camera.
        if (facing == 1) {
            return frontCameraId >= 0;
        }
        return backCameraId >= 0;
    }

    public boolean isTablet() {
        return tablet;
    }

    public boolean hasMultipleCameras() {
        // Counts cameras of every facing: two back cameras give true here while
        // isCameraSwitchAllowed stays false.
        return numberOfCameras > 1;
    }

    /**
     * Switching needs a front and a back camera.
     */
    public boolean isCameraSwitchAllowed() {
        return frontCameraId >= 0 && backCameraId >= 0;
    }
}
