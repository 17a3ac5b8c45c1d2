/*
 * View with a fixed rounded-card background: a white rounded fill under a gray ring 3 pixels wide,
 * both with 10-pixel corners, built the same way in every constructor.
 */
package com.velvatro.android.tf_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

public class TFRoundedView extends View {

  public TFRoundedView(Context context) {
    super(context);
    this.initBackground();
  }

  public TFRoundedView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initBackground();
  }

  public TFRoundedView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.initBackground();
  }
  
  @SuppressLint("NewApi")
  private void initBackground () {
    PaintDrawable back = new PaintDrawable();
    back.getPaint().setColor(Color.WHITE);
    back.setCornerRadius(10);
    
    float[] outerRadius = new float[] { 10, 10, 10, 10, 10, 10, 10, 10 };
    RectF inset = new RectF(3, 3, 3, 3);
    // The same array serves for inner and outer radii, so the hole's corners match the outline's.
    float[] innerRadius = outerRadius;
    
    ShapeDrawable border = new ShapeDrawable(new RoundRectShape(outerRadius, inset, innerRadius));
    border.getPaint().setColor(Color.GRAY);
    
    // The ring is the second layer, so it draws over the fill's edge while its hole lets the white
    // show.
    Drawable[] layers = { back, border };
    LayerDrawable layerDrawable = new LayerDrawable(layers);
    
    // setBackground needs API 16; earlier releases fall back to setBackgroundDrawable.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      this.setBackground(layerDrawable);
    } else {
      this.setBackgroundDrawable(layerDrawable);
    }
  }
}
