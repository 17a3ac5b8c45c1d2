package com.belritra.base.layout;

/**
 * A class to specify the rectangle positions in a view.
 */
public class ViewRect {
    /**
     * The ratios are fractions of the parent size used as margins. The aspect values are dp, and
     * the width is derived from the height.
     */
    public float horizontalRatio;
    public float verticalRatio;

    public int aspectWidth;
    public int aspectHeight;

    public ViewRect(float horizontalRatio, float verticalRatio, int aspectWidth, int aspectHeight) {
        this.horizontalRatio = horizontalRatio;
        this.verticalRatio = verticalRatio;
        this.aspectWidth = aspectWidth;
        this.aspectHeight = aspectHeight;
    }
}
