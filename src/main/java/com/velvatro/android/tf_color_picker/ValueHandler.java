package com.velvatro.android.tf_color_picker;

/**
 * Receives the picker after each touch-driven change. Programmatic setters do not call it.
 */
public abstract class ValueHandler {
	public abstract void onValueChanged(ColorPickerView2 picker);
}
