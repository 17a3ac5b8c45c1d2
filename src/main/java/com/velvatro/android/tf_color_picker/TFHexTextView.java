package com.velvatro.android.tf_color_picker;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

import com.velvatro.android.tf_views.RoundedEditText;

/**
 * Hex color field. It shows RRGGBBAA when showsAlpha is set, otherwise RRGGBB.
 */
public class TFHexTextView extends RoundedEditText {

    private boolean showsAlpha = true;

    //// LIFECYCLE

    public TFHexTextView(Context context) {
        super(context);
        configure();
    }

    public TFHexTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configure();
    }

    public TFHexTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        configure();
    }

    //// CONFIG

    private void
    configure() {
        this.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        this.applyInputFilters();
    }

    private void
    applyInputFilters() {
        // The hex filter is rebuilt with the current showsAlpha whenever that option changes.
        // AllCaps keeps the letters uppercase.
        this.setFilters(new InputFilter[] {new HexInputFilter(this.showsAlpha), new InputFilter.AllCaps() } );
    }

    //// CONVERSION

    private String formatHex(int color) {

        String hexString ;

        if (this.showsAlpha)
            hexString = String.format("%02X%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color));
        else
            hexString = String.format("%02X%02X%02X", Color.red(color), Color.green(color), Color.blue(color));

        return hexString;
    }

    //// STATE

    public int getCurrentColor() {

        int color = 0 ;

        try {
            // Parsing through long lets 8 digits with the top bit set fit, then the cast keeps the
            // low 32 bits. With alpha the text is RRGGBBAA, as formatHex writes it, so the alpha
            // byte moves to the top: FF000080 becomes 0x80FF0000. Empty or non-hex text yields 0.
            color = (int) Long.parseLong(this.getText().toString(), 16) ;
            if (this.showsAlpha)
                color = Integer.rotateRight(color, 8) ;
        } catch (Exception exc) {
            // color stays 0
        }

        return color ;
    }

    public void setCurrentColor(int color) {
        this.setTextWithoutNotify(this.formatHex(color));
    }

    //// OPTIONS

    public void
    setShowsAlpha(boolean showsAlpha) {
        this.showsAlpha = showsAlpha ;
        // Filters are reapplied, but the current text is not reformatted.
        this.applyInputFilters();
    }
}
