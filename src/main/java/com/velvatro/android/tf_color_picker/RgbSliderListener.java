package com.velvatro.android.tf_color_picker;

/// Notifies the color picker when any of the RGB sliders have changed
class RgbSliderListener extends ValueHandler {
	
	final ColorPickerView picker;
	
	RgbSliderListener(ColorPickerView p) {
		picker = p;
	}
	
	@Override
	public void onValueChanged(ColorSlider control) {
		// Moves focus to the picker, away from any edit text, before applying the slider value.
		picker.requestFocus();
		// Slider changed
		picker.onSliderChanged(control);
	}

}
