/*
 * Click listener that moves input focus to its picker view, whichever view was clicked.
 */
package com.velvatro.android.tf_color_picker;

import android.view.View;

class FocusOnClickListener implements View.OnClickListener {

    final ColorPickerView picker;

    FocusOnClickListener(ColorPickerView picker) {
        this.picker = picker;
    }

    public void onClick(View view) {
        picker.requestFocus();
    }
}
