/*
 * Red-channel slider for the current color. The track runs from no red to full red with green and
 * blue held, and the indicator shows the current green and blue with the slider's red.
 */
package com.velvatro.android.tf_color_picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class TFRedSlider extends GradientColorSlider {

    public
    TFRedSlider(Context context) {
        super(context);
    }

    public
    TFRedSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public
    TFRedSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void
    updateTrackColors() {
        int g = Color.green(getCurrentColor());
        int b = Color.blue(getCurrentColor());
        // A current green 50 and blue 200 give a track from rgb(0, 50, 200) to rgb(255, 50, 200).
        // Color.rgb makes both stops opaque.
        int[] bgColors = {
                Color.rgb(0, g, b),
                Color.rgb(255, g, b)
        };
        this.backgroundShape.setColors(bgColors);
        this.invalidate() ;
    }

    @Override
    protected void
    onValueChanged() {
        int g = Color.green(getCurrentColor());
        int b = Color.blue(getCurrentColor());
        setIndicatorBackgroundColor(Color.rgb(this.getRed(), g, b)) ;
    }

    public int
    getRed() { return (int) this.getCurrentXValue() ; }

    public void
    setRed(int red) { this.setCurrentXValue(red); }
}
