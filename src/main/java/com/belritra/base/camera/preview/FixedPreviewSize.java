/*
 * Asks closestSize for the size nearest 1280x720, so an exact 1280x720 wins with difference 0.
 * Otherwise it gets the nearest size at or below 921600 pixels, or the smallest size if all are
 * larger.
 */
package com.belritra.base.camera.preview;

import android.content.Context;
import android.hardware.Camera;

/**
 * The high-density preview size: the supported size closest to 1280x720. It is also the largest
 * size any strategy chooses, so one buffer of this size fits every preview frame.
 */
public class FixedPreviewSize implements PreviewSizeStrategy {
    public static final int WIDTH = 1280;
    public static final int HEIGHT = 720;

    @Override
    public int[] choosePreviewSize(Context context, Camera camera) {
        return DefaultPreviewSize.closestSize(camera.getParameters(), WIDTH, HEIGHT);
    }
}
