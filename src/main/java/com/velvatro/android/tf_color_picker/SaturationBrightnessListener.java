package com.velvatro.android.tf_color_picker;

/// Notifies the color picker when saturation or brightness have changed
class SaturationBrightnessListener extends ValueHandler {
	
	final ColorPickerView picker;
	
	SaturationBrightnessListener(ColorPickerView p) {
		picker = p;
	}
	
	@Override
	public void onValueChanged(ColorSlider control) {
		// The control argument is not needed; both values come from the same picker.
		picker.onSatBrightChanged();
	}

}
