/*
 * Runs one background looper thread that owns the camera and the native barcode reader. Most
 * public methods only post numbered messages to a handler on that looper, so camera and reader
 * changes run on this thread in the order they were posted. Each preview frame that processFrame
 * handles is decoded by the reader and parsed into codes. Those codes update a shared CodeTracker,
 * which is then passed to the result callback, the scan event listeners and the capture listener.
 * applyEngineParams must run first, since it sets the context and creates the reader that most
 * other steps dereference. Camera open and preview failures are reported to a handler on the main
 * looper.
 */
package com.zenberix.scanditsdk.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;

import com.zenberix.scanditsdk.ScanSettings;
import com.zenberix.scanditsdk.BelritraSDKBarcodeReader;
import com.zenberix.scanditsdk.interfaces.CaptureListener;
import com.zenberix.scanditsdk.interfaces.ScanEventListener;
import com.zenberix.scanditsdk.interfaces.BelritraSDK;
import com.zenberix.scanditsdk.internal.location.LocationProvider;
import com.belritra.base.util.CameraBufferFactory;
import com.belritra.base.camera.CameraConfig;
import com.belritra.base.camera.CameraFrameListener;
import com.belritra.base.camera.SbCamera;
import com.belritra.base.camera.SbCamera.CameraFacing;
import com.belritra.base.camera.SbCamera.TorchState;
import com.belritra.base.camera.SbFocusEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

import org.json.JSONException;

/**
 * Extends HandlerThread so the constructor can start the thread and build a handler on its looper
 * straight away.
 */
public class EngineThread extends HandlerThread {
    /**
     * Shared engine for getInstance, held weakly; destroy clears it so the next getInstance builds
     * and starts a fresh thread.
     */
    private static WeakReference<EngineThread> instance = null;

    /**
     * Bound to the main looper; receives message 0 when the camera cannot be opened or the preview
     * display cannot be set.
     */
    private CameraErrorHandler cameraErrorHandler = null;
    // Work is posted to the engine thread as numbered handler messages.
    Handler messageHandler = null;
    /**
     * Created once in the constructor and reconfigured, not replaced, by each applyEngineParams.
     */
    SbCamera camera = null;
    /**
     * Stays null until the first applyEngineParams, so any reader call that runs earlier throws
     * NullPointerException.
     */
    BelritraSDKBarcodeReader barcodeReader = null;
    private SurfaceHolder surfaceHolder = null;
    /**
     * Both callbacks keep a reference to this engine and are attached to the camera in the
     * constructor and again in applyEngineParams.
     */
    private PreviewFrameCallback previewCallback = new PreviewFrameCallback(this);
    private CameraListener cameraListener = new CameraListener(this);
    /**
     * When false, processFrame hands each buffer straight back to the camera without decoding it;
     * PAUSE and haltCamera clear it, START and RESUME set it.
     */
    boolean scanning = false;
    /**
     * When set, PreviewFrameCallback queues frames as message 3 instead of processing them on the
     * callback thread, which already is this thread since the camera is opened here.
     */
    boolean handlerMode = false;
    /**
     * Receives the tracker after every decoded frame in processFrame; processFrameData does not
     * call it.
     */
    private ResultCallback resultCallback = null;
    /**
     * Held weakly; a listener that has been collected is skipped by the null checks at each notify
     * site.
     */
    private WeakReference<CaptureListener> captureListener = null;
    /**
     * Weak entries whose listener was collected stay in the list and are skipped in
     * notifyScanEventListeners; addScanEventListenerNow prevents duplicates by identity.
     */
    private List<WeakReference<ScanEventListener>> scanEventListeners = null;
    ScanSettings settings = null;
    private CameraConfig cameraConfig = null;
    private boolean fullScreenPreview = false;

    /**
     * Last display rotation applied; -1 means none yet, so the first updateOrientation applies
     * whatever rotation it reads.
     */
    private int orientation = -1;
    CodeTracker codeTracker = null;

    /**
     * Set by applyEngineParams; until then it is null, and every method that calls
     * contextRef.get() would throw.
     */
    WeakReference<Context> contextRef = null;
    private LocationGathering locationGathering = LocationGathering.NO;
    /**
     * Time in milliseconds of the last location push; starting at 0 lets the first frame's check
     * pass.
     */
    private long lastLocationTime = 0;

    /**
     * Defines whether the engine's location is updated from the last known location.
     */
    public enum LocationGathering {
        IF_AVAILABLE,
        NO
    }

    /**
     * Builds the thread, its message handler and the error handler; location gathering is switched
     * on here, replacing the field's NO default.
     */
    public EngineThread() {
        super("engine thread");

        scanEventListeners = new ArrayList<>();
        camera = new SbCamera();
        // start must come before getLooper, which waits for the started thread's looper to exist.
        start();
        messageHandler = new EngineMessageHandler(this, getLooper());
        cameraErrorHandler = new CameraErrorHandler(this, Looper.getMainLooper());
        codeTracker = new CodeTracker(1000);
        captureListener = null;
        orientation = -1;
        resultCallback = null;
        camera.addListener(cameraListener);

        locationGathering = LocationGathering.IF_AVAILABLE;
    }

    /**
     * Returns the live engine, or creates and starts a new one when there is none or its weak
     * reference has been cleared.
     */
    public static EngineThread getInstance() {
        EngineThread engine = null;
        if (instance != null) {
            engine = instance.get();
        }
        if (engine == null) {
            engine = new EngineThread();
            instance = new WeakReference<>(engine);
        }
        return engine;
    }

    /**
     * Like most public setters here, this only queues the request; the engine applies it later on
     * its own thread, after everything queued before it.
     */
    public void setRecognitionMode(int index) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(29, index, 0));
    }

    public void addScanEventListener(ScanEventListener listener) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(30, listener));
    }

    public void postImprovedMicroDataMatrix(boolean active) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(31, active));
    }

    /**
     * Unlike the post variant, this calls the reader directly on the caller's thread and needs the
     * reader to exist already.
     */
    public void setImprovedMicroDataMatrix(boolean active) {
        barcodeReader.setImprovedMicroDataMatrixRecognitionActive(active);
    }

    public void addCameraFrameListener(CameraFrameListener listener) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(34, listener));
    }

    public void postResultCallback(ResultCallback callback) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(35, callback));
    }

    public void removeScanEventListener(ScanEventListener listener) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(38, listener));
    }

    public void postOneDEnabled(boolean enabled) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(14, enabled));
    }

    public void postTwoDEnabled(boolean enabled) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(19, enabled));
    }

    public void postInverseRecognition(boolean enabled) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(37, enabled));
    }

    /**
     * Stops scanning, waits until the camera is released and ends the thread; the next
     * getInstance starts a new one. Must not be called on the engine thread.
     */
    public void destroy() {
        // Waiting first lets every message queued before the barrier run before quit, which throws
        // away whatever is still queued.
        waitForIdle();
        if (instance != null && instance.get() == this) {
            instance = null;
        }
        quit();
    }

    /**
     * Sends the barrier in message 44 and blocks until a second party awaits it, which can only
     * happen once the engine thread reaches that message. Every earlier message has therefore been
     * handled. Interruption or a broken barrier is swallowed, so the caller may return early.
     */
    public void waitForIdle() {
        CyclicBarrier barrier = new CyclicBarrier(2);

        messageHandler.sendMessage(
                messageHandler.obtainMessage(44, barrier));

        try {
            barrier.await();
        } catch (Exception e) {
            // Ignore
        }
    }

    /**
     * Writes the field directly and does not go through the queue.
     */
    void setResultCallback(ResultCallback callback) {
        resultCallback = callback;
    }

    public void postCaptureListener(CaptureListener listener) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(26, listener));
    }

    public void setWorkingRange(BelritraSDK.WorkingRange workingRange) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(17, workingRange));
    }

    public void setViewfinderCenter(float x, float y) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(18, new PointF(x, y)));
    }

    /**
     * Returns false and queues nothing when the configuration rejects the facing. cameraConfig is
     * set by applyEngineParams, so calling this earlier throws.
     */
    public boolean switchCamera(int facing) {
        if (!cameraConfig.isFacingSupported(facing)) {
            return false;
        } else {
            // Queued frames (message 3) are dropped before a camera change so they do not run
            // against the replaced state.
            clearPendingFrames();
            messageHandler.sendMessage(
                    messageHandler.obtainMessage(16, facing));
            // The reset is queued after the facing change, so the reader resets against the new
            // camera.
            requestEngineReset();
            return true;
        }
    }

    private void clearPendingFrames() {
        messageHandler.removeMessages(3);
    }

    private void requestEngineReset() {
        messageHandler.sendEmptyMessage(27);
    }

    /**
     * Uses the same encoding as applyFacing: 1 is front and 0 is back.
     */
    public int getFacingIndex() {
        if (camera.getFacing() == CameraFacing.FRONT) {
            return 1;
        } else {
            return 0;
        }
    }

    public void setZoomRatio(float ratio) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(20, ratio)
        );
    }

    public  boolean isTorchAvailable() {
        return camera.isTorchAvailable();
    }

    public TorchState getTorchState() {
        return camera.getTorchState();
    }

    /**
     * Synchronized on this engine. While the camera is closed the requested state is stored
     * directly. While it is open, only OFF to ON and ON to OFF are accepted; a repeat request or
     * one made mid-switch is ignored. For example, enabling while the state is SWITCHING_ON does
     * nothing.
     */
    public void setTorch(boolean enabled) {
        synchronized (this) {
            if (!camera.isOpen()) {
                camera.setTorchState(enabled ? TorchState.ON : TorchState.OFF);
            } else if ((enabled && camera.getTorchState() != TorchState.OFF)
                    || (!enabled && camera.getTorchState() != TorchState.ON)) {
                // Fail silently if wrong torch state
            } else {
                // Valid state change
                if (enabled) {
                    camera.setTorchState(TorchState.SWITCHING_ON);
                } else {
                    camera.setTorchState(TorchState.SWITCHING_OFF);
                }

                clearPendingFrames();
                // Message 23 carries no argument; the target state is read from the SWITCHING
                // value set just above.
                messageHandler.sendMessage(
                        messageHandler.obtainMessage(23));
                requestEngineReset();
            }
        }
    }

    public void setProcessingEnabled(boolean enabled) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(5, enabled));
    }

    public void setFocusLocked(boolean locked) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(6, locked));
    }

    public void setSymbologyEnabled(
            BelritraSDK.Symbology sym, boolean isOn) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(
                        15,
                        new SymbologyRequest(this, sym, isOn)
                )
        );
    }

    public void setRecognitionActive(boolean active) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(9, active));
    }

    public void setHotSpotHeight(float hotSpotHeight) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(24, hotSpotHeight));
    }

    public void setZoomLevel(int level) {
        messageHandler.sendMessage(
                messageHandler.obtainMessage(25, level));
    }

    public void setSurfaceHolder(SurfaceHolder sh) {
        messageHandler.sendMessage(messageHandler.obtainMessage(1, sh));
    }

    public void setOrientation(int orientation) {
        Message m = messageHandler.obtainMessage(2);
        m.arg1 = orientation;
        messageHandler.sendMessage(m);
    }

    public void requestFocusAt(PointF point) {
        // Goes to the front of the queue so a focus request overtakes queued frames and settings
        // changes.
        messageHandler.sendMessageAtFrontOfQueue(
                messageHandler.obtainMessage(22, point));
    }

    /**
     * All four scan state methods follow the same order: drop queued frames, queue the change,
     * then queue a reader reset.
     */
    public void stopScanning() {
        clearPendingFrames();
        messageHandler.sendMessage(
                messageHandler.obtainMessage(4, ScanStateChange.STOP));
        requestEngineReset();
    }

    public void startScanning() {
        clearPendingFrames();
        messageHandler.sendMessage(
                messageHandler.obtainMessage(4, ScanStateChange.START));
        requestEngineReset();
    }

    public void pauseScanning() {
        clearPendingFrames();
        messageHandler.sendMessage(
                messageHandler.obtainMessage(4, ScanStateChange.PAUSE));
        requestEngineReset();
    }

    public void resumeScanning() {
        clearPendingFrames();
        messageHandler.sendMessage(
                messageHandler.obtainMessage(4,
                                             ScanStateChange.RESUME));
        requestEngineReset();
    }

    /**
     * STOP halts the preview, stops orientation polling and releases the camera. START resets the
     * tracker, opens the camera and resets the reader. RESUME keeps the tracker state while
     * listeners exist. PAUSE leaves the camera running, and its frames are returned undecoded.
     */
    void applyScanStateChange(ScanStateChange change) {
        switch (change) {
            case STOP:
                haltCamera();
                releaseCamera();
                break;
            case START:
                beginScanning();
                barcodeReader.resetEngine();
                break;
            case RESUME:
                scanning = true;
                barcodeReader.resetEngine();

                // Reset code tracker states if there are no listeners
                if (scanEventListeners.isEmpty()) {
                    codeTracker.reset();
                }
                break;
            case PAUSE:
                scanning = false;
                break;
            default:
                break;
        }
    }

    private void releaseCamera() {
        camera.release();
    }

    private void haltCamera() {
        scanning = false;
        camera.pausePreview();

        // Message 32 is the delayed re-check that updateOrientation posts; removing it stops that
        // polling while the camera is halted.
        messageHandler.removeMessages(32);
    }

    private void beginScanning() {
        codeTracker.reset();
        openCamera();
        scanning = true;
    }

    /**
     * The order matters. The reader decodes the frame first, then supplies the focus area and
     * trigger for the next focus call. Its results update the tracker, which then goes to the
     * callback and listeners. The buffer is handed back to the camera last so it can be reused for
     * a later frame.
     */
    void processFrame(byte[] data) {
        if (camera == null) {
            return;
        }

        if (!scanning) {
            camera.addCallbackBuffer(data);
            return;
        }

        updateLocation();

        // The preview size is read for every frame because high density mode and camera restarts
        // can change it.
        int wPreview = camera.getPreviewWidth();
        int hPreview = camera.getPreviewHeight();

        barcodeReader.processImage(data, data.length, wPreview, hPreview);

        // do the focus call
        camera.focus(buildFocusEvent());

        ArrayList<Code> decArray = fetchCodes();

        codeTracker.update(decArray);

        if (resultCallback != null) {
            resultCallback.onResult(codeTracker);
        }

        notifyScanEventListeners();

        /*
         ** If there is a camera frame listener, notify it
         */
        if (captureListener != null && captureListener.get() != null) {
            captureListener.get().onFrameCaptured(data, camera.getPreviewWidth(),
                                                  camera.getPreviewHeight());
        }

        camera.addCallbackBuffer(data);
    }

    /**
     * Stops at the first listener after which the tracker reports done or ready, so later
     * listeners miss that frame. Done resets the tracker and stops, releasing the camera. Ready
     * pauses scanning and clears the tracker's flags. Nothing is sent unless the tracker holds a
     * valid code.
     */
    private void notifyScanEventListeners() {
        if (!scanEventListeners.isEmpty() && codeTracker.hasValidCode()) {
            for (WeakReference<ScanEventListener> weakListener : scanEventListeners) {
                ScanEventListener listener = weakListener.get();

                if (listener != null) {
                    listener.onScanEvent(codeTracker);

                    if (codeTracker.isDone()) {
                        codeTracker.reset();
                        applyScanStateChange(ScanStateChange.STOP);
                        return;
                    } else if (codeTracker.isReady()) {
                        applyScanStateChange(EngineThread.ScanStateChange.PAUSE);
                        codeTracker.clearFlags();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Each result's bytes are decoded with the platform default charset and parsed as JSON. A
     * malformed entry is printed and skipped, so the others are still returned. No results give an
     * empty list.
     */
    private ArrayList<Code> fetchCodes() {
        ArrayList<Code> ret = new ArrayList<>();

        for (byte[] codeData : barcodeReader.fetchResults()) {
            try {
                ret.add(Code.parse(new String(codeData)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * The reader's rect is [x, y, width, height] and Rect needs right and bottom edges. For
     * example, {10, 20, 100, 50} becomes Rect(10, 20, 110, 70).
     */
    final SbFocusEvent buildFocusEvent() {
        int focusRect[] = barcodeReader.getFocusRect();
        return createFocusEvent(
                new Rect(focusRect[0], focusRect[1], focusRect[0] + focusRect[2],
                         focusRect[1] + focusRect[3]),
                barcodeReader.getFocusRangeRestriction(),
                barcodeReader.getFocusTrigger()
        );
    }

    @SuppressLint("InlinedApi")
    private SbFocusEvent createFocusEvent(Rect focus, int rangeRestriction, int trigger) {
        SbFocusEvent fe = new SbFocusEvent();
        fe.area = focus;

        switch (rangeRestriction) {
            case 0:
                fe.rangeRestriction = SbFocusEvent.RangeRestriction.NEAR;
                break;
            case 1:
                fe.rangeRestriction = SbFocusEvent.RangeRestriction.FAR;
                break;
            case 2:
                fe.rangeRestriction = SbFocusEvent.RangeRestriction.NONE;
                break;
            default:
                break;
        }

        switch (trigger) {
            case 0:
                fe.trigger = SbFocusEvent.Trigger.NONE;
                break;
            case 1:
                fe.trigger = SbFocusEvent.Trigger.ON_AREA;
                if (camera.isMacroSupported()
                        && fe.rangeRestriction == SbFocusEvent.RangeRestriction.NEAR) {
                    fe.mode = Camera.Parameters.FOCUS_MODE_MACRO;
                } else {
                    fe.mode = Camera.Parameters.FOCUS_MODE_AUTO;
                }
                break;
            case 2:
                fe.trigger = SbFocusEvent.Trigger.CONTINUOUS;
                fe.mode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
                break;
            default:
                break;
        }
        return fe;
    }

    /**
     * Pushes the last known location at most once every 10000 ms. The timestamp only advances when
     * a context is available, so a missing context means the next frame tries again.
     */
    private void updateLocation() {
        if (locationGathering != LocationGathering.NO) {
            long now = System.currentTimeMillis();
            if (now - lastLocationTime > 10000) {
                Context context;

                if ((context = contextRef.get()) != null) {
                    applyLocation(
                            LocationProvider.getInstance().getBestLastLocation(context));
                    lastLocationTime = now;
                }
            }
        }
    }

    /**
     * Queued frames are dropped and a reset follows, so no frame is decoded against the reader's
     * old configuration.
     */
    public void setEngineParams(EngineParams params) {
        clearPendingFrames();
        messageHandler.sendMessage(
                messageHandler.obtainMessage(0, params));
        requestEngineReset();
    }

    /**
     * Clears the surface, all listeners, the result callback and the stored orientation. Setting
     * orientation to -1 forces the next updateOrientation to apply the display rotation again.
     */
    void applyEngineParams(EngineParams params) {
        contextRef = params.contextRef;
        surfaceHolder = null;
        scanEventListeners.clear();
        captureListener = null;
        orientation = -1;
        resultCallback = null;
        camera.addListener(cameraListener);

        // The preview callback is passed here, so frames only reach this engine after a configure.
        camera.configure(params.camera, previewCallback);
        camera.setTorchState(TorchState.OFF);

        CameraFacing initialFacing = CameraFacing.BACK;

        // Settings with exactly one maximum result start on the front camera; any other value
        // starts on the back camera.
        if (params.settings.getMaxResults() == 1) {
            initialFacing = CameraFacing.FRONT;
        }

        camera.setFacing(initialFacing);

        cameraConfig = params.camera;
        fullScreenPreview = params.fullScreenPreview;

        // load native engine
        if (barcodeReader == null) {
            // Loaded before the reader is constructed, and only once, since this branch runs only
            // while barcodeReader is null.
            System.loadLibrary("scanditsdk-android-4.4.2");

            barcodeReader = new BelritraSDKBarcodeReader();
            barcodeReader.setCacheDir(params.cacheDir);
            configureDevice(params);
        }

        // Comes last because settings need the reader, the context and the preview flag set above.
        setScanSettings(params.settings);
    }

    /**
     * Turns off every symbology and then enables only those listed, so anything left out of the
     * settings ends up disabled.
     */
    void applySettings(ScanSettings settings) {
        disableAllSymbologies();

        for (BelritraSDK.Symbology sym : settings.getSymbologies()) {
            applySymbology(sym, true);
        }

        applyWorkingRange(settings.getWorkingRange());
        // Called from setScanSettings, the center passed in comes from this.settings itself, so
        // nothing changes here and the call at the end applies the area.
        applyViewfinderCenter(settings.getViewfinderCenter());
        // The settings hold no zoom, so new settings start unzoomed; the hot spot height reaches
        // the engine through the active areas below.
        applyZoomRatio(0f);
        applyInverseDetection(settings.isTwoDEnabled());
        setMaxCodesPerFrame(settings.getMaxResults());
        setImprovedMicroDataMatrix(settings.isOneDEnabled());
        force2dRecognition(settings.isInverseRecognition() || settings.isOneDEnabled());
        codeTracker.setWindowMillis(settings.getChecksumType());
        codeTracker.setLockoutMillis(settings.getScanIntervalMs());
        setHighDensityMode(settings.isMicroDataMatrix());
        applyHotSpotAndArea(this.settings);

        applyExtraParameters(settings);
    }

    /**
     * Each present key's value is unboxed as a boolean: a value of another type throws
     * ClassCastException, and a null value throws NullPointerException. Absent keys leave the
     * reader's current value.
     */
    private void applyExtraParameters(ScanSettings settings) {
        HashMap<String, Object> map = settings.getCustomParameters();

        if (map.containsKey("blurryRecognition")) {
            barcodeReader.setEnableBlurryRecognition((boolean) map.get("blurryRecognition"));
        }

        if (map.containsKey("sharpRecognition")) {
            barcodeReader.setEnableSharpRecognition((boolean) map.get("sharpRecognition"));
        }

        if (map.containsKey("checkDefaultLocation")) {
            barcodeReader.setEnableCheckDefaultLocation(
                    (boolean) map.get("checkDefaultLocation"));
        }

        if (map.containsKey("fedexMode")) {
            barcodeReader.setFedexModeEnabled((boolean) map.get("fedexMode"));
        }

        if (map.containsKey("glareCompensation")) {
            barcodeReader.setGlareCompensationEnabled((boolean) map.get("glareCompensation"));
        }
    }

    /**
     * Works in normalized 0 to 1 coordinates. It rotates by the negative display rotation about
     * the centre and mirrors horizontally for the front camera. For example, at 90 degrees the
     * point (0.5, 0.2) maps to (0.2, 0.5), and then to (0.8, 0.5) on the front camera. The mapped
     * rectangle is its bounding box.
     */
    void applyHotSpotAndArea(ScanSettings settings) {
        // Falls back to 90 when the context is gone, and a full-screen preview always forces 90.
        int orientation = 90;
        Context context;

        if ((context = contextRef.get()) != null) {
            orientation = CameraBufferFactory.getDisplayRotation(context);
        }

        PointF viewFinderCenter = settings.getViewfinderCenter();

        if (fullScreenPreview) {
            orientation = 90;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(-orientation, 0.5f, 0.5f);
        if (camera.getFacing() == CameraFacing.FRONT) {
            matrix.postScale(-1, 1, 0.5f, 0.5f);
        }

        RectF rect;
        // Rotations 0 and 180 use active area 0; any other value, including 90 and 270, uses area
        // 1.
        switch (orientation) {
            case 0:
            case 180:
                rect = settings.getActiveScanningArea(0);
                break;
            default:
                rect = settings.getActiveScanningArea(1);
                break;
        }

        RectF out = new RectF();
        matrix.mapRect(out, rect);

        float[] pos = {viewFinderCenter.x, viewFinderCenter.y};
        matrix.mapPoints(pos);

        barcodeReader.setHotSpot(pos[0], pos[1]);
        barcodeReader.setRelativeRestrictedArea(out.left, out.top, out.width(), out.height());
    }

    final void force2dRecognition(boolean active) {
        barcodeReader.force2dRecognition(active);
    }

    private void applyInverseDetection(boolean active) {
        barcodeReader.setInverseDetectionActive(active);
    }

    /**
     * Mutates params: a null version or one under 16 characters is replaced by a fixed
     * 16-character string. That value is used for both device IDs before the license data is sent
     * to the reader.
     */
    private void configureDevice(EngineParams params) {
        String apiUrl = params.apiUrl;

        // Pad the device ID if not set properly
        if (params.version == null || params.version.length() < 16) {
            params.version = "0000000000000000";
        }

        barcodeReader.setLegacyDeviceId(params.version);
        barcodeReader.setDeviceId(params.version);
        barcodeReader.setDeviceModel(Build.MODEL);
        barcodeReader.setPlatform("android");
        barcodeReader.setPlatformVersion(Build.VERSION.RELEASE);
        barcodeReader.setUsedFramework(LibraryConstants.LIBRARY_KIND);

        barcodeReader.setupLicenseInformation(params.appKey, apiUrl);
    }

    /**
     * STANDARD_RANGE gives 0, LONG_RANGE 1 and HIGH_DENSITY 2; null or any other value gives -1.
     */
    private int toRangeCode(BelritraSDK.WorkingRange workingRange) {
        int rangeCode = -1;
        if (workingRange != null) {
            switch (workingRange) {
                case STANDARD_RANGE:
                    rangeCode = 0;
                    break;
                case LONG_RANGE:
                    rangeCode = 1;
                    break;
                case HIGH_DENSITY:
                    rangeCode = 2;
                default:
                    break;
            }
        }
        return rangeCode;
    }

    /**
     * Tries once more after 500 ms if the first open throws. An interrupted sleep is printed and
     * the retry still runs. A second failure posts message 0 to the main-thread error handler.
     * With no context, nothing is opened and no error is reported.
     */
    private void openCamera() {
        try {
            Context context;

            if ((context = contextRef.get()) != null) {
                camera.open(context);
            }
        } catch (Exception openFailure) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException interrupted) {
                interrupted.printStackTrace();
            }
            try {
                Context context;

                if ((context = contextRef.get()) != null) {
                    camera.open(context);
                }
            } catch (Exception retryFailure) {

                retryFailure.printStackTrace();
                cameraErrorHandler
                        .sendMessage(Message.obtain(cameraErrorHandler, 0));
            }
        }
    }

    final void setGlareCompensation(boolean glareCompensationON) {
        barcodeReader.setGlareCompensationEnabled(glareCompensationON);
    }

    /**
     * Decodes a frame passed in directly. Unlike processFrame, it ignores the scanning flag and
     * skips location, focus and the result callback, and it does not return the buffer to the
     * camera.
     */
    void processFrameData(byte[] data, int w, int h) {
        barcodeReader.processImage(data, data.length, w, h);

        ArrayList<Code> decArray = fetchCodes();

        codeTracker.update(decArray);

        notifyScanEventListeners();

        /*
	     * If there is a camera frame listener, notify it
         */
        if (captureListener != null && captureListener.get() != null) {
            captureListener.get().onFrameCaptured(data, camera.getPreviewWidth(),
                                                  camera.getPreviewHeight());
        }
    }

    /**
     * Stored first because applySettings and applyHotSpotAndArea read this.settings rather than
     * their argument.
     */
    private void setScanSettings(ScanSettings settings) {
        this.settings = settings;

        // Orientation is only read from the display without a full-screen preview.
        if (!fullScreenPreview) {
            updateOrientation();
        }

        applySettings(settings);
    }

    /**
     * Removing during the for-each is only safe because the loop breaks at once, so the iterator
     * is never advanced after the list changes.
     */
    void removeScanEventListenerNow(ScanEventListener listener) {
        for (WeakReference<ScanEventListener> weak : scanEventListeners) {
            if (weak.get() == listener) {
                scanEventListeners.remove(weak);
                break;
            }
        }
    }

    /**
     * Applies the rotation only when it differs from the stored one, then posts message 32 to run
     * again 20 ms later. No re-check is posted while the context is gone.
     */
    final void updateOrientation() {
        Context context;

        if ((context = contextRef.get()) != null) {
            int currentOrientation = CameraBufferFactory.getDisplayRotation(context);

            if (currentOrientation != orientation) {
                applyOrientation(currentOrientation);
                orientation = currentOrientation;
            }

            messageHandler.sendEmptyMessageDelayed(32, 20L);
        }
    }

    /**
     * Null listeners are ignored, and a listener already present by identity is not added twice.
     */
    void addScanEventListenerNow(ScanEventListener listener) {
        boolean alreadyExists = false;

        if (listener != null) {
            for (WeakReference<ScanEventListener> weak : scanEventListeners) {
                if (weak.get() == listener) {
                    alreadyExists = true;
                    break;
                }
            }

            if (!alreadyExists) {
                scanEventListeners.add(new WeakReference<>(listener));
            }
        }
    }

    final void resetBarcodeEngine() {
        barcodeReader.resetEngine();
    }

    private void setMaxCodesPerFrame(int max) {
        barcodeReader.setMaxNumberOfCodesPerFrame(max);
    }

    void focusAtPoint(PointF point) {
        barcodeReader.focusAtPoint(point.x, point.y);
    }

    final void setOneDEnabled(boolean enabled) {
        barcodeReader.enableEan13Upc12(enabled);
        barcodeReader.enableEan13Upc12(enabled);
        barcodeReader.enableUpce(enabled);
        barcodeReader.enableCode39(enabled);
        barcodeReader.enableItf(enabled);
        barcodeReader.enableEan128(enabled);
        barcodeReader.enableCode93(enabled);
        barcodeReader.enableMsiPlessey(enabled);
        barcodeReader.enableGS1DataBar(enabled);
        barcodeReader.enableGS1DataBarExpanded(enabled);
        barcodeReader.enableCodabar(enabled);
        barcodeReader.enableEan8(enabled);
    }

    final void set2dRecognition(boolean enabled) {
        barcodeReader.setEnable2dRecognition(enabled);
    }

    public void setSharpRecognition(boolean isEnabled) {
        barcodeReader.setEnableSharpRecognition(isEnabled);
    }

    public void setBlurryRecognition(boolean isEnabled) {
        barcodeReader.setEnableBlurryRecognition(isEnabled);
    }

    public void setInverseDetection(boolean isEnabled) {
        barcodeReader.setInverseDetectionActive(isEnabled);
    }

    /**
     * Mutates the shared settings and recomputes the hot spot and area right away.
     */
    final void setActiveAreaSetEnabled(boolean actArea) {
        settings.setActiveAreaSet(actArea);

        applyHotSpotAndArea(settings);
    }

    /**
     * The hot spot and area are only recomputed when the center actually changes; the comparison
     * is by value.
     */
    public void applyViewfinderCenter(PointF viewfinderCenter) {
        if (!viewfinderCenter.equals(this.settings.getViewfinderCenter())) {
            this.settings.setViewfinderCenter(viewfinderCenter.x, viewfinderCenter.y);

            applyHotSpotAndArea(this.settings);
        }
    }

    public void applyWorkingRange(BelritraSDK.WorkingRange range) {
        barcodeReader.setWorkingRange(toRangeCode(range));
    }

    final void setCheckDefaultLocation(boolean checkDefaultLocation) {
        barcodeReader.setEnableCheckDefaultLocation(checkDefaultLocation);
    }

    final void setRecordAllScans(boolean enabled) {
        barcodeReader.setRecordAllScans(enabled);
    }

    /**
     * Types outside 0 to 4 fall back to 1, so 7 or -1 both become 1.
     */
    public void setMsiPlesseyChecksumType(int type) {
        if (type < 0 || type > 4) {
            type = 1;
        }
        barcodeReader.setMsiPlesseyChecksumType(type);
    }

    /**
     * Skipped entirely when the context is gone, including the reader flag.
     */
    final void setHighDensityMode(boolean isOn) {
        Context context;

        if ((context = contextRef.get()) != null) {
            barcodeReader.setHighDensityModeEnabled(isOn);

            //camera config high density mode
            camera.setPreviewSizeStrategy(isOn, context);
            // The preview size may change, so queued frames of the old preview are dropped.
            messageHandler.removeMessages(3);
            // The preview callback is reattached after the size strategy changes.
            camera.resetPreviewCallback();
        }
    }

    final void setFedexMode(boolean fedexModeON) {
        barcodeReader.setFedexModeEnabled(fedexModeON);
    }

    /**
     * Written directly rather than queued. A null listener is also wrapped, and the null checks in
     * processFrame then skip it.
     */
    public void setCaptureListener(CaptureListener listener) {
        this.captureListener = new WeakReference<>(listener);
    }

    void applyHotSpotHeight(float hotSpotHeight) {
        this.settings.setScanningHotSpotHeight(hotSpotHeight);
        applyHotSpotAndArea(this.settings);
    }

    /**
     * A null holder just halts the camera. A holder the camera rejects halts it and also posts the
     * error message to the main thread.
     */
    void applySurfaceHolder(SurfaceHolder sh) {
        surfaceHolder = sh;

        if (surfaceHolder != null) {
            if (!camera.setPreviewDisplay(surfaceHolder)) {
                haltCamera();
                cameraErrorHandler
                        .sendMessage(Message.obtain(cameraErrorHandler, 0));
            }
        } else {
            haltCamera();
        }
    }

    /**
     * For 0 and 180 the detector angle is 0, with reader orientations 4 and 3. For 90 and 270 the
     * angle is 90, and the reader orientation is 1 or 2 depending on facing, with the two facings
     * swapped between the two rotations. Other values set only the display orientation and the
     * area.
     */
    void applyOrientation(int orientation) {
        // With a full-screen preview, the angle and orientation are fixed and the camera's
        // display orientation is left unchanged.
        if (fullScreenPreview) {
            barcodeReader.setDefaultDetectorAngle(90);
            barcodeReader.setOrientation(1);
            applyHotSpotAndArea(settings);
        } else {
            boolean frontFacing = camera.getFacing() == CameraFacing.FRONT;
            camera.setDisplayOrientation(orientation);

            switch (orientation) {
                case 0:
                    barcodeReader.setDefaultDetectorAngle(0);
                    barcodeReader.setOrientation(4);
                    break;
                case 90:
                    barcodeReader.setDefaultDetectorAngle(90);

                    if (!frontFacing) {
                        barcodeReader.setOrientation(1);
                    } else {
                        barcodeReader.setOrientation(2);
                    }
                    break;
                case 180:
                    barcodeReader.setDefaultDetectorAngle(0);
                    barcodeReader.setOrientation(3);
                    break;
                case 270:
                    barcodeReader.setDefaultDetectorAngle(90);
                    if (frontFacing) {
                        barcodeReader.setOrientation(1);
                    } else {
                        barcodeReader.setOrientation(2);
                    }
                    break;
                default:
                    break;
            }
            applyHotSpotAndArea(this.settings);
        }
    }

    /**
     * 1 selects the front camera and any other value the back. The camera restarts only when the
     * facing actually changes and a context is present.
     */
    void applyFacing(int facing) {
        CameraFacing facingVal = CameraFacing.BACK;

        if (facing == 1) {
            facingVal = CameraFacing.FRONT;
        }

        if (facingVal != camera.getFacing()) {
            camera.setFacing(facingVal);
            Context context;

            if ((context = contextRef.get()) != null) {
                camera.restart(context);
            }
        }
    }

    void applyZoomRatio(float zoomRatio) {
        camera.setZoomRatio(zoomRatio);
    }

    void applyZoomLevel(int level) {
        camera.setZoomLevel(level);
    }

    void applySymbologyRequest(SymbologyRequest request) {
        applySymbology(request.symbology, request.enabled);
    }

    public void disableAllSymbologies() {
        barcodeReader.enableEan13Upc12(false);
        barcodeReader.enableEan13Upc12(false);
        barcodeReader.enableUpce(false);
        barcodeReader.enableCode39(false);
        barcodeReader.enablePdf417(false);
        barcodeReader.enableDataMatrix(false);
        barcodeReader.enableQR(false);
        barcodeReader.enableItf(false);
        barcodeReader.enableEan128(false);
        barcodeReader.enableCode93(false);
        barcodeReader.enableMsiPlessey(false);
        barcodeReader.enableGS1DataBar(false);
        barcodeReader.enableGS1DataBarExpanded(false);
        barcodeReader.enableCodabar(false);
        barcodeReader.enableEan8(false);
        barcodeReader.enableAztec(false);
    }

    /**
     * EAN13 and UPC12 share one reader toggle, so changing either changes both. CODE128 maps to
     * the reader's Ean128 toggle. A null symbology throws NullPointerException in the switch.
     */
    public void applySymbology(BelritraSDK.Symbology sym, boolean enabled) {
        switch (sym) {
            case EAN13:
                barcodeReader.enableEan13Upc12(enabled);
                break;
            case UPC12:
                barcodeReader.enableEan13Upc12(enabled);
                break;
            case UPCE:
                barcodeReader.enableUpce(enabled);
                break;
            case CODE39:
                barcodeReader.enableCode39(enabled);
                break;
            case PDF417:
                barcodeReader.enablePdf417(enabled);
                break;
            case DATAMATRIX:
                barcodeReader.enableDataMatrix(enabled);
                break;
            case QR:
                barcodeReader.enableQR(enabled);
                break;
            case ITF:
                barcodeReader.enableItf(enabled);
                break;
            case CODE128:
                barcodeReader.enableEan128(enabled);
                break;
            case CODE93:
                barcodeReader.enableCode93(enabled);
                break;
            case MSI_PLESSEY:
                barcodeReader.enableMsiPlessey(enabled);
                break;
            case GS1_DATABAR:
                barcodeReader.enableGS1DataBar(enabled);
                break;
            case GS1_DATABAR_EXPANDED:
                barcodeReader.enableGS1DataBarExpanded(enabled);
                break;
            case CODABAR:
                barcodeReader.enableCodabar(enabled);
                break;
            case EAN8:
                barcodeReader.enableEan8(enabled);
                break;
            case AZTEC:
                barcodeReader.enableAztec(enabled);
                break;
            default:
                break;
        }
    }

    final void restartCamera() {
        Context context;

        if ((context = contextRef.get()) != null) {
            camera.restart(context);
        }
    }

    /**
     * Apply user's last location.
     *
     * @param location last location of the user.
     */
    private void applyLocation(Location location) {
        // Only applied while gathering is IF_AVAILABLE; a null location leaves the reader's last
        // location in place.
        if (locationGathering == LocationGathering.IF_AVAILABLE && location != null) {
            barcodeReader.setLocation(location);
        }
    }

    /**
     * Carried by message 4 and applied by applyScanStateChange.
     */
    public enum ScanStateChange {
        PAUSE, START, STOP, RESUME
    }
}
