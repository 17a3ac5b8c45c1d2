/*
 * A single line segment stored relative to its midpoint, so LoadingView can translate the canvas
 * to center and rotate or scale the segment around it. As an Animation, its applyTransformation
 * fades the paint alpha linearly from fromAlpha to toAlpha; setAlphaRange sets the range and
 * restarts it. startOffsetX is read by LoadingView for the fly-in.
 */
package com.velvatro.android.overscroll.spinner;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.Random;

public class SegmentAnimation extends Animation {
	
	private final Paint paint = new Paint();

    private float fromAlpha = 1.0f;
    private float toAlpha = 0.4f;

	public int index;
	public PointF center;
	public float startOffsetX;
	
	
	private PointF startPoint;
	private PointF endPoint;
	
	public SegmentAnimation(int index, PointF start, PointF end, int color, int strokeWidth) {
		this.index = index;
		// For start (0,0) and end (10,4), center is (5,2) and the stored points are (-5,-2) and
		// (5,2).
		center = new PointF((start.x + end.x)/2, (start.y + end.y)/2);
		startPoint = new PointF(start.x - center.x, start.y - center.y);
		endPoint = new PointF(end.x - center.x, end.y - center.y);
		setColor(color);
		setStrokeWidth(strokeWidth);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
	}
	
	
	public void setStrokeWidth(int strokeWidth) {
		paint.setStrokeWidth(strokeWidth);
	}
	public void setColor(int color){
		paint.setColor(color);
	}
	
	public void randomizeStartOffset(int maxStartOffset) {
		Random rand = new Random();
		// Gives a value from 1 to maxStartOffset. For example, maxStartOffset 540 gives 1..540.
		// maxStartOffset must be positive, or nextInt throws.
		startOffsetX = -rand.nextInt(maxStartOffset) + maxStartOffset;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
        float alpha = fromAlpha;
        // With fromAlpha 1.0, toAlpha 0.4 and interpolatedTime 0.5, alpha is 0.7.
        alpha += ((toAlpha - fromAlpha) * interpolatedTime);
        setAlpha(alpha);
	}
	
	public void setAlphaRange(float from, float to) {
		fromAlpha = from;
		toAlpha = to;
		// Restarting means the new range takes effect from the next getTransformation call.
		super.start();
	}
	
	public void setAlpha(float a) {
		// Maps 0..1 to 0..255; 0.4 gives 102.
		int alpha = (int)(255f*a);
		paint.setAlpha(alpha);
	}
	
	public void draw(Canvas canvas) {
		canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
	}

}
