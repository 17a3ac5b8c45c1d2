package com.velvatro.android.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvatro.android.social.Logger;

/**
 * ImageView with drag and pinch zoom driven by its own matrix. Tap gestures get the touch event
 * first.
 */
public class TFImageView extends ImageView implements View.OnTouchListener {
  private GestureDetector gestureDetector = null;
  private GestureDetector doubleTapDetector = null;
  TapHandler tapHandler = null;

  public TFImageView(Context context) {
    super(context);
    initGestures(context);
  }

  public TFImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initGestures(context);
  }

  public TFImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initGestures(context);
  }

  private void initGestures(Context c) {
    this.setOnTouchListener(this);
    setScaleType(ScaleType.MATRIX);
    gestureDetector = new GestureDetector(c, new SingleTapListener(this));
    doubleTapDetector = new GestureDetector(c, new DoubleTapListener(this));
  }

  public void setSingleTapHandler(TapHandler handler) {
    tapHandler = handler;
  }

  private float imageWidth = 0;
  private float imageHeight = 0;

  /**
   * Scales the image to fit with a 30 px margin on each side and centers it. Before layout (width
   * 0) the matrix is left unchanged; the image is fitted once the view has its size.
   */
  public void fitToView() {
    computeFitScale();

    if (getWidth() != 0) {
      currentMatrix = new Matrix();
      currentMatrix.postScale(minScale, minScale);
      currentMatrix.postTranslate((getWidth() - minScale * imageWidth) / 2,
          (getHeight() - minScale * imageHeight) / 2);
      setImageMatrix(currentMatrix);
    }
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    if (oldw == 0 && getDrawable() != null) {
      fitToView();
    }
  }

  /**
   * Example: a 1080x1920 view and a 2000x1000 image give scalew = 1020/2000 = 0.51 and scaleh =
   * 1860/1000 = 1.86, so minScale = 0.51. This fit scale is also the lower bound for pinch zoom.
   */
  private void computeFitScale() {
    Drawable d = getDrawable();
    if (d != null) {
      imageWidth = d.getIntrinsicWidth();
      imageHeight = d.getIntrinsicHeight();
      final int viewWidth = getWidth();
      final int viewHeight = getHeight();
      final float scalew = (viewWidth - 60) / imageWidth;
      final float scaleh = (viewHeight - 60) / imageHeight;

      Logger.log("ViewWidth: " + getWidth(), "ViewHeight: " + getHeight());
      Logger.log("width: " + imageWidth, "height: " + imageHeight);
      if (viewWidth != 0 && viewHeight != 0) minScale = Math.min(scalew, scaleh);
    }
  }

  Matrix currentMatrix = new Matrix();
  Matrix savedMatrix = new Matrix();
  Matrix tempMatrix = new Matrix();

  // records shared across actions on the image
  int touchMode = 0;
  PointF startPoint = new PointF();
  PointF midPoint = new PointF();
  float baseDistance = 1f;

  // let these be adjustable for different size images
  float minScale = .2f;
  final float maxScale = 2f;

  /**
   * Returns a translation that puts one image edge 30 px inside the view. Which edge depends on
   * whether the scaled image is wider than the view.
   */
  private float minTranslateX(float scale) {
    float scaledImageWidth = imageWidth * scale;
    if (scaledImageWidth > this.getWidth()) {
      // translate keeping the right edge on the screen
      return 30;
    } else {
      // translate keeping the left edge on the screen
      return getWidth() - (30 + scaledImageWidth);
    }
  }

  private float maxTranslateX(float scale) {
    float scaledImageWidth = imageWidth * scale;
    if (scaledImageWidth > this.getWidth()) {
      // translate keeping the left edge on the screen
      return getWidth() - (30 + scaledImageWidth);
    } else {
      // translate keeping the right edge on the screen
      return 30;
    }
  }

  private float minTranslateY(float scale) {
    float scaledImageHeight = imageHeight * scale;
    if (scaledImageHeight > this.getHeight()) {
      // translate keeping the bottom edge on the screen
      return 30;
    } else {
      // translate keeping the top edge on the screen
      return getHeight() - (30 + scaledImageHeight);
    }
  }

  private float maxTranslateY(float scale) {
    float scaledImageHeight = imageHeight * scale;
    if (scaledImageHeight > this.getHeight()) {
      // translate keeping the top edge on the screen
      return getHeight() - (30 + scaledImageHeight);
    } else {
      // translate keeping the bottom edge on the screen
      return 30;
    }
  }


  // this gets maps touch events to transform the image according to translation/zoom events
  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {
    // the double tap detector only sees the event if the first detector did not consume it
    final boolean unhandled = !gestureDetector.onTouchEvent(motionEvent)
        && !doubleTapDetector.onTouchEvent(motionEvent);

    if (unhandled) {
      final ImageView img = (ImageView) view;

      // switch based on view
      switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
        // if event is primary drag down, set image translation mode
        case MotionEvent.ACTION_DOWN:
          // make a copy
          savedMatrix.set(currentMatrix);
          startPoint.set(motionEvent.getX(), motionEvent.getY());
          touchMode = 1;
          break;
        // if event is secondary drag down, set image zoom mode
        case MotionEvent.ACTION_POINTER_DOWN:
          // A pinch starts only if the fingers are more than 5 px apart. Otherwise the mode stays
          // as it was.
          baseDistance = spacing(motionEvent);
          if (baseDistance > 5f) {
            savedMatrix.set(currentMatrix);
            setMidPoint(midPoint, motionEvent);
            touchMode = 2;
          }
          break;
        // if event is primary or both drags are up, unset the touch state
        case MotionEvent.ACTION_POINTER_UP:
        // Lifting any finger ends the gesture. The remaining finger does not drag until a new
        // ACTION_DOWN.
        case MotionEvent.ACTION_UP:
          touchMode = 0;
          break;
        // deal with planting the new image based on touch state
        // if there is only a primary drag, translate the image
        case MotionEvent.ACTION_MOVE: {
          // while dragging, change the image translation. Set the current matrix to the base
          // matrix plus the current transformation offset.
          if (touchMode == 1) {
            currentMatrix.set(savedMatrix);
            currentMatrix.postTranslate(motionEvent.getX() - startPoint.x, motionEvent.getY()
                - startPoint.y);
          }
          // while zooming, use the pinch zoom computed earlier to apply a scaling operation to
          // the image. Set the current
          // matrix to the base matrix plus the current transformation offset.
          else if (touchMode == 2) {
            float currentDistance = spacing(motionEvent);
            // again, make sure the drag is real
            if (currentDistance > 5f) {
              tempMatrix.set(savedMatrix);
              // The scale factor is clamped to 0.95 to 1.05. Example: spacing 100 growing to 200
              // gives 2.0, applied as 1.05. A step that would leave the range (minScale, maxScale)
              // is dropped; a small image whose fit scale passes maxScale may grow to maxScale
              // times its fit.
              float scale = currentDistance / baseDistance;
              if (scale < 1f) {
                scale = Math.max(scale, 0.95f);
              } else {
                scale = Math.min(scale, 1.05f);
              }
              tempMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
              float[] values = new float[9];
              tempMatrix.getValues(values);
              Logger.log("min:" + minScale, "value: " + values[Matrix.MSCALE_X]);
              Logger.log("wtf", (values[Matrix.MSCALE_X] > minScale) ? "true" : "false");
              if (values[Matrix.MSCALE_X] < Math.max(maxScale, maxScale * minScale) && values[Matrix.MSCALE_X] > minScale) {
                Logger.log("temp", tempMatrix.toString());
                savedMatrix.set(tempMatrix);
                currentMatrix.set(tempMatrix);
              } else {
                Logger.log("savedMatrix", savedMatrix.toString());
                currentMatrix.set(savedMatrix);
              }
            }
          }

          // After every move, pull the translation back inside the edge limits.
          float[] values = new float[9];
          currentMatrix.getValues(values);

          float scaleX = values[Matrix.MSCALE_X];
          float perturbX = 0;
          // Example for a 1000 px wide view. With the image scaled to 1200 px, the limits are 30
          // and -230: a translation of 50 becomes 30 and -300 becomes -230. With the image scaled
          // to 800 px, the translation is kept between 30 and 170.
          if (values[Matrix.MTRANS_X] >= minTranslateX(scaleX)) {
            perturbX = minTranslateX(scaleX) - values[Matrix.MTRANS_X];
          } else if (values[Matrix.MTRANS_X] <= maxTranslateX(scaleX)) {
            perturbX = maxTranslateX(scaleX) - values[Matrix.MTRANS_X];
          }

          float perturbY = 0;
          // Uses scaleX for Y as well, since scaling here is always uniform.
          if (values[Matrix.MTRANS_Y] >= minTranslateY(scaleX)) {
            perturbY = minTranslateY(scaleX) - values[Matrix.MTRANS_Y];
          } else if (values[Matrix.MTRANS_Y] <= maxTranslateY(scaleX)) {
            perturbY = maxTranslateY(scaleX) - values[Matrix.MTRANS_Y];
          }

          currentMatrix.postTranslate(perturbX, perturbY);

          break;
        }
      }
      // set the destination image transformation to match the current manipulation matrix.
      img.setImageMatrix(currentMatrix);
    }
    // Always consumes the event so the view keeps receiving the rest of the gesture.
    return true;
  }

  /**
   * Reads pointers 0 and 1, so it is only valid while two pointers are down.
   */
  private float spacing(MotionEvent motionEvent) {
    float x = motionEvent.getX(0) - motionEvent.getX(1);
    float y = motionEvent.getY(0) - motionEvent.getY(1);
    return (float) Math.sqrt(x * x + y * y);
  }

  private void setMidPoint(PointF point, MotionEvent motionEvent) {
    float x = motionEvent.getX(0) + motionEvent.getX(1);
    float y = motionEvent.getY(0) + motionEvent.getY(1);
    point.set(x / 2, y / 2);
  }
}
