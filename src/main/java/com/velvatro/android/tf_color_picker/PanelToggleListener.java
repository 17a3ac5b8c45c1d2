package com.velvatro.android.tf_color_picker;

import android.view.View;

/// Click handler that toggles the current color picker panel 
class PanelToggleListener implements View.OnClickListener {
	
	final ColorPickerView picker;
	
	PanelToggleListener(ColorPickerView p) {
		picker = p;
	}
	
	public void onClick(View v) {
		if (picker.isRgbPanelShown()) {
			picker.showHsvPanel();
		} else {
			picker.showRgbPanel();
		}
	}

}
