/*
 * A TextView drawn on a pill-shaped colored background whose corner radius is half the view's
 * height, rebuilt whenever the size changes. setStyle supplies the fill color and the font.
 */
package com.velvatro.android.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.widget.TextView;

public class BadgeView extends TextView {
    private int badgeColor = Color.RED;
    private ShapeDrawable badgeBackground = null;

    public BadgeView(Context context) {
        super(context);
        init();
    }

    /**
     * Starts with square corners because the height is unknown until layout. The 15/5-pixel
     * padding keeps the text off the rounded ends.
     */
    private void init() {
        applyCornerRadius(0);
        setPadding(15, 5, 15, 5);
    }

    /**
     * Builds a fresh drawable each time, reading badgeColor at that moment. Example: a
     * 40-pixel-high badge gets 20-pixel corners, so its ends are semicircles.
     */
    private void applyCornerRadius(int height) {
        float cornerRadius = height / 2.0F;
        float[] outerRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        RoundRectShape roundRectShape = new RoundRectShape(outerRadii, null, null);
        badgeBackground = new ShapeDrawable(roundRectShape);
        badgeBackground.getPaint().setColor(badgeColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(badgeBackground);
        } else {
            setBackgroundDrawable(badgeBackground);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        applyCornerRadius(h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * The new color shows the next time applyCornerRadius rebuilds the background.
     */
    public void setStyle(TextStyle style) {
        badgeColor = style.color;
        FontStyle.applyTo(style.fontStyle, this);
    }
}
