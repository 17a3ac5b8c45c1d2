/*
 * LinearLayout whose background is a rounded rectangle filled with a corner color, under a gray
 * rounded ring 3 pixels wide. The color starts as white and, when the layout is built from XML,
 * may be replaced by the cornerColor attribute. readAttributes must run before initBackground,
 * because the color is read only once, when the background is built.
 */
package com.velvatro.android.tf_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.StyleableAttributes;

public class TFRoundedLayout extends LinearLayout{

  private Context context;
  private int cornerColor;

  public TFRoundedLayout(Context context) {
    super(context);
    this.cornerColor = Color.WHITE;
    this.context = context;
    this.initBackground();
  }

  public TFRoundedLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.cornerColor = Color.WHITE;
    this.context = context;
    this.readAttributes(attrs);
    this.initBackground();
  }

  @SuppressLint("NewApi")
  public TFRoundedLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.cornerColor = Color.WHITE;
    this.context = context;
    this.readAttributes(attrs);
    this.initBackground();
  }
  
  private void readAttributes(AttributeSet attrs) {
    // Only attributes actually set in the XML are visited, so an absent cornerColor leaves the
    // white default; the array is recycled afterwards.
    TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributes.RoundedStyle);
    int count = a.getIndexCount();
    for (int i = 0; i < count; ++i) {
      int attr = a.getIndex(i);
      switch (attr) {
        case R.styleable.RoundedStyle_cornerColor:
          this.cornerColor = a.getColor(attr, Color.WHITE);
        break;
      }
    }
    a.recycle();
  }
  
  @SuppressLint("NewApi")
  private void initBackground () {
    PaintDrawable back = new PaintDrawable();
    back.getPaint().setColor(cornerColor);
    // Radius 10 is in pixels and matches the ring, so the fill does not show outside its corners.
    back.setCornerRadius(10);

    float[] outerRadius = new float[] { 10, 10, 10, 10, 10, 10, 10, 10 };
    RectF inset = new RectF(3, 3, 3, 3);
    // Inner and outer corners share one array, so the hole has the same rounded corners as the
    // outline.
    float[] innerRadius = outerRadius;
    
    ShapeDrawable border = new ShapeDrawable(new RoundRectShape(outerRadius, inset, innerRadius));
    border.getPaint().setColor(Color.GRAY);
    
    // Later layers draw on top: the gray ring covers the fill's edge, and the fill shows through
    // the ring's hole.
    Drawable[] layers = { back, border };
    LayerDrawable layerDrawable = new LayerDrawable(layers);
    
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      this.setBackground(layerDrawable);
    } else {
      this.setBackgroundDrawable(layerDrawable);
    }
  }
}
