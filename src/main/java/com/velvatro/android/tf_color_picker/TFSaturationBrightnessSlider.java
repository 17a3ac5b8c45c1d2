/*
 * Two-axis picker with saturation on X and brightness on Y at a fixed hue. Its background is a
 * horizontal white-to-hue gradient under a vertical transparent-to-black overlay. The indicator
 * shows the HSV color of the hue and the two values. setHue repaints the horizontal gradient and
 * then the indicator.
 */
package com.velvatro.android.tf_color_picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

public class TFSaturationBrightnessSlider extends ColorSlider
{

    //// FIELDS

    private float hue        = 0f;

    //// LIFECYCLE

    public
    TFSaturationBrightnessSlider(Context context) {
        super(context);
        configure();
    }

    public
    TFSaturationBrightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public
    TFSaturationBrightnessSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure();
    }

    //// CONFIGURATION

    private void
    configure() {
        this.setStaticY(false);
    }

    @Override
    protected android.graphics.drawable.Drawable
    createBackgroundDrawable() {

        // Colors

        int[] colors = {Color.HSVToColor(0xFF, new float[]{this.hue, 0, 1f}), Color.HSVToColor(0xFF, new float[]{this.hue, 1f, 1f})};

        // At saturation 0 and value 1 any hue gives white, so the gradient runs from white at the
        // left to the pure hue at the right.
        this.backgroundShape = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, colors
        );

        this.backgroundShape.setCornerRadius(this.getCornerRadius());

        // Brightness overlay

        int[] brightnessColors = {Color.argb(0,0,0,0), Color.argb(255,0,0,0)};
        // Drawn above the hue gradient, this overlay darkens toward the bottom. The top edge keeps
        // the gradient and the bottom edge is opaque black.
        GradientDrawable brightnessShape = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, brightnessColors
        );
        brightnessShape.setCornerRadius(this.getCornerRadius());

        return new LayerDrawable (
                new Drawable[]{
                        this.backgroundShape,
                        brightnessShape,
                        this.createStrokeDrawable()
                }
        ) ;
    }

    //// STATE

    public void setHue(float hue) {
        this.hue = hue ;
        this.updateTrackColors();
        // Runs after the hue is stored and the track repainted, so the indicator uses the new hue.
        this.onValueChanged();
    }

    public float getSaturation() { return this.getCurrentXValue() ; }

    public float getBrightness() { return this.getCurrentYValue() ; }

    public void
    setSaturationBrightness(float saturation, float brightness) {
        // Sets both axes in one call.
        this.setCurrentValues(saturation, brightness);
    }

    //// CONFIG ACCESSORS

    @Override
    protected void
    onValueChanged() {
        // Color.HSVToColor reads saturation and value on a 0 to 1 scale, so the X and Y values are
        // used as those fractions.
        this.setIndicatorBackgroundColor(Color.HSVToColor(0xFF, new float[]{this.hue, this.getSaturation(), this.getBrightness()}));
    }

    //// UTILITIES

    private void
    updateTrackColors() {

        int[] colors = {Color.HSVToColor(0xFF, new float[]{this.hue, 0, 1f}), Color.HSVToColor(0xFF, new float[]{this.hue, 1f, 1f})};
        this.backgroundShape.setColors(colors);
    }
}
