package com.velvatro.android.tf_color_picker;

/**
 * Receives the slider after each touch-driven change. Programmatic setters do not call it.
 */
public abstract class ValueHandler {
	public abstract void onValueChanged(ColorSlider slider);
}
