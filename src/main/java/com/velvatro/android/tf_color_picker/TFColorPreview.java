/*
 * Swatch view that shows a color over a checkerboard inside a rounded frame. Its background stacks
 * a checkerboard, a fill and a translucent white stroke, built once per construction.
 * setCurrentColor recolors only the fill layer, so translucent colors let the checkerboard show.
 */
package com.velvatro.android.tf_color_picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.velvatro.android.social.ColorUtil;

public class TFColorPreview extends View {

    private int currentColor = Color.WHITE ;
    private GradientDrawable fillDrawable = null ;

    //// LIFECYCLE

    public TFColorPreview(Context context) {
        super(context);
        initBackground(context);
    }

    public TFColorPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground(context);
    }

    public TFColorPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBackground(context);
    }

    //// CONFIG

    private void initBackground(Context context) {

        // Density turns the 10 dp radius and 2 dp stroke into pixels for this display.
        float displayDensity = context.getResources().getDisplayMetrics().density;

        float radius = ColorUtil.dpToPx(10, displayDensity) ;
        int stroke   = ColorUtil.dpToPx(2, displayDensity);

        // Fill
        this.fillDrawable = new GradientDrawable();
        // White matches the initial currentColor.
        this.fillDrawable.setColor(Color.WHITE);
        this.fillDrawable.setCornerRadius(radius);

        // Eight radii, an x and y pair per corner, round the checkerboard mask to match the fill
        // and stroke.
        float outerR[] = new float [] {radius, radius, radius, radius, radius, radius, radius, radius};

        // Stroke
        GradientDrawable strokeDrawable = new GradientDrawable();
        strokeDrawable.setCornerRadius(radius);
        // Alpha 191 of 255 makes the stroke white at about 75 percent opacity.
        strokeDrawable.setStroke(stroke, Color.argb(191, 255, 255, 255));

        // Mask
        RoundRectShape mask = new RoundRectShape(outerR, null, null) ;

        // COMPOSITE
        Drawable[] layers = new Drawable[] {
                ColorSlider.createCheckerboardDrawable(mask),
                this.fillDrawable,
                strokeDrawable
        };

        // Layers draw first to last, so the checkerboard is at the bottom and the stroke is on
        // top.
        LayerDrawable composite = new LayerDrawable(layers) ;

        // ATTACH

        // setBackground is only available from API 16
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackground(composite);
        } else {
            this.setBackgroundDrawable(composite);
        }
    }

    //// STATE

    public void setCurrentColor(int color) {
        this.currentColor = color;
        // This is the same drawable held in the background layers, so recoloring it changes what
        // the view shows.
        this.fillDrawable.setColor(color);
        this.invalidate() ;
    }
}
