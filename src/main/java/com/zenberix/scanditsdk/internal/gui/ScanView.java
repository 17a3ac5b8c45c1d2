/*
 * Overlays the camera preview with a viewfinder frame, a rotated box around a located code, a
 * torch button and a camera-swap button, and passes decoded codes to listeners. Engine callbacks
 * do no view work themselves; they post messages to a ViewHandler created in the constructor,
 * which updates the shared fields and calls back into onCode, updateMatrices or invalidate on its
 * looper's thread. matrix maps camera frame pixels to view pixels for drawing the code box, and
 * inverseMatrix maps touches back for focus requests. Sound and vibration come from a
 * FeedbackPlayer owned by this view.
 */
package com.zenberix.scanditsdk.internal.gui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenberix.scanditsdk.interfaces.BarcodeListener;
import com.zenberix.scanditsdk.interfaces.OverlayView;
import com.zenberix.scanditsdk.interfaces.TextListener;
import com.zenberix.scanditsdk.internal.Code;
import com.zenberix.scanditsdk.internal.CodeTracker;
import com.zenberix.scanditsdk.internal.EngineThread;
import com.zenberix.scanditsdk.internal.gui.elements.CameraSwapButton;
import com.zenberix.scanditsdk.internal.gui.elements.InputField;
import com.zenberix.scanditsdk.internal.gui.elements.PoweredByDrawer;
import com.zenberix.scanditsdk.internal.gui.elements.TorchButton;
import com.belritra.base.camera.CameraConfig;
import com.belritra.base.camera.CameraFrameListener;
import com.belritra.base.camera.SbCamera;
import com.belritra.base.util.CameraBufferFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Internal view class which provides all the functionality on top of the
 * camera preview.
 */
@SuppressLint("ViewConstructor")
public final class ScanView extends RelativeLayout implements OverlayView, CameraFrameListener {
  
  // views and components
  ViewfinderRect viewfinderRect;
  /**
   * Holds the viewfinder's relative size, relative center and two colors; onSizeChanged turns size
   * and center into pixels for viewfinderRect.
   */
  ViewfinderStyle viewfinderStyle;
  InputField searchBar;
  final TorchButton torchButton;
  final CameraSwapButton cameraSwapButton;
  final PoweredByDrawer poweredBy;
  /**
   * Box around a located code, in camera frame coordinates; hidden until onCode shows it.
   */
  RotatedRoundRect rotatedRoundRect;
  
  Handler handler = null;
  /**
   * True while the camera at facing index 1 is active; ViewHandler sets it and updateMatrices then
   * flips the x axis.
   */
  boolean mirrored = false;
  EngineThread engineThread = null;
  /**
   * Size of the last camera frame stored through MATRIX_UPDATE; while either is 0 both matrices
   * stay at identity.
   */
  int previewWidth = 0, previewHeight = 0;
  
  ArrayList<BarcodeListener> barcodeListeners;
  private ArrayList<TextListener> textListeners;
  
  /**
   * Camera frame pixels to view pixels, applied to the canvas in onDraw.
   */
  private Matrix matrix = new Matrix();
  /**
   * View pixels to normalized 0..1 view coordinates, used for tap-to-focus.
   */
  private Matrix inverseMatrix = new Matrix();
  private boolean alwaysShow = false;
  private boolean large = false;
  /**
   * Gates whether onCode highlights anything and whether the reset viewfinder stays visible.
   */
  boolean scanning = true;
  private CameraConfig cameraConfig = null;
  
  private FeedbackPlayer feedbackPlayer = null;

  public ScanView(Context context, EngineThread engineThread, CameraConfig cameraConfig, boolean large) {
    super(context);
    // ViewHandler keeps only a weak reference to this view, so messages handled after the view is
    // collected are dropped.
    handler = new ViewHandler(this);
    barcodeListeners = new ArrayList<BarcodeListener>();
    textListeners = new ArrayList<TextListener>();
    
    this.engineThread = engineThread;
    this.large = large;
    this.cameraConfig = cameraConfig;
    
    poweredBy = new PoweredByDrawer(context, large, this.cameraConfig.isTablet());
    
    rotatedRoundRect = new RotatedRoundRect(context);
    viewfinderRect = new ViewfinderRect(context);
    viewfinderStyle = new ViewfinderStyle();
    // Hidden until onCode receives a located code.
    rotatedRoundRect.setVisible(false);
    
    // The handler already exists at this point because the camera callbacks post to it.
    engineThread.addCameraFrameListener(this);
    
    torchButton = new TorchButton(context, large);
    torchButton.setOnClickListener(new TorchClickListener(this));
    addView(torchButton);
    
    cameraSwapButton = new CameraSwapButton(context, large);
    cameraSwapButton.setOnClickListener(new CameraSwitchClickListener(this));
    addView(cameraSwapButton);
    
    // A RelativeLayout skips onDraw by default; clearing this flag lets the viewfinder and code
    // box be painted.
    setWillNotDraw(false);
   
    feedbackPlayer = new FeedbackPlayer(context);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);

    // Display rotation in degrees, used both to pick the viewfinder proportions and to rotate the
    // matrices.
    final int screenOrientation = CameraBufferFactory.getDisplayRotation(getContext());
    PointF size = viewfinderStyle.getSize(screenOrientation, large);
    PointF center = viewfinderStyle.getCenter();
    // Example: a 1080 x 1920 portrait view, not large, with the default center gets a 540 x 768
    // frame centered at (540, 960).
    viewfinderRect.setSize((int) (w * size.x), (int) (h * size.y));
    viewfinderRect.setCenter((int) (w * center.x), (int) (h * center.y));

    // Uses the preview size last stored by MATRIX_UPDATE.
    updateMatrices(screenOrientation, w, h, previewWidth, previewHeight);
    invalidate();
  }
  
  /**
   * Each post call applies after the steps before it, so matrix scales frame pixels to 0..1,
   * mirrors about the middle if needed, rotates about the middle and scales to view pixels.
   * Example: a 640 x 480 frame, rotation 90 and a 1080 x 1920 view map the frame corner (640, 0)
   * to (1, 0), then to (1, 1), then to (1080, 1920). inverseMatrix only normalizes the view and
   * undoes the rotation, so it yields a 0..1 point. A zero preview dimension returns with both
   * matrices at identity, before any 1/0 scale.
   */
  final void updateMatrices(int screenOrientation, int viewWidth, int viewHeight, int previewWidth, int previewHeight) {
    matrix.reset();
    inverseMatrix.reset();
    if (previewWidth == 0 || previewHeight == 0) {
      return;
    }

    matrix.postScale(1.0f / previewWidth, 1.0f / previewHeight);
    if (mirrored) {
      matrix.postScale(-1.0f, 1.0f, 0.5f, 0.5f);
    }
    matrix.postRotate(screenOrientation, 0.5f, 0.5f);
    matrix.postScale(viewWidth, viewHeight);

    inverseMatrix.postScale(1.0f / viewWidth, 1.0f / viewHeight);
    inverseMatrix.postRotate(360 - screenOrientation, 0.5f, 0.5f);
  }

  @Override
  public void onCameraStarted(SbCamera.CameraFacing cameraFacing, int previewWidth, int previewHeight) {
    // Preview size travels in arg1/arg2; the handler re-enables the swap button and recomputes
    // mirroring.
    handler.sendMessage(handler.obtainMessage(ViewHandler.PREVIEW_SIZE_CHANGED, previewWidth, previewHeight));
  }

  /**
   * Requests a redraw of the view.
   */
  @Override
  public void onCameraReleased() {
    handler.sendEmptyMessage(ViewHandler.INVALIDATE);
  }
  

  /**
   * The torch button shows only when the engine reports a torch and setTorchEnabled has not hidden
   * it.
   */
  private boolean shouldShowTorch() {
    return engineThread.isTorchAvailable() && torchButton.isVisibleWhenAvailable();
  }

  private boolean shouldShowCameraSwap() {
    // Mode 1 shows the button only on tablets and mode 2 always; any other mode never shows it. In
    // every case the device must have more than one camera and the config must allow switching.
    boolean swapVisibleParam = 
    		(cameraSwapButton.getCameraSwitchVisibility() == 1 && cameraConfig.isTablet())
    		|| cameraSwapButton.getCameraSwitchVisibility() == 2;
    boolean multipleCamerasAvailable = cameraConfig.hasMultipleCameras();
    boolean belritraSdkSwapAllowed = cameraConfig.isCameraSwitchAllowed();
    return swapVisibleParam && multipleCamerasAvailable && belritraSdkSwapAllowed;
  }

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    // Visibility and layout are recomputed on every draw pass, so changes in torch availability or
    // settings show at the next redraw.
    torchButton.setVisibility(shouldShowTorch() ? View.VISIBLE : View.GONE);
    cameraSwapButton.setVisibility(shouldShowCameraSwap() ? View.VISIBLE : View.GONE);
            
    // The search bar's height is passed as an offset for the buttons, 0 when there is no search
    // bar.
    int infoBannerHeight = 0;
    if (searchBar != null) {
      infoBannerHeight = searchBar.getHeight();
    }
    torchButton.updateState(engineThread.getTorchState());
    torchButton.layoutAt(getWidth(), getHeight(), infoBannerHeight);
    cameraSwapButton.layoutAt(getWidth(), getHeight(), infoBannerHeight);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The touch point goes through inverseMatrix to 0..1 view coordinates before the focus
    // request; the event still gets the default handling.
    float[] coords = new float[] { event.getX(), event.getY() };
    inverseMatrix.mapPoints(coords);
    engineThread.requestFocusAt(new PointF(coords[0], coords[1]));
    return super.onTouchEvent(event);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // Branding and viewfinder are drawn in view pixels, before the canvas is transformed.
    poweredBy.draw(getContext(), canvas, viewfinderRect, getHeight());
    viewfinderRect.draw(canvas);

    // Draw the contour around the code - rotatedRoundRect coordinates are in
    // the cameras coordinate system and translated via the matrix
    canvas.save();
    canvas.concat(matrix);
    rotatedRoundRect.draw(canvas);
    canvas.restore();
  }

  /**
   * Updates the view with the {@link Code} objects that have been found in
   * the current camera frame. From this information, the necessary draw
   * updates are triggered.
   */
  public void onResult(CodeTracker results) {
	// Send barcodes directly to the listeners
	List<Code> validCodes = results.getValidCodes();
	// Listeners hear only about frames with valid codes, but the update below is sent for every
	// frame, even with a null best code, which onCode ignores.
	if (!validCodes.isEmpty()) {
    handler.sendMessage(handler.obtainMessage(ViewHandler.RESULT_FOUND, validCodes));
	}
   
    // Make UI changes
    Code bestCode = results.getBestCode();
    // Frame size rides in arg1/arg2 so the handler can rebuild the matrices before the code box is
    // placed.
    handler.sendMessage(handler.obtainMessage(ViewHandler.MATRIX_UPDATE,
            results.getFrameWidth(), results.getFrameHeight(),
            bestCode));
  }

  public void reset() {
    // REPAINT hides the code box and restores the viewfinder, then CLEAR_SEARCHBAR empties the
    // search bar if there is one.
    handler.sendEmptyMessage(ViewHandler.REPAINT);
    handler.sendEmptyMessage(ViewHandler.CLEAR_SEARCHBAR);
  }

  /**
   * Drops pending view updates and frees the beep sound; the view is not used afterwards.
   */
  public void release() {
    // A null token removes every pending message of this handler, including a delayed REPAINT.
    handler.removeCallbacksAndMessages(null);
    feedbackPlayer.release();
  }
  
  public void setInfoBannerY(float y) {
    Log.w("BelritraSDK", "The method 'setInfoBannerY' is deprecated and has no functionality anymore. You can safely remove it from your app");
  }

  public void setViewfinderCenter(PointF center) {
    // The center is a fraction of the view, such as (0.5, 0.5) for the middle; onSizeChanged
    // converts it to pixels.
    viewfinderStyle.setCenter(center);
    invalidate();
  }

  public void setViewfinderLineWidth(int lineWidth) {
    // Both shapes get the same width so the code box matches the viewfinder stroke; the value is
    // in pixels.
    viewfinderRect.setLineWidth(lineWidth);
    rotatedRoundRect.setLineWidth(lineWidth);
    invalidate();
  }

  public void setViewfinderCornerRadius(int cornerRadius) {
    viewfinderRect.setCornerRadius(cornerRadius);
    rotatedRoundRect.setCornerRadius(cornerRadius);
    invalidate();
  }

  public void setBeepEnabled(boolean enabled) {
    feedbackPlayer.setBeepEnabled(enabled);
  }

  public void setVibrateEnabled(boolean enabled) {
    feedbackPlayer.setVibrateEnabled(enabled);
  }

  public void setTorchEnabled(boolean enabled) {
    torchButton.setVisibleIfTorchAvailable(enabled);
  }

  public void setTorchOnImage(Bitmap image) {
	Log.w("BelritraSDK", "The function 'setTorchOnImage(Bitmap)' is deprecated. Use setTorchOnImage(Bitmap,Bitmap) instead.");
	// One bitmap serves both the normal and pressed "on" states.
	setTorchOnImages(image, image);
  }

  public void setTorchOnImages(Bitmap normal, Bitmap pressed) {
	// Separate keys let the pressed look differ from the normal one.
	torchButton.setStateBitmap("on", normal);
	torchButton.setStateBitmap("on_pressed", pressed);
  }
  
  public void setTorchOffImage(Bitmap image) {
	Log.w("BelritraSDK", "The function 'setTorchOffImage(Bitmap)' is deprecated. Use setTorchOffImage(Bitmap,Bitmap) instead.");
	setTorchOffImages(image, image);
  }

  public void setTorchOffImages(Bitmap normal, Bitmap pressed) {
	torchButton.setStateBitmap("off", normal);
	torchButton.setStateBitmap("off_pressed", pressed);
  }

  public void setCameraSwitchVisibility(int visibility) {
    // invalidate leads to dispatchDraw, where shouldShowCameraSwap reads the new mode.
    cameraSwapButton.setCameraSwitchVisibility(visibility);
    invalidate();
  }
  
  public void setTextForInitialScanScreenState(String text) {
    Log.w("BelritraSDK", "The function 'setTextForInitialScanScreenState' is deprecated and has no functionality anymore.");
  }
  
  public void setTextForBarcodePresenceDetected(String text) {
    Log.w("BelritraSDK", "The function 'setTextForBarcodePresenceDetected' is deprecated and has no functionality anymore.");
  }
  
  public void setTextForBarcodeDecodingInProgress(String text) {
    Log.w("BelritraSDK", "The function 'setTextForBarcodeDecodingInProgress' is deprecated and has no functionality anymore.");
  }

  public void setSearchBarPlaceholderText(String text) {
    // Ignored while there is no search bar.
    if (searchBar != null) {
      searchBar.setHint(text);
    }
  }

  public void setSearchBarKeyboardType(int keyboardType) {
    if (searchBar != null) {
      searchBar.setInputType(keyboardType);
    }
  }
  
  public void setTextForMostLikelyBarcodeUIElement(String text) {
    Log.w("BelritraSDK", "The function 'setTextForMostLikelyBarcodeUIElement' is deprecated and has no functionality anymore.");
  }
  
  public void setTextIfNoBarcodeWasRecognized(String text) {
    Log.w("BelritraSDK", "The function 'setTextIfNoBarcodeWasRecognized' is deprecated and has no functionality anymore.");
  }
  
  public void setTextToSuggestManualEntry(String text) {
    Log.w("BelritraSDK", "The function 'setTextToSuggestManualEntry' is deprecated and has no functionality anymore.");
  }
  
  public void setTitleMessage(String text) {
    Log.w("BelritraSDK", "The function 'setTitleMessage' is deprecated and has no functionality anymore.");
  }
  
  public void setLeftButtonCaption(String text) {
    Log.w("BelritraSDK", "The function 'setLeftButtonCaption' is deprecated and has no functionality anymore.");
  }
  
  public void setLeftButtonCaptionWhenKeypadVisible(String text) {
    Log.w("BelritraSDK", "The function 'setLeftButtonCaptionWhenKeypadVisible' is deprecated and has no functionality anymore.");
  }
  
  public void setRightButtonCaption(String text) {
    Log.w("BelritraSDK", "The function 'setRightButtonCaption' is deprecated and has no functionality anymore.");
  }
  
  public void setRightButtonCaptionWhenKeypadVisible(String text) {
    Log.w("BelritraSDK", "The function 'setRightButtonCaptionWhenKeypadVisible' is deprecated and has no functionality anymore.");
  }

  @Override
  public void addBarcodeListener(BarcodeListener listener) {
    // Null and duplicate listeners are ignored, so each listener gets each result once.
    if (listener != null && !barcodeListeners.contains(listener)) {
    	barcodeListeners.add(listener);
    }
  }

  /**
   * Updates the scan view for a particular code. If the code is located by the
   * scan engine, a bounding box is drawn around it. If the code is not located,
   * the viewfinder is highlighted instead.
   */
  void onCode(final Code code) {
    // MATRIX_UPDATE forwards the frame's best code, which is null on frames without one.
    if (code == null) {
      return;
    }

    // Feedback plays on every frame whose best code is valid.
    if (code.isValid()) {
      feedbackPlayer.play();
    }

    // Invalid codes are highlighted only when alwaysShow is set.
    boolean showBoundingBox = (code.isValid() || alwaysShow);
    // Update views on screen
    if (showBoundingBox && scanning) {
      // A located code gets the box in frame coordinates, drawn through matrix in onDraw;
      // otherwise the viewfinder itself turns the focused color.
      if (code.isLocated()) {
        viewfinderRect.setVisible(false);
        rotatedRoundRect.setVisible(true);
        rotatedRoundRect.setRotation(-(float) code.getAngle());
        rotatedRoundRect.setSize(code.getSize().x, code.getSize().y);
        rotatedRoundRect.setCenter(code.getCenter().x, code.getCenter().y);
        rotatedRoundRect.setColor(viewfinderStyle.getColor(true));
      } else {
        viewfinderRect.setVisible(true);
        rotatedRoundRect.setVisible(false);
        viewfinderRect.setColor(viewfinderStyle.getColor(true));
      }
      invalidate();

      // Each highlighted frame replaces the pending reset, so the highlight clears 1000 ms after
      // the last highlighted frame.
      handler.removeMessages(ViewHandler.REPAINT);
      handler.sendEmptyMessageDelayed(ViewHandler.REPAINT, 1000);
    }
  }
  
  final void notifyListeners() {
	  // Both listener kinds receive the current search bar text; searchBar must be non-null here,
	  // unlike the other uses, which check it.
	  for (BarcodeListener barcodeListener : barcodeListeners) {
		  barcodeListener.onManualEntry(searchBar.getText());
	  }
	  for (TextListener textListener : textListeners) {
		  textListener.onTextEntered(searchBar.getText());
	  }
  }

}
