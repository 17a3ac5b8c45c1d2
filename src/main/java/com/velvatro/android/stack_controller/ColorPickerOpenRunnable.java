/*
 * When run, opens the stack controller's color picker from the color string and alpha flag the
 * page supplied. It also attaches a ColorPickerListener that holds this runnable, so each picked
 * color goes back to the same bridge's web view.
 */
package com.velvatro.android.stack_controller;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.social.JsonUtils;

class ColorPickerOpenRunnable implements Runnable {

    final JsBridge bridge;
    final String colorValue;
    final boolean alphaEnabled;

    ColorPickerOpenRunnable(JsBridge bridge,
                            String colorValue,
                            boolean showAlpha) {

        this.bridge = bridge;
        this.colorValue = colorValue;
        this.alphaEnabled = showAlpha;
    }

    @Override
    public void run() {
        int color = JsonUtils.parseColor(colorValue, -1);
        VPAppDelegate.getStackController().showColorPicker(color, alphaEnabled, new ColorPickerListener(this));
    }
}
