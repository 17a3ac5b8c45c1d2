/*
 * Hue slider from 0 to 360. The track shows every hue at full saturation and value, and the
 * indicator shows the pure hue chosen. Each constructor paints the track only after super returns,
 * since painting writes to backgroundShape.
 */
package com.velvatro.android.tf_color_picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

/**
 * Slider for selecting a hue value.
 */
public class TFHueSlider extends ColorSlider
{
    //// LIFECYCLE

    public TFHueSlider(Context context) {

        super(context);
        this.updateTrackColors();
    }

    public TFHueSlider(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.updateTrackColors();
    }

    public TFHueSlider(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.updateTrackColors();
    }

    //// CONFIG

    private void updateTrackColors() {

        // Seven stops sit 60 degrees apart. With RIGHT_LEFT the first stop lands at the right, so
        // from left to right the hues run 0, 60, and so on up to 360, red at both ends.
        int[] bgColors = new int[]{
                Color.HSVToColor(0xFF, new float[]{360f, 1f, 1f}),
                Color.HSVToColor(0xFF, new float[]{300f, 1f, 1f}),
                Color.HSVToColor(0xFF, new float[]{240f, 1f, 1f}),
                Color.HSVToColor(0xFF, new float[]{180f, 1f, 1f}),
                Color.HSVToColor(0xFF, new float[]{120f, 1f, 1f}),
                Color.HSVToColor(0xFF, new float[]{60f, 1f, 1f}),
                Color.HSVToColor(0xFF, new float[]{0f, 1f, 1f})
        } ;

        this.backgroundShape.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        this.backgroundShape.setColors(bgColors);
    }

    //// STATE

    public float
    getHue() {
        return this.getCurrentXValue() ;
    }

    public void
    setHue(float hue) {
        this.setCurrentXValue(hue);
    }

    //// CONFIG OVERRIDES

    @Override
    protected float
    getMaxXValue() { return 360f ; }

    @Override
    protected void
    onValueChanged() {
        // Hue 120 gives opaque pure green, since only the hue is read.
        this.setIndicatorBackgroundColor(
            Color.HSVToColor(0xFF, new float[]{this.getHue(), 1f, 1f})
        );
    }
}
