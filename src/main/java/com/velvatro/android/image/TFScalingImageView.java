package com.velvatro.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * ImageView that sets its own matrix so the drawable fills the view height. The matrix is
 * recomputed on every new image, every measure and every new size.
 */
public class TFScalingImageView extends ImageView {
  private TFScaleType scaleType = TFScaleType.FIT_HEIGHT;

  public TFScalingImageView(Context context) {
    super(context);
    initScaling();
  }

  private void initScaling() {
    setScaleType(ScaleType.MATRIX);
    updateScale();
  }

  /**
   * Example: a 600x400 view and a 100x200 image give a scale of 2.0 and a scaled width of 200, so
   * the image is shifted right by (600 - 200) / 2 = 200.
   */
  private void updateScale() {
    Drawable d = getDrawable();
    if (d != null) {
      int imageWidth = d.getIntrinsicWidth();
      int imageHeight = d.getIntrinsicHeight();
      int viewWidth = getCurrentWidth();
      int viewHeight = getCurrentHeight();
      float width = 0;

      if (scaleType == TFScaleType.FIT_WIDTH) {
        // TODO Figure out the scale such that the image's width
        // fills the view's width
        // TODO Then scale the height proportionally
      } else if (scaleType == TFScaleType.FIT_HEIGHT) {
        // scale so that the image's height fills the view's height, centered horizontally
        float scale = (viewHeight) / (float) imageHeight;
        width = scale * imageWidth;

        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - width) / 2, 0);
        setImageMatrix(matrix);
      }
    } else {
      // With no drawable, the matrix is reset to identity.
      setImageMatrix(new Matrix());
    }

  }

  /**
   * Before layout getHeight() is 0, so fall back to the measured size.
   */
  private int getCurrentHeight() {
    int h = getHeight();
    if (h <= 0) {
      h = getMeasuredHeight();
    }
    return h;
  }

  private int getCurrentWidth() {
    int w = getWidth();
    if (w <= 0) {
      w = getMeasuredWidth();
    }
    return w;
  }

  @Override
  public void setImageResource(int resId) {
    super.setImageResource(resId);
    updateScale();
  }

  @Override
  public void setImageBitmap(Bitmap bm) {
    super.setImageBitmap(bm);
    updateScale();
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    updateScale();
  }

  /**
   * Recompute after measuring; before the first layout this uses the measured size.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    updateScale();
  }

  /**
   * A measure still sees the old layout size, so recompute once the new size is set.
   */
  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    updateScale();
  }

  public enum TFScaleType {
    FIT_WIDTH, FIT_HEIGHT
  }
}
