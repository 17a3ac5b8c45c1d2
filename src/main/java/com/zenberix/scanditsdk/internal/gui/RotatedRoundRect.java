/*
 * Draws a stroked rounded rectangle around a center point, rotated about that center. Size and
 * center recompute the bounds at once; rotation, color and corner radius are only read at draw
 * time, so those setters take effect at the next draw.
 */
package com.zenberix.scanditsdk.internal.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.belritra.base.util.CameraBufferFactory;

class RotatedRoundRect {
	private RectF bounds;
	private Paint paint;
	private int centerX, centerY;
	private float width, height;
	private float rotation;
	private int color;
	private int cornerRadius;
	private boolean visible;

	public RotatedRoundRect(Context context) {
		init(context);
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	private void init(Context context) {
		width = height = 0;
		rotation = 0;
		visible = true;
		color = Color.WHITE;
		cornerRadius = 10;

		paint = new Paint();
		paint.setColor(color);
		paint.setStrokeWidth(CameraBufferFactory.dp(context, 2));
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		bounds = new RectF();
		updateRect();
	}
	
	public void setLineWidth(int value) {
		paint.setStrokeWidth(value);
	}

	public void setRotation(float angle) {
		rotation = angle;
	}

	public void setCenter(int x, int y) {
		centerX = x;
		centerY = y;
		updateRect();
	}

	/**
	 * Width and height are floats, so a 5 x 3 box centered at (10, 10) spans 7.5 to 12.5 by 8.5 to
	 * 11.5 without rounding.
	 */
	private void updateRect() {
		bounds.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
	}

	public void setCornerRadius(int value) {
		cornerRadius = value;
	}
	
	public final void draw(Canvas canvas) {
		if (!visible) return;
		
		// Rotates the canvas itself and leaves it rotated, so the caller brackets draw with
		// save/restore, as ScanView.onDraw does.
		canvas.rotate(rotation, centerX, centerY);
		paint.setColor(color);
		canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
	}

	public void setColor(int value) {
		color = value;
	}
	
	public void setSize(int x, int y) {
		width = x;
		height = y;
		updateRect();
	}
}
