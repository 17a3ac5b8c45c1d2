/*
 * Slider whose value is an alpha from 0 to 255 applied to a separately set base color. Its track
 * fades from that color fully transparent to fully opaque over a checkerboard. The indicator shows
 * the base color's RGB with the slider's alpha. setCurrentColor recolors the track and then the
 * indicator, while onValueChanged recolors only the indicator.
 */
package com.velvatro.android.tf_color_picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;

public class TFAlphaSlider extends ColorSlider {

    //// FIELDS

    private int currentColor = Color.WHITE ;

    public TFAlphaSlider(Context context) {
        super(context);
    }

    public TFAlphaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TFAlphaSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //// CONFIGURATION

    @Override
    protected void
    initDrawables() {

        // Mask
        indicatorShape = new ShapeDrawable(new OvalShape());
        indicatorShape.getPaint().setStyle(Paint.Style.FILL);
        indicatorShape.getPaint().setAntiAlias(true);
        // Layers draw in order, so the checkerboard sits beneath the oval and shows through any
        // translucency in its fill.
        indicatorDrawable = new LayerDrawable (
                new Drawable[]{
                        createCheckerboardDrawable(new OvalShape()),
                        indicatorShape,
                        createIndicatorDrawable()
                }
        );
    }

    @Override
    protected android.graphics.drawable.Drawable
    createBackgroundDrawable() {

        // Colors

        int cornerRadius = getCornerRadius();
        // Starts as transparent-to-opaque white, matching the initial currentColor of white.
        int[] bgColors = {
                Color.argb(0, 255, 255, 255),
                Color.argb(255, 255, 255, 255)
        };

        // Backing ref

        this.backgroundShape = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, bgColors
        );
        // backgroundShape is kept so updateTrackColors can recolor it without rebuilding the
        // layers.
        this.backgroundShape.setCornerRadius(cornerRadius);

        // Mask

        float[] outerR = new float[] {
                cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius
        };

        // Eight radii, an x and y pair for each corner, give the checkerboard mask the same
        // rounding as the gradient.
        RoundRectShape rr = new RoundRectShape(outerR, null, null);

        return new LayerDrawable (
                new Drawable[] {
                        createCheckerboardDrawable(rr),
                        backgroundShape,
                        createStrokeDrawable()
                }
        ) ;
    }

    //// STATE

    private void
    updateTrackColors() {

        // Only RGB is taken from currentColor. Its own alpha is dropped, so the track always spans
        // alpha 0 to 255.
        int r = Color.red(this.currentColor);
        int g = Color.green(this.currentColor);
        int b = Color.blue(this.currentColor);

        int[] bgColors = {
                Color.argb(0, r, g, b),
                Color.argb(255, r, g, b)
        };

        // Relies on backgroundShape having been built by createBackgroundDrawable.
        this.backgroundShape.setColors(bgColors);
        this.invalidate() ;
    }

    @Override
    protected void
    onValueChanged() {
        int r = Color.red(this.currentColor);
        int g = Color.green(this.currentColor);
        int b = Color.blue(this.currentColor);
        // A base of 0x336699 with slider value 128 gives an indicator of alpha 128 over red 0x33,
        // green 0x66, blue 0x99.
        int a = this.getAlphaValue();
        setIndicatorBackgroundColor(Color.argb(a, r, g, b)) ;
    }

    //// ALPHA

    @Override
    protected float
    getMaxXValue() { return 255; }

    public int
    getAlphaValue() {
        // The cast truncates, so a value of 127.8 reads as 127.
        return (int) this.getCurrentXValue() ;
    }

    public void
    setAlphaValue(int alpha) {
        this.setCurrentXValue(alpha);
    }

    //// BG

    public void
    setCurrentColor(int color) {
        // The field is set first because both calls below read it.
        this.currentColor = color ;
        this.updateTrackColors() ;
        this.onValueChanged();
    }

}
