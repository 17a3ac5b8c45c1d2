package com.belritra.base.camera.preview;

import android.content.Context;
import android.hardware.Camera;

/**
 * Chooses the preview size of an open camera.
 */
public interface PreviewSizeStrategy {
    /**
     * @return {width, height} of a preview size the camera supports.
     */
    public int[] choosePreviewSize(Context context, Camera camera);
}
