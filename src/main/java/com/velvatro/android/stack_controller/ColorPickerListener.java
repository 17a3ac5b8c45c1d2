/*
 * Sends color picker events back into the JavaScript page of the bridge that opened the picker.
 * Each color change becomes a jQuery document event that carries the color as a hex string, and
 * the script is loaded into that bridge's web view. When the user finishes, the stack controller
 * is asked to remove the picker.
 */
package com.velvatro.android.stack_controller;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.social.ColorUtil;
import com.velvatro.android.social.Logger;
import com.velvatro.android.tf_color_picker.ColorPickerDelegate;
import com.velvatro.android.tf_color_picker.ColorPickerView;

class ColorPickerListener extends ColorPickerDelegate {

    final ColorPickerOpenRunnable openRunnable;

    ColorPickerListener(ColorPickerOpenRunnable openRunnable) {
        this.openRunnable = openRunnable;
    }

    @Override
    public void onDone(ColorPickerView cpw) {
        VPAppDelegate.getStackController().hideColorPicker();
    }

    @Override
    public void onColorChanged(ColorPickerView cpw, int color) {
        // The bridge's web view may be null. In that case the change is dropped before any script
        // is built.
        if(openRunnable.bridge.webView != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("javascript: $( document ).trigger( 'ch.didPickColor', ");
            stringBuilder.append(JsBridge.stringToJsString(ColorUtil.toHex(color)));
            stringBuilder.append(");");
            String callback = stringBuilder.toString();
            Logger.log("ColorPicker Callback", callback);
            openRunnable.bridge.webView.loadUrl(callback);
        }
    }
}
