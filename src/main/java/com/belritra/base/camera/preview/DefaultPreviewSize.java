/*
 * Picks the preview size whose pixel count comes nearest a target, capped at FixedPreviewSize's
 * pixel count; FixedPreviewSize reuses closestSize with its own target.
 */
package com.belritra.base.camera.preview;

import android.content.Context;
import android.hardware.Camera;

import java.util.List;

/**
 * The normal preview size: the supported size closest to 640x480, never larger than the
 * high-density size.
 */
public class DefaultPreviewSize implements PreviewSizeStrategy {
    static final int WIDTH = 640;
    static final int HEIGHT = 480;

    @Override
    public int[] choosePreviewSize(Context context, Camera camera) {
        return closestSize(camera.getParameters(), WIDTH, HEIGHT);
    }

    /**
     * The supported size whose pixel count is closest to width x height, among the sizes not
     * larger than FixedPreviewSize's; the smallest supported size if none is that small. Sizes are
     * compared in landscape, as cameras report them.
     */
    static int[] closestSize(Camera.Parameters parameters, int width, int height) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        int[] best = null;
        long bestDiff = Long.MAX_VALUE;
        int[] smallest = null;
        // Cap of 1280 x 720 = 921600 pixels; all products are computed as long.
        long limit = (long) FixedPreviewSize.WIDTH * FixedPreviewSize.HEIGHT;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                long pixels = (long) size.width * size.height;
                // Tracked before the cap test, so an oversized size still counts as the fallback
                // when nothing fits under the cap.
                if (smallest == null || pixels < (long) smallest[0] * smallest[1]) {
                    smallest = new int[] { size.width, size.height };
                }
                if (pixels > limit) {
                    continue;
                }
                // Only pixel counts are compared, not aspect: with target 307200, sizes 1920x1080
                // (over the cap), 800x480 (diff 76800) and 720x480 (diff 38400) give 720x480.
                long diff = Math.abs(pixels - (long) width * height);
                // Strict less-than keeps the earlier of two equally close sizes.
                if (diff < bestDiff) {
                    bestDiff = diff;
                    best = new int[] { size.width, size.height };
                }
            }
        }
        if (best != null) {
            return best;
        }
        // Every listed size was over the cap; an empty list skips this too and falls through to
        // the current size.
        if (smallest != null) {
            return smallest;
        }
        // No list from the driver: keep the size the camera already has.
        Camera.Size current = parameters.getPreviewSize();
        return new int[] { current.width, current.height };
    }
}
