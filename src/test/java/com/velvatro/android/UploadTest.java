/*
 * Tests TFImageUploadActivity as it is reached from the page bridge, from a router link and from
 * the gallery's add button. Each test builds the upload activity from the intent the controller
 * started and answers its source dialog. It then hands back the chooser, crop and FeatherActivity
 * results with receiveResult, in the order the activity asks for them. Finally it checks the
 * uploads the backend stored and the fileUploadDidStart and fileUploadDidFinish scripts the page
 * received. DeviceMediaProvider is installed before each test so that picked media resolves, and
 * because uploads pile up on the backend, tests read the latest one or compare counts.
 */
package com.velvatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.aviary.android.feather.sdk.FeatherActivity;
import com.soundcloud.android.crop.CropImageActivity;
import com.velvatro.android.gallery.GalleryItem;
import com.velvatro.android.image.TFImageUploadActivity;
import com.velvatro.android.stack_controller.GalleryFragment;
import com.velvatro.android.stack_controller.JsBridge;
import com.velvatro.android.stack_controller.VPStackController;
import com.velvatro.android.views.VPButton;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest extends AppTestBase {
    /**
     * The upload path that tests hold, refuse and accept on the backend, so its state has to be
     * restored before another test uses it.
     */
    private static final String PHOTOS = "/mobile/venues/bobmarley/photos";

    @Before
    public void installMediaStore() {
        DeviceMediaProvider.install();
    }

    /** A photo in the device's gallery, as the picker hands it over. */
    private static Uri galleryPhoto(int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour with a green channel of 155, which the gallery test checks again after
        // the JPEG round trip.
        bitmap.eraseColor(Color.rgb(0, 155, 72));
        // Written to a temporary PNG and returned as a file Uri, the form a picker result takes
        // here.
        File file = File.createTempFile("picked", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private static ActivityController<TFImageUploadActivity> openUpload(Intent intent, boolean yes) {
        ActivityController<TFImageUploadActivity> upload = Robolectric.buildActivity(TFImageUploadActivity.class, intent).setup();
        // setup shows the source dialog, so the latest alert is that dialog; yes presses the
        // positive button and no the negative, and runFor lets the click's work run.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        runFor(10);
        return upload;
    }

    /** Picks the photo, lets the editor stand-in hand it back, and so starts the upload. */
    private static void pickAndEdit(ActivityController<TFImageUploadActivity> upload, Uri photo) {
        IntentForResult chooser = shadowOf(upload.get()).getNextStartedActivityForResult();
        // The chooser's request is answered with RESULT_OK and the photo as its data.
        shadowOf(upload.get()).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(photo));
        runFor(10);
        // With no crop requested, the next request after the chooser is the editor.
        finishEditor(upload);
    }

    private static void finishEditor(ActivityController<TFImageUploadActivity> upload) {
        IntentForResult edit = shadowOf(upload.get()).getNextStartedActivityForResult();
        assertEquals(FeatherActivity.class.getName(), edit.intent.getComponent().getClassName());
        // FeatherActivity is built and set up, and the result it holds after setup is handed back
        // as though it had finished.
        FeatherActivity editor = Robolectric.buildActivity(FeatherActivity.class, edit.intent).setup().get();
        shadowOf(upload.get()).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        runFor(10);
    }

    private static String finished(WebView page) {
        // Returns the last fileUploadDidFinish script, or an empty string when there is none, so
        // tests can wait for it and compare it whole.
        return scripts(page).stream().filter(s -> s.contains("ch.fileUploadDidFinish")).reduce((a, b) -> b).orElse("");
    }

    private static String lastUpload() {
        // Taken as the most recent upload, which is the one the calling test has just waited for.
        return backend.uploads().get(backend.uploads().size() - 1);
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The picture stored at the upload URL, which must be a JPEG. */
    private static java.awt.image.BufferedImage sentJpeg(String url) throws Exception {
        byte[] jpeg = download(url);
        // The first two bytes must be FF D8, the JPEG start-of-image marker, before the data is
        // decoded with ImageIO.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        return ImageIO.read(new ByteArrayInputStream(jpeg));
    }

    @Test
    public void aPagePhotoIsCroppedEditedAndUploadedAsJpeg() throws Exception {
        VPStackController controller = launch();
        WebView page = controller.findTopWebFragment().getWebView();
        // The last two arguments are checked at the end against the sent picture, whose width and
        // height must be in proportion 4 to 3.
        bridge(page).showSelectPhoto(backend.baseUrl() + PHOTOS, true, true, 4, 3);
        ActivityController<TFImageUploadActivity> upload = openUpload(shadowOf(controller).getNextStartedActivity(), true);

        IntentForResult chooser = shadowOf(upload.get()).getNextStartedActivityForResult();
        shadowOf(upload.get()).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(galleryPhoto(400, 400)));
        runFor(10);
        // Because cropping was asked for, the request after the chooser is CropImageActivity.
        IntentForResult crop = shadowOf(upload.get()).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        View done = cropper.findViewById(com.soundcloud.android.crop.R.id.btn_done);
        // Done works once the crop rectangle is up, which the crop screen sets up in the background.
        waitFor("crop", () -> {
            done.performClick();
            return cropper.isFinishing();
        });
        shadowOf(upload.get()).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        runFor(10);
        finishEditor(upload);

        waitFor("upload", () -> !finished(page).isEmpty());
        assertTrue(scripts(page).contains("javascript:$(document).trigger('ch.fileUploadDidStart');"));
        String url = lastUpload();
        // The success event carries the URL the backend stored, which is then downloaded and
        // checked.
        assertEquals("javascript:$(document).trigger('ch.fileUploadDidFinish', [true, false, true, '" + url + "'] );", finished(page));
        java.awt.image.BufferedImage sent = sentJpeg(url);
        // 4*height must equal 3*width to within 4; for example 400x300 gives 1200 on both sides.
        assertEquals(4 * sent.getHeight(), 3 * sent.getWidth(), 4);
    }

    @Test
    public void cancellingAtTheSourceDialogReachesThePageAsCancelled() {
        VPStackController controller = launch();
        WebView page = controller.findTopWebFragment().getWebView();
        bridge(page).showSelectPhoto(backend.baseUrl() + PHOTOS, false, true);
        ActivityController<TFImageUploadActivity> upload = openUpload(shadowOf(controller).getNextStartedActivity(), false);
        runFor(50);
        // Answering no finishes the upload activity and reports a cancellation with an empty URL
        // to the page.
        assertTrue(upload.get().isFinishing());
        assertEquals("javascript:$(document).trigger('ch.fileUploadDidFinish', [false, true, true, ''] );", finished(page));
    }

    @Test
    public void aVideoFromARouterLinkIsPostedAsItIs() throws Exception {
        VPStackController controller = launch();
        // The upload URL is URL-encoded because it is a query parameter of the router link; the
        // controller starts the upload for a result.
        VPAppDelegate.handleUrl("bobmarley://imageUpload?select_video=true&upload_url=" + java.net.URLEncoder.encode(backend.baseUrl() + "/mobile/venues/bobmarley/videos", "UTF-8"));
        IntentForResult started = shadowOf(controller).getNextStartedActivityForResult();
        assertEquals(686, started.requestCode);
        ActivityController<TFImageUploadActivity> upload = openUpload(started.intent, true);

        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), "a short clip of the show".getBytes());
        IntentForResult chooser = shadowOf(upload.get()).getNextStartedActivityForResult();
        // Counted before the result is delivered, so the wait detects exactly one new upload.
        int uploads = backend.uploads().size();
        shadowOf(upload.get()).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(clip)));
        runFor(10);
        waitFor("video upload", () -> backend.uploads().size() == uploads + 1);
        // A video skips crop and editor: the file's bytes are posted unchanged and keep their .mp4
        // extension.
        assertTrue(lastUpload().endsWith(".mp4"));
        assertEquals("a short clip of the show", new String(download(lastUpload())));
    }

    @Test
    public void thePageSeesTheUploadGoingAndCanCancelIt() throws Exception {
        VPStackController controller = launch();
        WebView page = controller.findTopWebFragment().getWebView();
        JsBridge ch = bridge(page);
        // Holding the path keeps the backend from answering, so the upload stays in progress while
        // the page queries it; the finally releases it even when an assertion fails.
        backend.hold(PHOTOS);
        try {
            ch.showSelectPhoto(backend.baseUrl() + PHOTOS, false, true);
            pickAndEdit(openUpload(shadowOf(controller).getNextStartedActivity(), true), galleryPhoto(300, 200));
            // A progress of 100 means the body has been written while the answer is still held, so
            // the upload still counts as running.
            waitFor("body written", () -> ch.currentFileUploadProgress() == 100);
            assertTrue(ch.isUploadingFile());
            assertTrue(Long.parseLong(ch.currentFileUploadSize()) > 0);
            ch.cancelFileUpload();
        } finally {
            backend.release(PHOTOS);
        }
        waitFor("cancelled", () -> !ch.isUploadingFile());
        // After cancelling, the progress resets to 0 and no finish event reaches the page.
        assertEquals(0, ch.currentFileUploadProgress());
        assertEquals("", finished(page));
    }

    @Test
    public void aRefusedUploadReachesThePageAsAFailure() throws Exception {
        VPStackController controller = launch();
        WebView page = controller.findTopWebFragment().getWebView();
        backend.refuse(PHOTOS);
        bridge(page).showSelectPhoto(backend.baseUrl() + PHOTOS, false, true);
        pickAndEdit(openUpload(shadowOf(controller).getNextStartedActivity(), true), galleryPhoto(300, 200));
        waitFor("failure", () -> !finished(page).isEmpty());
        // A refusal reports failure with an empty URL.
        assertEquals("javascript:$(document).trigger('ch.fileUploadDidFinish', [false, false, true, ''] );", finished(page));
        // Restores the path for later tests; this line is reached only when the assertions above
        // pass.
        backend.accept(PHOTOS);
    }

    @Test
    public void theGalleryAddButtonUploadsAndTheGalleryFetchesAgain() throws Exception {
        VPStackController controller = launch();
        // The gallery JSON's URL is encoded into the pushContentFragment link, which must push a
        // GalleryFragment.
        VPAppDelegate.handleUrl("bobmarley://pushContentFragment?contentId=" + java.net.URLEncoder.encode(backend.baseUrl() + "/mobile/venues/bobmarley/gallery.json", "UTF-8"));
        waitFor("add button", () -> controller.getTopStackFragment() instanceof GalleryFragment
                && !findAll(controller.getTopStackFragment().getView(), VPButton.class).isEmpty());
        GridView grid = findAll(controller.getTopStackFragment().getView(), GridView.class).get(0);
        // The refresh header goes back up after the first load; the upload screen opens once it is hidden.
        waitFor("header hidden", () -> grid.getTop() == 0);
        findAll(controller.getTopStackFragment().getView(), VPButton.class).get(0).performClick();

        IntentForResult started = shadowOf(controller).getNextStartedActivityForResult();
        ActivityController<TFImageUploadActivity> upload = openUpload(started.intent, true);
        int uploads = backend.uploads().size();
        // Not cropped: the editor saves the media-store photo as a JPEG file, which is posted.
        pickAndEdit(upload, DeviceMediaProvider.add(new File(galleryPhoto(300, 200).getPath())));
        waitFor("upload", () -> backend.uploads().size() == uploads + 1);
        java.awt.image.BufferedImage sent = sentJpeg(lastUpload());
        assertEquals(300, sent.getWidth());
        // Shifting by 8 and masking with 0xFF takes the green channel of the pixel at 150,100,
        // which must still be 155 to within 3 after JPEG compression.
        assertEquals(155, (sent.getRGB(150, 100) >> 8) & 0xFF, 3);

        // Passing the upload activity's result code back to the controller makes the gallery fetch
        // again, after which its last item's thumbUrl must equal the new upload.
        shadowOf(controller).receiveResult(started.intent, shadowOf(upload.get()).getResultCode(), null);
        waitFor("the photo in the gallery", () -> ((GalleryItem) grid.getAdapter().getItem(grid.getAdapter().getCount() - 1)).thumbUrl.equals(lastUpload()));
    }
}
