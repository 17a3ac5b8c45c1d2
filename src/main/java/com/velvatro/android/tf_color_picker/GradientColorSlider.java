/*
 * Base for 0..255 sliders drawn over a left-to-right gradient track that depends on a stored
 * color. Subclasses supply updateTrackColors, which runs once at construction and again each time
 * setCurrentColor stores a new color.
 */
package com.velvatro.android.tf_color_picker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

public abstract class GradientColorSlider extends ColorSlider {
	private int currentColor = Color.WHITE;
	
	public GradientColorSlider(Context context) {
		super(context);
		setup();
	}

	public GradientColorSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public GradientColorSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setup();
	}
	
	protected abstract void updateTrackColors();
	
	private void setup() {
		backgroundShape.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
		// This call comes from the constructor, so a subclass's updateTrackColors runs before that
		// subclass's own field initializers.
		updateTrackColors();
	}
	
	/**
	 * The color also recolors the track and then calls onValueChanged.
	 */
	public void setCurrentColor(int color) {
		currentColor = color;
		updateTrackColors();
		onValueChanged();
	}
	
	public int getCurrentColor() {
		return currentColor;
	}
	
	@Override
	protected float getMaxXValue() {
		// One step per possible value of an 8-bit color channel.
		return 255;
	}

}
