/*
 * Drives VPScannerActivity as a page starts it through the bridge's showScanner call, on a
 * shadowed back camera with a flash. DeviceCameraShadow records the last opened Camera and the
 * looper of the thread that opened it. Tests wait for the preview to run, then post NV21 frames
 * holding ZXing-drawn QR codes onto that looper and count the didScanBarcode scripts the page
 * receives. Setup registers the camera and clears the shadow's static state before each test.
 * Teardown takes the activity down and drains the camera thread, so no camera work from one test
 * spills into the next.
 */
package com.velvatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.industryplus.android.bobmarley.R;
import com.velvatro.android.activities.VPScannerActivity;
import com.velvatro.android.stack_controller.VPStackController;
import com.velvatro.android.views.VPButton;
import com.zenberix.scanditsdk.internal.gui.ScanView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class ScannerTest extends AppTestBase {
    /**
     * Set only by startScanner; it stays null when a test never starts the scanner, which teardown
     * checks.
     */
    private ActivityController<VPScannerActivity> scannerController;

    /** The device has a back camera with a flash. */
    @Before
    public void cameraWithFlash() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registering id 0 as a back-facing camera gives the scanner a camera to open.
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        // These shadow fields are static, so without clearing them a test would see the camera and
        // looper left by the previous one.
        DeviceCameraShadow.lastOpened = null;
        DeviceCameraShadow.callbackLooper = null;
    }

    /**
     * Leaves the scanner as a device does, and waits until the camera's thread (the scanner's
     * engine thread, which outlives the test) has handled the stop that leaving it queued there.
     */
    @After
    public void closeScanner() throws Exception {
        if (scannerController != null) {
            scannerController.pause().stop().destroy();
            if (DeviceCameraShadow.callbackLooper != null) {
                // An empty task works as a barrier: the looper handles messages in order, so it
                // runs only after the queued stop has been handled.
                onCameraThread(() -> { });
            }
        }
    }

    /** Starts the scanner the page asked for, as Android does. */
    private VPScannerActivity startScanner(Intent started) {
        // setup() takes the activity through create, start and resume, as a launch would.
        scannerController = Robolectric.buildActivity(VPScannerActivity.class, started).setup();
        return scannerController.get();
    }

    /**
     * Runs the task on the thread that opened the camera, after the work already queued there, and
     * waits until it has run.
     */
    private static void onCameraThread(Runnable task) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // A Handler on the camera's looper queues the task behind earlier messages; the finally
        // counts down even if the task throws, so the waiting thread is never left blocked by a
        // failing task.
        new Handler(DeviceCameraShadow.callbackLooper).post(() -> {
            try {
                task.run();
            } finally {
                done.countDown();
            }
        });
        // The 15 second bound turns a stuck camera thread into a failed assertion instead of a
        // hung test.
        assertTrue("camera thread did not run the task", done.await(15, TimeUnit.SECONDS));
    }

    /** A preview frame (NV21) of a white scene holding the given QR codes side by side. */
    private static byte[] frameWith(String... codes) throws Exception {
        Camera.Size size = DeviceCameraShadow.lastOpened.getParameters().getPreviewSize();
        // NV21 stores a full-resolution luminance plane followed by an interleaved chroma plane of
        // half that size, so the buffer is width*height*3/2 bytes; for example 640x480 gives
        // 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte is set to 255, which makes the luminance plane white; codes are only drawn
        // into that plane afterwards, which is the part a barcode decoder reads.
        Arrays.fill(frame, (byte) 255);
        for (int c = 0; c < codes.length; c++) {
            BitMatrix code = new MultiFormatWriter().encode(codes[c], BarcodeFormat.QR_CODE, 150, 150);
            for (int y = 0; y < 150; y++) {
                for (int x = 0; x < 150; x++) {
                    // Each 150x150 code starts 40 rows down and 20 columns in, and each further
                    // code sits 160 columns to the right (150 plus a 10-pixel gap); for example
                    // the second code's top-left pixel is row 40, column 180. Dark modules become
                    // 0 and light ones 255.
                    frame[(y + 40) * size.width + x + 20 + c * 160] = (byte) (code.get(x, y) ? 0 : 255);
                }
            }
        }
        return frame;
    }

    /**
     * Hands the camera a preview frame as a device does, on the looper of the thread that opened it
     * (so after the scan starts and pauses queued there), and waits until the app has handled it.
     */
    private static void previewFrame(String... codes) throws Exception {
        Camera camera = DeviceCameraShadow.lastOpened;
        byte[] frame = frameWith(codes);
        // The frame is built on the test thread; only the callback runs on the camera's looper, so
        // it arrives after any start or pause already queued there.
        onCameraThread(() -> shadowOf(camera).invokePreviewCallback(frame));
    }

    private static void showToCamera(String... codes) throws Exception {
        // The preview starts on the camera's thread, so the test has to wait until a camera is
        // open and previewing before a frame means anything.
        waitFor("camera preview", () -> DeviceCameraShadow.lastOpened != null && shadowOf(DeviceCameraShadow.lastOpened).isPreviewing());
        previewFrame(codes);
    }

    private static long scanned(WebView page, String code) {
        // Counts the didScanBarcode scripts for exactly this code, so tests can assert one
        // delivery and rule out duplicates.
        return scripts(page).stream().filter(s -> s.contains("ch.didScanBarcode', '" + code + "'")).count();
    }

    @Test
    public void aSingleScanAnswersThePageAndCloses() throws Exception {
        VPStackController controller = launch();
        WebView page = controller.findTopWebFragment().getWebView();
        bridge(page).showScanner(true, "");
        Intent started = shadowOf(controller).getNextStartedActivity();
        // A single scan is requested; the extra is read with a default of true, so a missing extra
        // fails as well.
        assertFalse(started.getBooleanExtra("scanner_continuous", true));
        VPScannerActivity scanner = startScanner(started);

        showToCamera("VIP-2026");
        waitFor("scan", () -> scanned(page, "VIP-2026") == 1);
        // After one successful scan, the activity finishes itself.
        assertTrue(scanner.isFinishing());

        // The one-argument overload must also ask for a single scan.
        bridge(page).showScanner(true);
        assertFalse(shadowOf(controller).getNextStartedActivity().getBooleanExtra("scanner_continuous", true));
    }

    @Test
    public void aScannerPausedWithoutBeingStoppedScansAgainOnceResumed() throws Exception {
        VPStackController controller = launch();
        WebView page = controller.findTopWebFragment().getWebView();
        bridge(page).showScanner(true, "");
        startScanner(shadowOf(controller).getNextStartedActivity());
        waitFor("camera preview", () -> DeviceCameraShadow.lastOpened != null && shadowOf(DeviceCameraShadow.lastOpened).isPreviewing());
        // This camera is kept to check its release; after resume the scanner opens a new one,
        // which showToCamera then picks up from lastOpened.
        Camera first = DeviceCameraShadow.lastOpened;

        // a dialog takes the focus for a moment
        scannerController.pause();
        // Pausing alone, without stopping, must release the camera, and resuming must bring the
        // preview back so a later frame still scans.
        waitFor("camera released", () -> shadowOf(first).isReleased());
        scannerController.resume();

        showToCamera("VIP-2027");
        waitFor("scan", () -> scanned(page, "VIP-2027") == 1);
    }

    @Test
    public void aTapFocusesTheCameraOnTheTappedSpot() throws Exception {
        VPStackController controller = launch();
        bridge(controller.findTopWebFragment().getWebView()).showScanner(true, "");
        VPScannerActivity scanner = startScanner(shadowOf(controller).getNextStartedActivity());
        waitFor("camera preview", () -> DeviceCameraShadow.lastOpened != null && shadowOf(DeviceCameraShadow.lastOpened).isPreviewing());
        Camera camera = DeviceCameraShadow.lastOpened;
        // the device meters on an area, and the preview's surface comes up
        onCameraThread(() -> {
            Camera.Parameters parameters = camera.getParameters();
            shadowOf(parameters).setMaxNumMeteringAreas(1);
            camera.setParameters(parameters);
        });
        SurfaceView preview = findAll(scanner.findViewById(R.id.scannerContainer), SurfaceView.class).get(0);
        // Robolectric does not create the surface itself, so every registered SurfaceHolder
        // callback is told that the surface exists.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        // An empty frame runs through the preview callback once, and idling the main looper
        // applies whatever that posted, all before the tap.
        previewFrame();
        shadowOf(Looper.getMainLooper()).idle();

        // the middle of the scanner, which sits below the toolbar, is the middle of the camera's picture
        ScanView overlay = findAll(scanner.findViewById(R.id.scannerContainer), ScanView.class).get(0);
        int[] at = new int[2];
        overlay.getLocationInWindow(at);
        // A positive y shows the overlay sits below the toolbar, so the tap must be placed using
        // the overlay's window position rather than the activity's origin.
        assertTrue(at[1] > 0);
        long now = SystemClock.uptimeMillis();
        scanner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                at[0] + overlay.getWidth() / 2f, at[1] + overlay.getHeight() / 2f, 0));
        // Another frame lets the camera thread handle the focus request the tap queued.
        previewFrame();
        waitFor("focus on the tapped spot", () -> shadowOf(camera).hasRequestedAutoFocus());
        Rect area = camera.getParameters().getMeteringAreas().get(0).rect;
        // Camera focus and metering areas use a -1000 to 1000 coordinate space with the picture's
        // centre at 0,0, so a tap at the overlay's centre must give a rect centred on the origin.
        assertEquals(0, area.centerX());
        assertEquals(0, area.centerY());
    }

    @Test
    public void aContinuousScanFeedsItsResultsPageAndPausesBetweenCodes() throws Exception {
        VPStackController controller = launch();
        String results = backend.baseUrl() + "/mobile/pages/results";
        bridge(controller.findTopWebFragment().getWebView()).showScanner(false, results);
        Intent started = shadowOf(controller).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("scanner_continuous", false));
        VPScannerActivity scanner = startScanner(started);
        // In continuous mode the results page loads in the scanner's own WebView.
        WebView page = scanner.findViewById(R.id.resultsWebView);
        assertEquals(results, url(page));

        runFor(500);
        // While the results page has not finished loading, the camera must not be previewing,
        // either because it is not yet open or because it is not running.
        assertTrue(DeviceCameraShadow.lastOpened == null || !shadowOf(DeviceCameraShadow.lastOpened).isPreviewing());
        // The page's load is reported by calling the WebViewClient's start and finish callbacks
        // directly; scanning begins only after that.
        shadowOf(page).getWebViewClient().onPageStarted(page, results, null);
        shadowOf(page).getWebViewClient().onPageFinished(page, results);

        showToCamera("TICKET-1", "TICKET-2");
        // Both codes in one frame must each reach the page exactly once.
        waitFor("both codes", () -> scanned(page, "TICKET-1") == 1 && scanned(page, "TICKET-2") == 1);
        // A new code right after a hit falls within the pause between codes: 500 ms later it still
        // has not reached the page.
        previewFrame("TICKET-3");
        runFor(500);
        assertEquals(0, scanned(page, "TICKET-3"));

        // After a further 2000 ms (2.5 s since the hit) the pause is over and the code scans,
        // while the continuous scanner stays open.
        runFor(2000);
        showToCamera("TICKET-3");
        waitFor("after the pause", () -> scanned(page, "TICKET-3") == 1);
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void theLightTogglesTheTorchAndDoneCloses() throws Exception {
        VPStackController controller = launch();
        bridge(controller.findTopWebFragment().getWebView()).showScanner(true, "");
        VPScannerActivity scanner = startScanner(shadowOf(controller).getNextStartedActivity());
        waitFor("camera", () -> DeviceCameraShadow.lastOpened != null);
        // The toolbar's buttons are found in layout order: Done first, then Light.
        List<VPButton> buttons = findAll(scanner.findViewById(R.id.scannerToolbar), VPButton.class);
        VPButton done = buttons.get(0);
        VPButton light = buttons.get(1);
        assertEquals("Light", light.getText().toString());

        light.performClick();
        // Each click toggles the camera's flash mode between torch and off, read back from its
        // parameters.
        waitFor("torch on", () -> Camera.Parameters.FLASH_MODE_TORCH.equals(DeviceCameraShadow.lastOpened.getParameters().getFlashMode()));
        light.performClick();
        waitFor("torch off", () -> Camera.Parameters.FLASH_MODE_OFF.equals(DeviceCameraShadow.lastOpened.getParameters().getFlashMode()));

        assertEquals("Done", done.getText().toString());
        done.performClick();
        // Done finishes the activity at once, so no wait is needed.
        assertTrue(scanner.isFinishing());
    }
}
