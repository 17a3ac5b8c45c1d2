package com.velvatro.android.tf_color_picker;

import com.velvatro.android.tf_views.RoundedEditText;
import com.velvatro.android.tf_views.ValueDidChangeHandler;

/// Notifies the color picker when any of the RGB edit text boxes have changed
class RgbEditListener extends ValueDidChangeHandler {
	
	final ColorPickerView picker;
	
	RgbEditListener(ColorPickerView p) {
		picker = p;
	}
	
	/**
	 * One instance serves all four edit texts; the argument tells the picker which channel
	 * changed.
	 */
	public void onValueDidChange(RoundedEditText control) {
		picker.onEditTextChanged(control);
	}

}
