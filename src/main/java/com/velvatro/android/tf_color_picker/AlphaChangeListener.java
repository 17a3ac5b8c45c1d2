package com.velvatro.android.tf_color_picker;

import android.graphics.Color;

/// Notifies the color picker when the alpha slider changes
class AlphaChangeListener extends ValueHandler {
	
	final ColorPickerView picker;
	
	AlphaChangeListener(ColorPickerView p) {
		picker = p;
	}
	
	@Override
	public void onValueChanged(ColorSlider control) {
		// Attached only to the HSV alpha picker. It rebuilds the color from the HSV values plus
		// the chosen alpha.
		picker.applyColor(Color.HSVToColor(picker.alphaPicker.getAlphaValue(), picker.getHSVValues()));
	}

}
