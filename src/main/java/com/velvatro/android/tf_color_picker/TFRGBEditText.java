/*
 * Numeric text field for one color channel, centered and filtered by a RangeInputFilter built with
 * 255 and 0. Values go in clamped and come out parsed.
 */
package com.velvatro.android.tf_color_picker;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;

import com.velvatro.android.tf_views.RoundedEditText;

public class TFRGBEditText extends RoundedEditText {

    public
    TFRGBEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.configure();
    }

    public
    TFRGBEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.configure();
    }

    public
    TFRGBEditText(Context context) {
        super(context);
        this.configure();
    }

    private void
    configure() {
        this.setInputType(InputType.TYPE_CLASS_NUMBER);
        this.setFilters(new InputFilter[] {new RangeInputFilter(255, 0)});
        this.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void
    setColorValue(int value) {
        // Clamps before formatting, so 300 shows as 255 and -5 as 0.
        this.setTextWithoutNotify("" + Math.max(0, Math.min(value, 255)));
    }

    public int
    getColorValue() {
        int color = 0 ;
        try {
            // Empty or non-numeric text leaves 0. The parsed value is not clamped here.
            color = Integer.parseInt(this.getText().toString()) ;
        } catch (Exception exc) {
            // color stays 0
        }
        return color ;
    }

}
