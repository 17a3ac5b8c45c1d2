/*
 * Sets the button's text colour from VPIconButton.tintOf, so a text button and an icon button
 * given the same style always show the same colour, including the fallback.
 */
package com.velvatro.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.velvatro.android.model.Venue;

/**
 * Text button tinted with the icon colour of a venue style, or of the app when the style has none.
 */
public class VPButton extends Button {

    public VPButton(Context context) {
        super(context);
    }

    public VPButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void applyStyle(Venue style) {
        setTextColor(VPIconButton.tintOf(style));
    }
}
