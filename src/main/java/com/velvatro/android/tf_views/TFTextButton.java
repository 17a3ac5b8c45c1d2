/*
 * TextView styled as a plain text button with 16sp black centered text.
 */
package com.velvatro.android.tf_views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class TFTextButton extends TextView {

	public TFTextButton(Context context) {
		super(context);
		applyDefaultStyle();
	}

	public TFTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyDefaultStyle();
	}

	public TFTextButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyDefaultStyle();
	}

	/**
	 * Runs after the super constructor, so these values override any text size, color or gravity
	 * given in XML attributes.
	 */
	private void applyDefaultStyle() {
		setTextSize(16);
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
	}
}
