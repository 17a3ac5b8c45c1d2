/*
 * Picks one tint colour for a venue style and puts it on the icon as a multiply filter. VPButton
 * reuses the same package-private lookup for its text colour, so both kinds of button follow one
 * rule.
 */
package com.velvatro.android.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.model.Venue;

/**
 * Icon button tinted with the icon colour of a venue style, or of the app when the style has none.
 */
public class VPIconButton extends ImageButton {

    public VPIconButton(Context context) {
        super(context);
    }

    public VPIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null style, or a style whose tint is 0, falls back to the venue store's tint. A style can
     * therefore never choose 0 for itself.
     */
    static int tintOf(Venue style) {
        if (style != null && style.getIconTintRgb() != 0) {
            return style.getIconTintRgb();
        }
        return VPAppDelegate.venueStore.getIconTintRgb();
    }

    public void applyStyle(Venue style) {
        // MULTIPLY scales each icon pixel by the tint, so white parts take the tint colour and
        // black parts stay black.
        setColorFilter(tintOf(style), PorterDuff.Mode.MULTIPLY);
    }
}
