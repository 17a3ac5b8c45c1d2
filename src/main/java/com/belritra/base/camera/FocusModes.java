/*
 * Filters a camera's supported focus modes down to the ones the engine drives, then reduces that
 * list to one of three focus strategies. Call getUsableFocusModes first, because selectFocusMode
 * expects its non-null result.
 */
package com.belritra.base.camera;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the focus modes the engine can drive from the modes a camera supports.
 */
public class FocusModes {
    /**
     * The values selectFocusMode returns.
     */
    public static final int FOCUS_FIXED = 0;
    public static final int FOCUS_AUTO = 1;
    public static final int FOCUS_CONTINUOUS = 2;

    /**
     * Modes the engine can use, in order of preference.
     */
    private static final String[] USABLE_MODES = {
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
            Camera.Parameters.FOCUS_MODE_AUTO,
            Camera.Parameters.FOCUS_MODE_MACRO
    };

    /**
     * Returns the supported modes the engine can use; a null list (no focus control) gives an
     * empty one.
     */
    public static List<String> getUsableFocusModes(List<String> supported, CameraConfig config) {
        // The result follows USABLE_MODES' order, not the driver's: supported [auto, infinity,
        // continuous-video] gives [continuous-video, auto], and modes outside the table, such as
        // infinity, are dropped.
        List<String> usable = new ArrayList<String>();
        if (supported != null) {
            for (String mode : USABLE_MODES) {
                if (supported.contains(mode)) {
                    usable.add(mode);
                }
            }
        }
        return usable;
    }

    /**
     * Continuous focus if the camera has it, else auto focus (also needed for macro), else fixed.
     */
    public static int selectFocusMode(List<String> usable) {
        // Example: [continuous-video, auto] gives FOCUS_CONTINUOUS, [macro] gives FOCUS_AUTO, and
        // an empty list gives FOCUS_FIXED.
        if (usable.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                || usable.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            return FOCUS_CONTINUOUS;
        }
        if (usable.contains(Camera.Parameters.FOCUS_MODE_AUTO)
                || usable.contains(Camera.Parameters.FOCUS_MODE_MACRO)) {
            return FOCUS_AUTO;
        }
        return FOCUS_FIXED;
    }
}
