/*
 * Plain holder that the engine fills field by field and the camera side reads; nothing checks the
 * values.
 */
package com.belritra.base.camera;

import android.graphics.Rect;

/**
 * A focus request from the engine to the camera: when to focus (trigger), with which focus mode,
 * on which area (driver coordinates, -1000..1000) and within which range.
 */
public class SbFocusEvent {
    /**
     * Every field stays null until the engine sets it.
     */
    public Rect area = null;
    public RangeRestriction rangeRestriction = null;
    public Trigger trigger = null;
    public String mode = null;

    public enum RangeRestriction {
        NEAR,
        FAR,
        NONE
    }

    public enum Trigger {
        NONE,
        ON_AREA,
        CONTINUOUS
    }
}
