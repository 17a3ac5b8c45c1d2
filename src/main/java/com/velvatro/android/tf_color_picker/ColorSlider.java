/*
 * Implements a touch-driven two-axis slider view. The constructors build a layered indicator and a
 * rounded background, onTouchEvent turns taps and drags into indicator moves and value updates,
 * and the protected setters place the indicator from values instead. Both paths share
 * currentXValue and currentYValue, which map linearly onto the view's width and height with Y
 * inverted. Subclasses change the picture by overriding the drawable factories and onValueChanged,
 * and change the range through the min and max getters.
 */
package com.velvatro.android.tf_color_picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.velvatro.android.social.ColorUtil;

/**
 * Base picker view with a movable round indicator over a rounded, stroked background. Values run
 * from getMinXValue..getMaxXValue and getMinYValue..getMaxYValue, and subclasses may override
 * those bounds.
 */
public class ColorSlider extends View {
	/**
	 * Translucent white used for both the background outline and the indicator ring.
	 */
	private static final int strokeColor = Color.argb(190, 255, 255, 255);
	/**
	 * Built once in initDrawables. Its bounds are the indicator's position, and only moveIndicator
	 * changes them.
	 */
	protected LayerDrawable indicatorDrawable = null;
	protected ShapeDrawable indicatorShape = null;
	/**
	 * Fill layer beneath the stroke. createBackgroundDrawable sets it, and this class gives it
	 * only a corner radius.
	 */
	protected GradientDrawable backgroundShape = null;
	private boolean touching = false;
	/**
	 * True from the first MOVE beyond the slop until UP or CANCEL. It decides whether UP is
	 * treated as a tap.
	 */
	private boolean dragging = false;
	/**
	 * Where the current gesture went down; each MOVE measures its distance from this point.
	 */
	private float downX = 0;
	private float downY = 0;
	private ValueHandler valueHandler = null;
	private float currentXValue = 0;
	private float currentYValue = 0;
	/**
	 * Affects only the indicator's position; currentYValue is still computed from the touch Y.
	 */
	private boolean staticY = true;
	private final float touchSlop;
	private final float density;

	public ColorSlider(Context context) {
		super(context);
		// A move that goes farther than this from the down point counts as a drag, not a tap.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Used to turn the dp sizes of the corners, strokes and indicator into pixels.
		density = context.getResources().getDisplayMetrics().density;

		initView(context);
	}

	public ColorSlider(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Each constructor calls a different super, so each one repeats the final-field setup
		// instead of chaining to another constructor.
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		density = context.getResources().getDisplayMetrics().density;

		initView(context);
	}

	public ColorSlider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		density = context.getResources().getDisplayMetrics().density;

		initView(context);
	}

	/**
	 * Called from every constructor, so an overridden initDrawables or createBackgroundDrawable
	 * runs before a subclass's own field initialisers and must not depend on them.
	 */
	private void initView(Context context) {
		// Must run before the background is built, because onDraw and the setters need
		// indicatorDrawable and indicatorShape.
		initDrawables();

		Drawable bgDrawable = createBackgroundDrawable();
		// setBackground exists only from API 16, so older releases use the deprecated setter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			setBackground(bgDrawable);
		} else {
			setBackgroundDrawable(bgDrawable);
		}
	}

	/**
	 * Before layout getWidth() is 0, so the measured width is used instead.
	 */
	private int getCurrentWidth() {
		int w = getWidth();
		return w <= 0 ? getMeasuredWidth() : w;
	}

	/**
	 * Uses the same fallback as getCurrentWidth, applied to the height.
	 */
	private int getCurrentHeight() {
		int h = getHeight();
		return h <= 0 ? getMeasuredHeight() : h;
	}

	/**
	 * 10 dp in pixels, so 20 at density 2. It is final, so the fill and stroke layers always use
	 * the same radius.
	 */
	protected final int getCornerRadius() {
		return ColorUtil.dpToPx(10, density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn after super.onDraw so the indicator sits on top of the background.
		indicatorDrawable.draw(canvas);
	}

	/**
	 * Runs for touch changes and for the programmatic setters. Only touch changes also reach
	 * valueHandler.
	 */
	protected void onValueChanged() {
		// to override in subclasses
	}

	/**
	 * An override must still set indicatorShape and indicatorDrawable, because onDraw and
	 * setIndicatorBackgroundColor use both of them.
	 */
	protected void initDrawables() {
		indicatorShape = new ShapeDrawable(new OvalShape());
		indicatorShape.getPaint().setStyle(Paint.Style.FILL);
		indicatorShape.getPaint().setAntiAlias(true);
		// The layer starts with empty bounds, so no indicator shows until moveIndicator sets its
		// bounds.
		Drawable strokeDr = createIndicatorDrawable();
		// Layer order matters: the colored fill goes first and the translucent 5dp ring is drawn
		// over it.
		indicatorDrawable = new LayerDrawable(new Drawable[] { indicatorShape, strokeDr });
	}

	protected Drawable createBackgroundDrawable() {
		backgroundShape = new GradientDrawable();
		// Only the radius is set here; no fill colour is given in this class.
		backgroundShape.setCornerRadius(getCornerRadius());

		// The stroke layer goes over the fill. Both use the same corner radius so their outlines
		// match.
		return new LayerDrawable(new Drawable[] { backgroundShape, createStrokeDrawable() });
	}

	protected Drawable createStrokeDrawable() {
		GradientDrawable dr = new GradientDrawable();
		dr.setCornerRadius(getCornerRadius());
		// A 2 dp outline, which is 4 px at density 2.
		dr.setStroke(ColorUtil.dpToPx(2, density), strokeColor);
		return dr;
	}

	protected Drawable createIndicatorDrawable() {
		ShapeDrawable dr = new ShapeDrawable(new OvalShape());
		dr.getPaint().setColor(strokeColor);
		dr.getPaint().setStyle(Paint.Style.STROKE);
		dr.getPaint().setStrokeWidth(ColorUtil.dpToPx(5, density));
		dr.getPaint().setAntiAlias(true);
		return dr;
	}

	protected void setIndicatorBackgroundColor(int color) {
		// Only the fill layer is recoloured; the ring layer keeps its own paint.
		indicatorShape.getPaint().setColor(color);
		// Only the indicator's area is redrawn, since only its fill changed.
		invalidate(indicatorDrawable.getBounds());
	}

	/**
	 * A 20x20 px tile that is light gray, with darker 10x10 squares at the top-left and
	 * bottom-right. REPEAT tiles it across whatever shape is given.
	 */
	protected static final ShapeDrawable createCheckerboardDrawable(Shape shape) {
		// The bitmap is rebuilt on every call. Its size is in pixels, not dp, so the squares look
		// smaller on denser screens.
		final int size = 20;
		final Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		final Paint p1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		p1.setStyle(Paint.Style.FILL);
		p1.setColor(Color.rgb(230, 230, 230));
		final Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		p2.setStyle(Paint.Style.FILL);
		p2.setColor(Color.rgb(191, 191, 191));
		final Canvas canv = new Canvas(bm);
		// The light base covers the whole tile first, and the dark squares are painted over it.
		canv.drawRect(new Rect(0, 0, size, size), p1);
		final Rect r = new Rect(0, 0, size / 2, size / 2);
		canv.drawRect(r, p2);
		// Moves the same rect by half a tile, so (0,0,10,10) becomes (10,10,20,20), the
		// bottom-right square.
		r.offset(size / 2, size / 2);
		canv.drawRect(r, p2);

		ShapeDrawable result = new ShapeDrawable(shape);
		result.getPaint().setAntiAlias(true);
		// The shader fills the shape's own paint, so the pattern is cut to whatever outline the
		// caller passed in.
		result.getPaint().setShader(new BitmapShader(bm, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap sets the value on UP. A drag updates it on every MOVE once past the slop. Returning
		// true keeps the event stream coming to this view.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touching = true;
			// The position is only recorded here. The value does not change on DOWN, so a press
			// that becomes a drag never jumps to the down point first.
			downX = event.getX();
			downY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			touching = false;
			// On UP after a drag the value is already current, so only the flag is cleared.
			if (!dragging) {
				final float x = event.getX();
				final float y = event.getY();
				// On a tap, the indicator and the value both follow the UP position, not the DOWN
				// position.
				moveIndicator(x, y);
				updateValueFromTouch(x, y);
			} else {
				dragging = false;
			}
			break;
		// A cancelled gesture keeps the value the last MOVE set and applies no tap.
		case MotionEvent.ACTION_CANCEL:
			touching = false;
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			final float x = event.getX();
			final float y = event.getY();
			final float dx = x - downX;
			final float dy = y - downY;
			// Squared distances avoid a sqrt. Once dragging, every move applies, even one that comes
			// back inside the slop radius.
			if (dragging || dx * dx + dy * dy > touchSlop * touchSlop) {
				// Example: with touchSlop 16 px, a move of dx 10 and dy 13 gives 100 + 169 = 269,
				// which is more than 256, so a drag starts.
				dragging = true;
				moveIndicator(x, y);
				updateValueFromTouch(x, y);
			}
			break;
		}
		return true;
	}

	/**
	 * The indicator is a 30dp square kept fully inside the view. Example: density 2 gives 60px,
	 * and x=10 gives left=max(0, -20)=0. With staticY it stays vertically centered.
	 */
	private void moveIndicator(float x, float y) {
		final float indicatorWidth = 30 * density;
		final float indicatorHeight = indicatorWidth;
		// If the view is narrower than the indicator, the min goes negative and the max pins left
		// at 0. Example: width 40 with a 60 px indicator gives min(x - 30, -20) = -20, and the max
		// makes it 0.
		float left = Math.max(0, Math.min(x - indicatorWidth / 2, getCurrentWidth() - indicatorWidth));
		// With staticY, top is (height - 60) / 2 at density 2, so a height of 100 gives 20.
		float top = staticY ? (getCurrentHeight() - indicatorHeight) / 2 : Math.max(0, Math.min(y - indicatorHeight / 2, getCurrentHeight() - indicatorHeight));
		// The bounds are truncated to ints, so the indicator lands on the pixel at or below each
		// computed edge.
		indicatorDrawable.setBounds((int) left, (int) top, (int) (left + indicatorWidth), (int) (top + indicatorHeight));
		// The whole view is invalidated because both the old and the new indicator areas need
		// repainting.
		invalidate();
	}

	private void updateIndicatorPosition() {
		// Y is inverted so the maximum is at the top. Example with the default 0..1 range: x=0.25
		// on a 400px width puts the center at 100px.
		float fractionX = currentXValue / (getMaxXValue() - getMinXValue());
		// Example: a Y value of 0.75 on a 200 px height gives fraction 0.25, so the centre is 50
		// px from the top.
		float fractionY = 1.0f - currentYValue / (getMaxYValue() - getMinYValue());
		// These are centre coordinates based on the current width and height, and moveIndicator
		// clamps them to the view.
		moveIndicator(fractionX * getCurrentWidth(), fractionY * getCurrentHeight());
	}

	/**
	 * The order is fixed: the subclass hook runs before the outside handler sees the change.
	 */
	protected void notifyValueChanged() {
		onValueChanged();
		if (valueHandler != null) {
			// The view itself is passed, so one handler can serve several sliders.
			valueHandler.onValueChanged(this);
		}		
	}

	private void updateValueFromTouch(float x, float y) {
		// The touch is clamped to the view first, so a drag outside the view pins the value to the
		// edge.
		x = Math.max(0, Math.min(x, getWidth()));
		y = Math.max(0, Math.min(y, getHeight()));
		// Example with the default range: x=300 on a 400 px width gives fraction 0.75 and
		// currentXValue 0.75.
		float fractionX = x / getWidth();
		float fractionY = y / getHeight();
		currentXValue = fractionX * (getMaxXValue() - getMinXValue());
		// Example with the default range: y=0 (top) gives 1 and y=height (bottom) gives 0.
		currentYValue = 1.0f - fractionY * (getMaxYValue() - getMinYValue());
		notifyValueChanged();
	}

	/**
	 * Example with the default bounds: clampX(1.4) gives 1.0 and clampX(-0.2) gives 0.0.
	 */
	private float clampX(float value) {
		return Math.max(getMinXValue(), Math.min(value, getMaxXValue()));
	}

	private float clampY(float value) {
		return Math.max(getMinYValue(), Math.min(value, getMaxYValue()));
	}

	/**
	 * Override this together with the matching min, because the touch mapping and indicator
	 * placement use max - min as the span.
	 */
	protected float getMaxXValue() {
		return 1.0f;
	}

	protected float getMinXValue() {
		return 0.0f;
	}

	protected float getMaxYValue() {
		return 1.0f;
	}

	protected float getMinYValue() {
		return 0.0f;
	}

	protected float getCurrentXValue() {
		return currentXValue;
	}

	protected float getCurrentYValue() {
		return currentYValue;
	}

	/**
	 * Clamps into range and moves the indicator. valueHandler is not notified.
	 */
	protected void setCurrentXValue(float value) {
		// Y keeps its current value; only X is clamped and moved.
		this.currentXValue = clampX(value);
		// The indicator is placed before the hook runs, so onValueChanged sees it already in
		// position.
		updateIndicatorPosition();
		onValueChanged();
	}

	/**
	 * Both axes are set before a single indicator move and a single onValueChanged call.
	 */
	protected void setCurrentValues(float xValue, float yValue) {
		this.currentXValue = clampX(xValue);
		this.currentYValue = clampY(yValue);
		updateIndicatorPosition();
		onValueChanged();
	}

	/**
	 * Defaults to true, which ignores touch Y when positioning the indicator.
	 */
	protected final void setStaticY(boolean staticY) {
		// Applies from the next indicator move; the current position is not recomputed.
		this.staticY = staticY;
	}

	/**
	 * Passing null removes the handler, and notifyValueChanged then skips it.
	 */
	public void setValueHandler(ValueHandler handler) {
		this.valueHandler = handler;
	}
}
