package com.velvatro.android.tf_color_picker;

import com.velvatro.android.tf_views.RoundedEditText;
import com.velvatro.android.tf_views.ValueDidChangeHandler;

/// Notifies the color picker when the hex value has changed
class HexChangeListener extends ValueDidChangeHandler {
	
	final ColorPickerView picker;
	
	HexChangeListener(ColorPickerView p) {
		picker = p;
	}
	
	@Override
	public void onValueDidChange(RoundedEditText text) {
		// onHexChanged reads the value from the hex field itself, not from this argument.
		picker.onHexChanged();
	}

}
