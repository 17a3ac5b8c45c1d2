package com.zenberix.scanditsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.zenberix.scanditsdk.interfaces.BelritraSDK;
import com.zenberix.scanditsdk.internal.EngineThread;
import com.zenberix.scanditsdk.internal.EngineParams;
import com.zenberix.scanditsdk.internal.gui.ScanView;
import com.belritra.base.camera.CameraConfig;
import com.belritra.base.camera.SbCamera;
import com.belritra.base.util.CameraBufferFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * View class that allows to preview, retrieve and process images from camera.
 */
@SuppressLint("ViewConstructor")
public class BelritraView extends RelativeLayout implements BelritraSDK,
        com.belritra.base.camera.CameraFrameListener {
    /**
     * Package-private so SurfaceCallback can hand the engine the surface and the orientation.
     */
    EngineThread engineThread = null;
    private SurfaceView cameraView = null;
    private ScanView overlayView = null;
    private List<com.zenberix.scanditsdk.interfaces.ScanEventListener> listeners = null;
    private SurfaceCallback surfaceCallback = null;
    private ScanMessageHandler handler = new ScanMessageHandler();
    /**
     * Last buffer size reported by the camera, zero until the first report; SurfaceCallback reads
     * both to refit the preview after a surface change.
     */
    int previewWidth = 0;
    int previewHeight = 0;
    private boolean fullScreenPreview = false;

    /** Create a new belritra view.
     * 
     * @param context Context to attach to.
     * @param apiKey The API key to use when using the belritra SDK.
     * @param settings The settings to use during scanning.
     * @param fullScreenPreview make the preview take the full view
     */
    protected BelritraView(Context context, String apiKey, ScanSettings settings, boolean fullScreenPreview) {
        super(context);
        this.fullScreenPreview = fullScreenPreview;
        listeners = new ArrayList<com.zenberix.scanditsdk.interfaces.ScanEventListener>();

        // The engine gets the context only through a WeakReference, so it does not keep the
        // caller's context reachable.
        EngineParams engineParams = new EngineParams();
        engineParams.appKey = apiKey;
        engineParams.apiUrl = context.getPackageName();
        engineParams.settings = settings;
        engineParams.cacheDir = context.getFilesDir();
        // Derived from the device model; the same value is handed to the overlay below.
        engineParams.camera = CameraConfig.create(context, Build.MODEL);
        engineParams.version = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        engineParams.fullScreenPreview = fullScreenPreview;
        engineParams.contextRef = new WeakReference<Context>(context);

        // engine thread
        engineThread = EngineThread.getInstance();
        engineThread.setEngineParams(engineParams);

        // attach listener to engine
        engineThread.addCameraFrameListener(this);

        overlayView = new ScanView(context, engineThread, engineParams.camera,
                fullScreenPreview);

        // Attached to the engine only in startScanning and cleared in stopScanning.
        resultForwarder = new ResultForwarder(overlayView);
        overlayView.setViewfinderCenter(settings.getViewfinderCenter());

        // preview
        cameraView = new SurfaceView(context);
        // The callback passes the holder to the engine when the surface is created; startScanning
        // does it itself if the surface already exists.
        surfaceCallback = new SurfaceCallback(this);
        cameraView.getHolder().addCallback(surfaceCallback);

        LayoutParams fullscreenParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Preview is added first, so the overlay, added later, draws on top of it.
        this.addView(cameraView, fullscreenParams);
        this.addView(overlayView, fullscreenParams);

        // Any part of the view not covered by the fitted preview shows black.
        this.setBackgroundColor(Color.BLACK);
    }

    /**
     * Create a new belritra view with default settings.
     * 
     * @param context
     *            Context to attach to.
     * @param key
     *            The API key to use when using the belritra SDK.
     */
    public BelritraView(Context context, String key) {
        this(context, key, ScanSettings.createDefault());
    }

    /**
     * Create a new belritra view.
     * 
     * @param context
     *            Context to attach to.
     * @param key
     *            The API key to use when using the belritra SDK.
     * @param settings
     *            The settings to use during scanning.
     */
    public BelritraView(Context context, String key, ScanSettings settings) {
        this(context, key, settings, false);
    }

    /** Resets preview parameters.
     * 
     * @param w The image buffer width.
     * @param h The image buffer height.
     */
    @Override
    public void onCameraStarted(SbCamera.CameraFacing c, int w, int h) {
        // Sizes are stored for later refits. The layout change is posted through the handler, so
        // it runs on the looper of the thread that created this view, not here.
        previewWidth = w;
        previewHeight = h;
        handler.sendMessage(handler.obtainMessage(
                ScanMessageHandler.MESSAGE_FITPREVIEW, w, h, this));
    }

    @Override
    public void onCameraReleased() {
        // nothing to do
    }

    /**
     * Buffer width and height must be positive: a zero dimension makes one of the integer
     * divisions below throw ArithmeticException.
     */
    protected void fitPreview(int bufferWidth, int bufferHeight) {
        // given the camera's frame size and the display's size determine the
        // right scaling for the camera buffer

        int frameWidth = this.getWidth();
        int frameHeight = this.getHeight();
        final float frameAspect = (float) frameWidth / frameHeight;
        Point display = CameraBufferFactory.getDisplaySize(this.getContext());
        // Swapping makes bufferAspect comparable with the view's aspect when the display is taller
        // than wide.
        if (display.y > display.x) { // the device is rotated 90 or 270 degrees
            // switch to right orientation
            int i = bufferHeight;
            bufferHeight = bufferWidth;
            bufferWidth = i;
        }
        final float bufferAspect = (float) bufferWidth / bufferHeight;

        // calculate how to scale the image so that it's centered and aspect
        // ratio is maintained.

        if (frameAspect < bufferAspect) {
            // scale height
            int newHeight = (frameHeight * bufferWidth) / bufferHeight;
            // align to 8 byte
            newHeight -= newHeight % 8;
            // From here frameHeight holds the target width and frameWidth the target height;
            // LayoutParams below reads them crosswise. Example: view 1080x1920, buffer 640x480
            // swapped to 480x640; 0.5625 < 0.75, so width = 1920*480/640 = 1440 (already a
            // multiple of 8), height 1920.
            frameWidth = frameHeight;
            frameHeight = newHeight;
        } else {
            // scale width
            int newWidth = (frameWidth * bufferHeight) / bufferWidth;
            // align to 8 byte
            newWidth -= newWidth % 8;
            // Same crossover as above: frameHeight is the width, frameWidth the height.
            frameHeight = frameWidth;
            frameWidth = newWidth;
        }

        // The preview is centered by halving the difference. Margins go negative when the preview
        // is larger than the view, cropping both sides equally; in the example leftMargin = (1080
        // - 1440) / 2 = -180.
        if (!this.fullScreenPreview) {
            LayoutParams params = new LayoutParams(frameHeight,
                    frameWidth);
            params.leftMargin = (this.getWidth() - frameHeight) / 2;
            params.rightMargin = (this.getWidth() - frameHeight) / 2;
            params.topMargin = (this.getHeight() - frameWidth) / 2;
            params.bottomMargin = (this.getHeight() - frameWidth) / 2;
            this.cameraView.setLayoutParams(params);
        } else {
            // Full-screen mode ignores the computed size and stretches the preview over the whole
            // view.
            LayoutParams params = new LayoutParams(this.getWidth(),
                    this.getHeight());
            this.cameraView.setLayoutParams(params);
        }
    }

    /**
     * Returns the underlying overlay view.
     * 
     * @return Overlay.
     */
    public com.zenberix.scanditsdk.interfaces.OverlayView getOverlayView() {
        return overlayView;
    }

    private com.zenberix.scanditsdk.interfaces.CaptureListener captureListener = null;

    /**
     * Handed to the engine at once and also kept, so attachListeners can pass it again after
     * detachListeners cleared it.
     */
    public void setCaptureListener(com.zenberix.scanditsdk.interfaces.CaptureListener listener) {
        this.captureListener = listener;
        this.engineThread.setCaptureListener(listener);
    }

    private ResultForwarder resultForwarder = null;

    /**
     * Start the preview and scanning of the camera.
     */
    public void startScanning() {
        // Listeners and the result forwarder are attached before engineThread.startScanning(),
        // undoing what stopScanning removed.
        attachListeners();
        // attach result callback to engine
        engineThread.postResultCallback(resultForwarder);

        // start camera
        engineThread.startScanning();

        // inform engine about orientation
        int orientation = CameraBufferFactory.getDisplayRotation(this.getContext());
        // surfaceCreated will not fire again for a surface that already exists, so the holder is
        // passed here; otherwise surfaceCreated passes it.
        if(surfaceCallback.isSurfaceReady()) {
        	engineThread.setSurfaceHolder(cameraView.getHolder());
        }
        engineThread.setOrientation(orientation);
        
    }

    private void attachListeners() {
        this.engineThread.postCaptureListener(captureListener);

        // attach handlers
        for (com.zenberix.scanditsdk.interfaces.ScanEventListener handler : this.listeners) {
            engineThread.addScanEventListener(handler);
        }
    }

    private void detachListeners() {
        this.engineThread.postCaptureListener(null);

        // detach handlers
        for (com.zenberix.scanditsdk.interfaces.ScanEventListener handler : this.listeners) {
            engineThread.removeScanEventListener(handler);
        }
    }

    /**
     * Stop the preview and scanning of the camera.
     */
    public void stopScanning() {
        detachListeners();

        // Clears the forwarder set in startScanning.
        engineThread.postResultCallback(null);

        // stop capture
        engineThread.stopScanning();
    }

    /**
     * Pause the preview and scanning of the camera.
     */
    public void pauseScanning() {
        // Unlike stopScanning, this leaves the listeners and the result forwarder attached.
        engineThread.pauseScanning();
    }

    /**
     * Clean up the overlay view and the engine thread used by this view.
     */
    public void destroy() {
        overlayView.release();
        engineThread.destroy();
    }

    /*
     * methods for settings changes during camera preview
     */

    /**
     * Set whether the engine should recognize 1D barcodes or not.
     * 
     * @param enabled
     */
    public void set1DScanningEnabled(boolean enabled) {
        engineThread.postOneDEnabled(enabled);
    }

    /**
     * Set whether the engine should recognize 2D barcodes or not.
     * 
     * @param enabled
     */
    public void set2DScanningEnabled(boolean enabled) {
        engineThread.postTwoDEnabled(enabled);
    }

    /**
     * Set whether the engine should decode ean13 and upc12 codes or not.
     * 
     * @param enabled
     */
    public void setEan13AndUpc12Enabled(boolean enabled) {
        // One switch controls both EAN-13 and UPC-12.
        engineThread.setSymbologyEnabled(Symbology.EAN13, enabled);
        engineThread.setSymbologyEnabled(Symbology.UPC12, enabled);
    }

    /**
     * Set whether the engine should decode ean8 codes or not.
     * 
     * @param enabled
     */
    public void setEan8Enabled(boolean enabled) {
        engineThread.setSymbologyEnabled(Symbology.EAN8, enabled);
    }

    /**
     * Set whether the engine should decode upce codes or not.
     * 
     * @param enabled
     */
    public void setUpceEnabled(boolean enabled) {
        engineThread.setSymbologyEnabled(Symbology.UPCE, enabled);
    }

    /**
     * Set whether the engine should decode code39 codes or not.
     * 
     * @param enabled
     */
    public void setCode39Enabled(boolean enabled) {
        engineThread.setSymbologyEnabled(Symbology.CODE39, enabled);
    }

    /**
     * Set whether the engine should decode code93 codes or not.
     * 
     * @param enabled
     */
    public void setCode93Enabled(boolean enabled) {
        engineThread.setSymbologyEnabled(Symbology.CODE93, enabled);
    }

    /**
     * Set whether the engine should decode code128 codes or not.
     * 
     * @param enabled
     */
    public void setCode128Enabled(boolean enabled) {
        engineThread.setSymbologyEnabled(Symbology.CODE128, enabled);
    }

    /**
     * Set whether the engine should decode itf codes or not.
     * 
     * @param enabled
     */
    public void setItfEnabled(boolean enabled) {
        engineThread.setSymbologyEnabled(Symbology.ITF, enabled);
    }

    /**
     * Set whether the engine should decode qr codes or not.
     * 
     * @param enabled
     */
    public void setQrEnabled(boolean enabled) {
        engineThread.setSymbologyEnabled(Symbology.QR, enabled);
    }

    /**
     * Set whether the engine should decode data matrix codes or not.
     * 
     * @param enabled
     */
    public void setDataMatrixEnabled(boolean enabled) {
        engineThread.setSymbologyEnabled(Symbology.DATAMATRIX, enabled);
    }

    /**
     * Set whether the engine should decode pdf417 codes or not.
     * 
     * @param enabled
     */
    public void setPdf417Enabled(boolean enabled) {
        engineThread.setSymbologyEnabled(Symbology.PDF417, enabled);
    }

    public void setMsiPlesseyEnabled(boolean enabled) {
        engineThread.setSymbologyEnabled(Symbology.MSI_PLESSEY, enabled);

    }

    public void setMsiPlesseyChecksumType(int type) {
        engineThread.setMsiPlesseyChecksumType(type);
    }

    public void setGS1DataBarEnabled(boolean enabled) {
        engineThread.setSymbologyEnabled(Symbology.GS1_DATABAR, enabled);
    }

    public void setGS1DataBarExpandedEnabled(boolean enabled) {
        engineThread.setSymbologyEnabled(Symbology.GS1_DATABAR_EXPANDED, enabled);
    }

    public void setCodabarEnabled(boolean enabled) {
        engineThread.setSymbologyEnabled(Symbology.CODABAR, enabled);
    }

    public void setAztecEnabled(boolean enabled) {
        engineThread.setSymbologyEnabled(Symbology.AZTEC, enabled);
    }

    /**
     * Enable or disable recognition of inverse 1d codes.
     * 
     * @param enabled
     */
    public void setInverseRecognitionEnabled(boolean enabled) {
        this.engineThread.postInverseRecognition(enabled);
    }

    /**
     * Enable or disable recognition of the very small 2D matrix code.
     * 
     * @param enabled
     */
    public void setMicroDataMatrixEnabled(boolean enabled) {
        engineThread.setImprovedMicroDataMatrix(enabled);
    }

    /**
     * Change the torch mode.
     * 
     * @param enabled
     */
    public void setTorchEnabled(boolean enabled) {
        engineThread.setTorch(enabled);
    }

    /**
     * @return current camera facing direction
     */
    public int getCameraFacingDirection() {
        return engineThread.getFacingIndex();
    }

    /**
     * Change the center of the view finder position.
     * 
     * @param x
     *            The center of the viewfinder in the horizontal direction.
     * @param y
     *            The center of the viewfinder in the vertical direction.
     */
    public void setScanningHotSpot(float x, float y) {
        // Engine and overlay both receive the new center, so the drawn viewfinder follows the
        // scanned spot.
        engineThread.setViewfinderCenter(x, y);
        overlayView.setViewfinderCenter(new PointF(x, y));
    }

    /**
     * Change the height of the scanning hot spot rectangle.
     * 
     * @param heightPercentage
     *            Some value between 0 and 1.
     */
    public void setScanningHotSpotHeight(float heightPercentage) {
        // The value is not range-checked here.
        this.engineThread.setHotSpotHeight(heightPercentage);
    }

    /**
     * Set the desired working range of the used camera.
     * 
     * @param range
     */
    public void setWorkingRange(WorkingRange range) {
        engineThread.setWorkingRange(range);
    }

    /**
     * Set the zoom factor.
     * 
     * @param desiredZoom
     */
    public void setZoom(float desiredZoom) {
        engineThread.setZoomRatio(desiredZoom);
    }

    /**
     * An int argument selects this overload, which calls engineThread.setZoomLevel, while
     * setZoom(float) calls engineThread.setZoomRatio.
     */
    public void setZoom(int level) {
        this.engineThread.setZoomLevel(level);
    }

    /**
     * Logs a warning and always returns null.
     */
    public byte[] getMostRecentCameraPreviewImage() {
        Log.w(
                "BelritraSDK",
                "The function 'getMostRecentCameraPreviewImage' is deprecated "
                        + "and does not return frames anymore. Use the function "
                        + "'setCaptureListener(BelritraSDKCaptureListener)' instead to get a stream of processed frames.");
        return null;
    }

    /**
     * Only kept for compatibility; frames are delivered through the capture
     * listener.
     * 
     * @return always null
     */
    public byte[] getCameraPreviewImageOfFirstBarcodeRecognition() {
        Log.w(
                "BelritraSDK",
                "The function 'getCameraPreviewImageOfFirstBarcodeRecognition' is "
                        + "deprecated and does not return frames anymore. Use the function "
                        + "'setCaptureListener(BelritraSDKCaptureListener)' instead to get a "
                        + "stream of processed frames.");

        return null;
    }

    /**
     * Logs a warning and always returns 0.
     */
    public int getCameraPreviewImageWidth() {
        Log.w(
                "BelritraSDK",
                "The function 'getCameraPreviewImageWidth' is "
                        + "deprecated and does not return the height of the frames anymore"
                        + ". Use the function "
                        + "'setCaptureListener(BelritraSDKCaptureListener)' instead to get a "
                        + "stream of processed frames along with their width and height.");
        return 0;
    }

    /**
     * Logs a warning and always returns 0.
     */
    public int getCameraPreviewImageHeight() {
        Log.w(
                "BelritraSDK",
                "The function 'getCameraPreviewImageHeight' is "
                        + "deprecated and does not return the height of the frames anymore"
                        + ". Use the function "
                        + "'setCaptureListener(BelritraSDKCaptureListener)' instead to get a "
                        + "stream of processed frames along with their width and height.");
        return 0;
    }

}
