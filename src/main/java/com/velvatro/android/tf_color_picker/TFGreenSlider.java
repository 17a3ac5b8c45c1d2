/*
 * Green-channel slider for the current color. The track runs from no green to full green with red
 * and blue held, and the indicator shows the current red and blue with the slider's green.
 */
package com.velvatro.android.tf_color_picker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

public class TFGreenSlider extends GradientColorSlider {

    public
    TFGreenSlider(Context context) {
        super(context);
    }

    public
    TFGreenSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public
    TFGreenSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void
    updateTrackColors() {
        int r = Color.red(getCurrentColor());
        int b = Color.blue(getCurrentColor());
        // A current red 200 and blue 50 give a track from rgb(200, 0, 50) to rgb(200, 255, 50).
        // Color.rgb makes both stops opaque.
        int[] bgColors = {
                Color.rgb(r, 0, b),
                Color.rgb(r, 255, b)
        };
        this.backgroundShape.setColors(bgColors);
        this.invalidate() ;
    }

    @Override
    protected void
    onValueChanged() {
        int r = Color.red(this.getCurrentColor());
        int b = Color.blue(this.getCurrentColor());
        setIndicatorBackgroundColor(Color.rgb(r, this.getGreen(),b)) ;
    }

    public int
    getGreen() {
        return (int) this.getCurrentXValue() ;
    }

    public void
    setGreen(int green) { this.setCurrentXValue(green);}

}
