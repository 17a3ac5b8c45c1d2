package com.velvatro.android.tf_color_picker;

/// Notifies the color picker when the hue has changed
class HueChangeListener extends ValueHandler {
	
	final ColorPickerView picker;
	
	HueChangeListener(ColorPickerView p) {
		picker = p;
	}
	
	@Override
	public void onValueChanged(ColorSlider control) {
		// Goes through onHueChanged so the saturation/brightness picker is recolored before the
		// color is rebuilt.
		picker.onHueChanged();
	}

}
