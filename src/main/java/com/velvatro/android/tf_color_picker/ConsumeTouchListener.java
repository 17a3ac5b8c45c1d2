/*
 * Returns true for every touch event, so each event on the view it is attached to counts as
 * handled and stops there.
 */
package com.velvatro.android.tf_color_picker;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

    final ColorPickerFragment fragment;

    ConsumeTouchListener(ColorPickerFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
