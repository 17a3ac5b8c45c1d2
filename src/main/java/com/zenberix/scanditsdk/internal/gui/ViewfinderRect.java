/*
 * Holds and draws the viewfinder frame as a stroked rounded rectangle in view pixels. Width,
 * height and center are ints, and the drawn bounds are recomputed whenever size or center changes;
 * color, corner radius and visibility are only read at draw time. The getters return new Point
 * objects, so callers cannot change the stored values through them.
 */
package com.zenberix.scanditsdk.internal.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;

import com.belritra.base.util.CameraBufferFactory;

/**
 * Modifiable, mutable rectangle to be drawn on a canvas as viewfinder. Size and
 * center are defined in pixels of the owning view    
 */
public class ViewfinderRect {
  private RectF rect;
  private Paint paint;
  private int width, height;
  private int color;
  private int cornerRadius;
  private int centerX, centerY;
  private boolean visible;

  public ViewfinderRect(Context context) {
    init(context);
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  private void init(Context context) {
    width = height = 0;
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

    rect = new RectF();
    updateRect();
  }
  
  public void setLineWidth(int value) {
    paint.setStrokeWidth(value);
  }

  public Point getCenter() {
    return new Point(centerX, centerY);
  }

  /**
   * Returns the top-left corner, a new Point like getCenter.
   */
  public Point getPosition() {
    // Integer division floors the half size: width 101 centered at 50 gives a left edge of 0.
    return new Point(centerX - width / 2, centerY - height / 2);
  }

  public void setCenter(int x, int y) {
    centerX = x;
    centerY = y;
    updateRect();
  }

  private void updateRect() {
    // Same integer halving, so a width of 5 at center 10 spans 8 to 12, one pixel narrower than
    // set.
    rect.set(centerX - width / 2, centerY - height / 2, centerX + width / 2, centerY + height / 2);
  }

  public void setCornerRadius(int value) {
    cornerRadius = value;
  }

  public final void draw(Canvas canvas) {
    if (!visible) return;
    
    paint.setColor(color);
    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
  }

  public void setColor(int color) {
    this.color = color;
  }

  public Point getSize() {
    return new Point(width, height);
  }

  public void setSize(int x, int y) {
    width = x;
    height = y;
    updateRect();
  }
}
