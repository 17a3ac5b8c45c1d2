package com.belritra.base.camera;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import com.belritra.base.util.CameraBufferFactory;
import com.belritra.base.camera.preview.DefaultPreviewSize;
import com.belritra.base.camera.preview.FixedPreviewSize;
import com.belritra.base.camera.preview.PreviewSizeStrategy;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Wraps android.hardware.Camera. It opens one camera, configures preview size, focus, torch and
 * zoom, and feeds frames to the preview callback through reused buffers. Facing, torch and zoom
 * requested while the camera is closed take effect on the next start.
 */
public class SbCamera {

    /**
     * Defines the camera facing
     */
    public enum CameraFacing {
        /**
         * BACK is also reported when the platform default camera opens.
         */
        BACK,
        FRONT
    }

    /**
     * Defines the state of the torch
     */
    public enum TorchState {
        ON,
        OFF,
        /**
         * Transitional states settle to ON or OFF when the preview starts.
         */
        SWITCHING_ON,
        SWITCHING_OFF
    }

    private CameraConfig config;
    private Camera.PreviewCallback previewCallback;
    private Camera camera = null;
    private SurfaceHolder surfaceHolder = null;
    private ArrayList<byte[]> previewBuffers = new ArrayList<byte[]>();
    private int bufferCount;

    private CameraFacing requestedFacing = CameraFacing.BACK;
    private CameraFacing currentFacing = CameraFacing.BACK;
    private int previewWidth = 0;
    private int previewHeight = 0;

    private int focusMode = FocusModes.FOCUS_FIXED;
    private boolean macroSupported = false;
    private PreviewSizeStrategy previewSizeStrategy = null;
    private String flashMode = Camera.Parameters.FLASH_MODE_OFF;
    private TorchState torchState = TorchState.OFF;

    private int maxZoom = 0;
    private int zoomLevel = 0;
    private float zoomRatio = 0f;

    private SbFocusEvent pendingFocusEvent = null;

    private HashSet<WeakReference<CameraFrameListener>> listeners = new HashSet<WeakReference<CameraFrameListener>>();

    /**
     * Must be called before open(), which dereferences config and the preview size strategy.
     */
    public void configure(CameraConfig config,
                          Camera.PreviewCallback previewCallback) {
        this.config = config;
        this.previewSizeStrategy = config.getPreviewSizeStrategy();
        this.previewCallback = previewCallback;
    }

    public boolean isOpen() {
        return (camera != null);
    }

    public void open(Context context) throws Exception {
        // Opening an already open camera does nothing.
        if (camera == null) {
            // Obtain buffer count
            bufferCount = computeBufferCount(context);

            // Try to open camera
            if (requestedFacing == CameraFacing.FRONT && config.getFrontCameraId() >= 0) {
                // Fallback order: the requested front camera, then the back camera, then any front
                // camera, then the platform default, which is reported as BACK.
                camera = Camera.open(config.getFrontCameraId());
                currentFacing = CameraFacing.FRONT;
            } else if (config.getBackCameraId() >= 0) {
                camera = Camera.open(config.getBackCameraId());
                currentFacing = CameraFacing.BACK;
            } else if (config.getFrontCameraId() >= 0) {
                camera = Camera.open(config.getFrontCameraId());
                currentFacing = CameraFacing.FRONT;
            } else {
                camera = Camera.open();
                currentFacing = CameraFacing.BACK;
            }
            // Camera.open() without an id returns null when the device has no back-facing camera.
            if (camera == null) {
                throw new Exception("The camera could not be opened.");
            }

            // Start preview when camera was opened successfully
            startPreview(context);
        }
    }

    /**
     * Errors while reopening are printed, not thrown, so the camera may be left closed.
     */
    public void restart(Context context) {
        stopPreview(false);
        release();

        try {
            this.open(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pauses the preview.
     */
    public void pausePreview() {
        // The surface holder is dropped here, so focus requests stay pending until
        // setPreviewDisplay provides a new one.
        stopPreview(true);
    }

    /**
     * Stops the preview on the camera.
     *
     * @param resetSurfaceHolder Should be true if the surface is being destroyed.
     */
    private void stopPreview(boolean resetSurfaceHolder) {
        if (camera != null) {
            // Detaches the callback before stopping, so no frames are delivered while the preview
            // shuts down.
            camera.setPreviewCallbackWithBuffer(null);
            // The display is cleared only on listed models, and only when the surface is going
            // away.
            if (CameraConfig.needsPreviewDisplayReset(Build.MODEL) && resetSurfaceHolder) {
                clearPreviewDisplay();
            }
            camera.stopPreview();
            if (resetSurfaceHolder) {
                surfaceHolder = null;
            }
        }
    }

    private void clearPreviewDisplay() {
        try {
            camera.setPreviewDisplay(null);
        } catch (IOException e) {
        }
    }

    public void release() {
        if (camera != null) {
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
            camera = null;

            // State 1 tells listeners the camera was released.
            notifyListeners(1);
        }
    }

    /**
     * Configures the camera parameters, allocates the preview buffers and starts the preview.
     */
    private void startPreview(Context context) {
        if (camera != null) {
            // Obtain parameters
            Camera.Parameters parameters = camera.getParameters();

            // Use the config to configure the picture settings
            config.configureParameters(false, parameters);
            // Each later step changes this same parameters object and writes it again, so the
            // earlier settings are resent with each one.
            camera.setParameters(parameters);

            applyPreviewSize(parameters, context);
            applyFocusMode(parameters);
            applyTorch(parameters);
            applyZoom(parameters);

            boolean shouldStartPreview = true;
            try {
                // Without a holder, the display is attached later by setPreviewDisplay.
                if (surfaceHolder != null) {
                    camera.setPreviewDisplay(surfaceHolder);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // If the display fails, buffers are not queued, the preview is not started and
                // listeners are not notified.
                shouldStartPreview = false;
            }

            if (shouldStartPreview) {
                addCallbackBuffer(CameraBufferFactory.createBuffer(context));
                allocateBuffers(parameters);
                camera.startPreview();
                // State 0 tells listeners the camera started, with the current size.
                notifyListeners(0);
            }
        }
    }

    private void applyPreviewSize(Camera.Parameters parameters, Context context) {
        int[] previewSize = previewSizeStrategy.choosePreviewSize(context, camera);
        // Listed models are forced to 640x480, whatever the strategy chose.
        if (CameraConfig.requiresVgaPreviewSize(android.os.Build.MODEL)
                || android.os.Build.MODEL.equals("VM670")) {
            previewSize[0] = 640;
            previewSize[1] = 480;
        }
        parameters.setPreviewSize(previewSize[0], previewSize[1]);
        previewWidth = previewSize[0];
        previewHeight = previewSize[1];
        // Finally, update the preview size
        camera.setParameters(parameters);
    }

    private void applyFocusMode(Camera.Parameters parameters) {
        // Check supported focus modes
        List<String> supportedFocusModes = FocusModes.getUsableFocusModes(
                parameters.getSupportedFocusModes(), config);
        focusMode = FocusModes.selectFocusMode(supportedFocusModes);
        // The macro flag is taken from the modes left after config filtering.
        macroSupported = supportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_MACRO);
    }

    private void applyTorch(Camera.Parameters parameters) {
        // Update torch
        flashMode = config.getTorchFlashMode(parameters);

        if (isTorchAvailable()) {
            // SWITCHING_ON settles to ON. Every other state, including SWITCHING_OFF, settles to
            // OFF. Without an available torch, the state is left unchanged.
            if (torchState == TorchState.ON || torchState == TorchState.SWITCHING_ON) {
                torchState = TorchState.ON;
                parameters.setFlashMode(flashMode);
            } else {
                torchState = TorchState.OFF;
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            }
            camera.setParameters(parameters);
        }
    }

    private void applyZoom(Camera.Parameters parameters) {
        if (parameters.isZoomSupported()) {
            maxZoom = parameters.getMaxZoom();

            int zoom = zoomLevel;

            // A ratio set through setZoomRatio wins over a level. For example, ratio 0.5 with
            // maxZoom 30 gives 15.
            if (zoomRatio > 0f) {
                zoom = (int) (zoomRatio * maxZoom);
            }

            zoom = Math.min(maxZoom, zoom);

            // A zoom of zero or below is not sent, so the camera keeps its default.
            if (zoom > 0) {
                parameters.setZoom(zoom);
                try {
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void allocateBuffers(Camera.Parameters parameters) {
        Camera.Size previewSize = parameters.getPreviewSize();
        previewWidth = previewSize.width;
        previewHeight = previewSize.height;

        int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);

        // NV21 uses 12 bits per pixel, so 640x480 needs 640 * 480 * 12 / 8 = 460800 bytes.
        int bufferSize = previewSize.width * previewSize.height * bitsPerPixel
                / 8;

        // Allocate preview buffers if they have not been allocated before or if
        // the new parameters require a new buffer
        if (buffersMismatch(bufferSize)) {
            previewBuffers.clear();
            for (int i = 0; i < bufferCount; i++) {
                byte[] callbackBuffer = new byte[bufferSize];
                previewBuffers.add(callbackBuffer);

            }
        }

        // Registers the callback and queues every preview buffer.
        resetPreviewCallback();
    }

    /**
     * Checks if a given buffer size does match the current preview buffers.
     */
    private boolean buffersMismatch(int size) {
        // Buffers must have been created
        if (previewBuffers.size() != bufferCount) {
            return true;
        }
        // Buffer sizes must match the size
        for (byte[] buffer : previewBuffers) {
            if (buffer.length != size) {
                return true;
            }
        }
        // At this point, no reason has been found to reallocate buffers
        return false;
    }

    private int computeBufferCount(Context context) {
        // Two buffers are used only on API 14+, on CPUs other than armeabi, with a memory class of
        // at least 64 MB. Otherwise one buffer is used.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                !Build.CPU_ABI.equals("armeabi") &&
                ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() >= 64 ? 2 : 1;
    }

    private void notifyListeners(int state) {
        // Uses the same lock as addListener.
        synchronized (listeners) {
            switch (state) {
                case 0:
                    for (WeakReference<CameraFrameListener> listener : listeners) {
                        // Cleared weak references are skipped but stay in the set.
                        if (listener != null && listener.get() != null) {
                            listener.get().onCameraStarted(currentFacing, previewWidth, previewHeight);
                        }
                    }
                    break;
                case 1:
                    for (WeakReference<CameraFrameListener> listener : listeners) {
                        if (listener != null && listener.get() != null) {
                            listener.get().onCameraReleased();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Adds a listener with weak reference to the current set. The reference otherwise is not hold
     * by SbCamera.
     *
     * @param listener a listener
     */
    public void addListener(CameraFrameListener listener) {
        // A listener already present is not added twice. The comparison is by identity.
        synchronized (listeners) {
            for (WeakReference<CameraFrameListener> current : listeners) {
                if (current.get() != null && current.get() == listener) {
                    return;
                }
            }
            listeners.add(new WeakReference<CameraFrameListener>(listener));
        }
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public CameraFacing getFacing() {
        // Returns the requested facing, which can differ from the camera actually opened after a
        // fallback.
        return requestedFacing;
    }

    public void setFacing(CameraFacing facing) {
        // Takes effect only at the next open, for example through restart().
        this.requestedFacing = facing;
    }

    /**
     * Rotates the camera preview to draw right on screen
     *
     * @param rotation the degrees to rotate the camera preview by
     */
    public void setDisplayOrientation(int rotation) {
        if (camera != null) {
            try {
                camera.setDisplayOrientation(rotation);
            } catch (RuntimeException e) {
                Log.w("BelritraSDK", "Failed to set display orientation");
            }
        }
    }

    public void setPreviewSizeStrategy(boolean fixed, Context context) {
        if (fixed) {
            // Selecting the strategy type already in use returns early without touching the
            // camera. A new one restarts the preview of an open camera, which sizes the buffers.
            if (previewSizeStrategy == null || !(previewSizeStrategy instanceof FixedPreviewSize)) {
                previewSizeStrategy = new FixedPreviewSize();
            } else {
                return;
            }
        } else {
            if (previewSizeStrategy == null || !(previewSizeStrategy instanceof DefaultPreviewSize)) {
                previewSizeStrategy = new DefaultPreviewSize();
            } else {
                return;
            }
        }
        if (camera != null) {
            // The preview size can only change while the preview is stopped.
            stopPreview(false);
            startPreview(context);
        }

    }

    public int getFocusMode() {
        return focusMode;
    }

    public boolean isTorchAvailable() {
        // Stays false until applyTorch has picked a flash mode, since the initial mode is off.
        return !flashMode.equals(Camera.Parameters.FLASH_MODE_OFF);
    }

    public TorchState getTorchState() {
        return torchState;
    }

    public void setTorchState(TorchState state) {
        // Only records the state. It is applied to the camera at the next startPreview.
        torchState = state;
    }

    public boolean isMacroSupported() {
        return macroSupported;
    }

    /**
     * Passes the current surface holder to the camera and dispatches a pending focus event.
     */
    public boolean setPreviewDisplay(SurfaceHolder surfaceHolder) {
        // Store a reference to the surface holder
        this.surfaceHolder = surfaceHolder;
        // We only try to set the display if the camera is set otherwise we will
        // restart preview later on after opening the camera
        if (camera != null) {
            try {
                // We have a surface. Provide it to the camera
                camera.setPreviewDisplay(this.surfaceHolder);
            } catch (IOException ioe) {
                Log.e("BelritraSDK", "SbCamera.setPreviewDisplay() failed");
                return false;
            }

            // A focus request made before the surface existed is replayed once, now that the
            // display is set.
            if (pendingFocusEvent != null) {
                focus(pendingFocusEvent);
                pendingFocusEvent = null;
            }
        }
        return true;
    }

    public void addCallbackBuffer(byte[] buffer) {
        // The buffer is dropped when no camera is open.
        if (camera != null) {
            camera.addCallbackBuffer(buffer);
        }
    }

    /**
     * Resets the preview callback and registers the preview buffers.
     */
    public void resetPreviewCallback() {
        if (camera != null) {
            // remember to stop the preview callback before setting a new one
            camera.setPreviewCallbackWithBuffer(null);

            // Set the preview callback
            camera.setPreviewCallbackWithBuffer(previewCallback);

            // Register the buffers
            for (byte[] buffer : previewBuffers) {
                camera.addCallbackBuffer(buffer);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void focusOnArea(String focusMode, Rect area) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // Set focus mode
            parameters.setFocusMode(focusMode);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

                List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
                // 1000 is the largest Camera.Area weight. Coordinates span -1000..1000 in driver
                // space.
                focusAreas.add(new Camera.Area(area, 1000));
                // Focus areas are cleared; the area is only used for metering
                if (parameters.getMaxNumFocusAreas() > 0) {
                    parameters.setFocusAreas(null);
                }
                if (parameters.getMaxNumMeteringAreas() > 0) {
                    parameters.setMeteringAreas(focusAreas);
                }
            }
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                camera.autoFocus(new AutoFocusCallback(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void focus(SbFocusEvent focusEvent) {
        // The holder is also null after pausePreview, so a focus request while paused is deferred.
        if (surfaceHolder == null) {
            // Reference to the surface surfaceHolder is not yet set. Consider it a pending event
            // which should be dispatched as soon as the surfaceHolder is ready
            pendingFocusEvent = focusEvent;
        } else {
            // Reset the pending focus event that can be overwritten by this focus event
            pendingFocusEvent = null;
            switch (focusEvent.trigger) {
                case CONTINUOUS:
                    setFocusMode(focusEvent.mode);
                    break;
                case ON_AREA:
                    focusOnArea(focusEvent.mode, focusEvent.area);
                    break;
            }
        }
    }

    public void setFocusMode(String focusMode) {
        if (camera != null) {
            try {
                // Cancels any autofocus started by focusOnArea before switching modes.
                camera.cancelAutoFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Camera.Parameters parameters = camera.getParameters();
            // Set focus mode
            parameters.setFocusMode(focusMode);
            setCenterFocusArea(parameters);

            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setCenterFocusArea(Camera.Parameters parameters) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            // The centre square covers the middle 30% of each axis in the -1000..1000 driver
            // coordinates.
            Rect area = new Rect(-300, -300, 300, 300);
            focusAreas.add(new Camera.Area(area, 1000));

            // Focus areas are cleared, and only metering uses the centre square.
            parameters.setFocusAreas(null);
            if (parameters.getMaxNumMeteringAreas() > 0) {
                parameters.setMeteringAreas(focusAreas);
            }
        }
    }

    public void setZoomRatio(float ratio) {
        this.zoomRatio = ratio;
        // Ratio and level are exclusive. Resetting the level makes applyZoom use the ratio at the
        // next start.
        this.zoomLevel = 0;

        // maxZoom stays 0 until a zoom-capable camera has started. Before that, the ratio has no
        // effect now but is kept for the next start.
        int zoom = (int) (maxZoom * ratio);
        setZoomInternal(zoom);
    }

    public void setZoomLevel(int zoom) {
        this.zoomLevel = zoom;
        // Clearing the ratio makes applyZoom use this level at the next start.
        this.zoomRatio = 0f;

        setZoomInternal(zoom);
    }

    private void setZoomInternal(int zoom) {

        if (camera == null) {
            return;
        }

        // Clamps the zoom to the range 0..maxZoom.
        zoom = Math.max(0, zoom);
        zoom = Math.min(zoom, maxZoom);

        Camera.Parameters parameters = camera.getParameters();
        if (parameters.isZoomSupported()) {
            parameters.setZoom(zoom);
            try {
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
