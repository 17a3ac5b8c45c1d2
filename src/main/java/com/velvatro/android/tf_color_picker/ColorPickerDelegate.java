/*
 * Contract for receiving a picker's color changes and its Done tap.
 */
package com.velvatro.android.tf_color_picker;

public abstract class ColorPickerDelegate {
	
	public abstract void onDone(ColorPickerView picker);
	public abstract void onColorChanged(ColorPickerView picker, int color);
}
