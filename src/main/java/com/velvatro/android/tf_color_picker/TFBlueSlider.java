/*
 * Blue-channel slider for the current color. The track runs from no blue to full blue with red and
 * green held, and the indicator shows the current red and green with the slider's blue.
 */
package com.velvatro.android.tf_color_picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class TFBlueSlider extends GradientColorSlider {

    public
    TFBlueSlider(Context context) {
        super(context);
    }

    public
    TFBlueSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public
    TFBlueSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void
    updateTrackColors() {
        int r = Color.red(getCurrentColor());
        int g = Color.green(getCurrentColor());
        // A current red 200 and green 50 give a track from rgb(200, 50, 0) to rgb(200, 50, 255).
        // Color.rgb makes both stops opaque.
        int[] bgColors = {
                Color.rgb(r, g, 0),
                Color.rgb(r, g, 255)
        };
        this.backgroundShape.setColors(bgColors);
        this.invalidate() ;
    }

    @Override
    protected void
    onValueChanged() {
        setIndicatorBackgroundColor(
                Color.rgb(Color.red(this.getCurrentColor()), Color.green(this.getCurrentColor()), this.getBlue())
        );
    }

    public int
    getBlue() {
        return (int) this.getCurrentXValue() ;
    }

    public void
    setBlue(int blue) {
        this.setCurrentXValue(blue);
    }

}
