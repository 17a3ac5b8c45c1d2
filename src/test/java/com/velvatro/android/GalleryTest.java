/*
 * Drives the gallery through the app's own URL router against the test backend. Each test launches
 * the stack controller, pushes a gallery or viewer with handleUrl, waits for the screen to settle,
 * then checks the grid, the viewer's paging and sharing, and failure handling. openGallery, grid
 * and title are shared lookups. They take the first matching view, so they depend on the order of
 * views in the layout.
 */
package com.velvatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.gallery.GalleryImageView;
import com.velvatro.android.gallery.GalleryItem;
import com.velvatro.android.image.TFImageView;
import com.velvatro.android.stack_controller.GalleryFragment;
import com.velvatro.android.stack_controller.ImageViewerFragment;
import com.velvatro.android.stack_controller.VPStackController;
import com.velvatro.android.tf_views.TFToolbar;
import com.velvatro.android.views.VPButton;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest extends AppTestBase {

    private GalleryFragment openGallery(VPStackController controller, String path) throws Exception {
        // The gallery's JSON address is URL-encoded into contentId so that its own colon and
        // slashes stay one query value.
        VPAppDelegate.handleUrl("bobmarley://pushContentFragment?contentId=" + URLEncoder.encode(backend.baseUrl() + path, "UTF-8"));
        // Returns only once a GalleryFragment is on top; a push that never lands fails this wait.
        waitFor("gallery", () -> controller.getTopStackFragment() instanceof GalleryFragment);
        return (GalleryFragment) controller.getTopStackFragment();
    }

    private static GridView grid(GalleryFragment gallery) {
        // The first GridView in the fragment's view; get(0) throws if there is none.
        return findAll(gallery.getView(), GridView.class).get(0);
    }

    private static String title(View screen) {
        // The screen's title is the first TextView inside the first TFToolbar.
        return findAll(findAll(screen, TFToolbar.class).get(0), TextView.class).get(0).getText().toString();
    }

    @Test
    public void theGalleryShowsItsPhotosRefreshesAndOffersAdd() throws Exception {
        VPStackController controller = launch();
        GalleryFragment gallery = openGallery(controller, "/mobile/venues/bobmarley/gallery.json");
        // The adapter count is awaited first, then three GalleryImageViews that hold drawables, so
        // both the list and the thumbnails must reach three.
        waitFor("photos", () -> grid(gallery).getAdapter().getCount() == 3);
        waitFor("thumbnails", () -> findAll(gallery.getView(), GalleryImageView.class).stream().filter(v -> v.getDrawable() != null).count() == 3);

        assertEquals("Photos", title(gallery.getView()));
        // Thumbnail URLs are expected as absolute addresses on the backend.
        assertEquals(backend.baseUrl() + "/images/thumb1.png", ((GalleryItem) grid(gallery).getAdapter().getItem(0)).thumbUrl);
        VPButton add = findAll(gallery.getView(), VPButton.class).get(0);
        assertEquals("Add", add.getText().toString());

        // Kept to detect the refetch: the later wait compares references, so only new item objects
        // count as a reload.
        Object first = grid(gallery).getAdapter().getItem(0);
        // The header goes back up after the first load; a pull starts once it is hidden.
        waitFor("header hidden", () -> grid(gallery).getTop() == 0);
        pullDown(gallery.getView().findViewById(R.id.overScrollGallery), 400);
        waitFor("fetched again", () -> grid(gallery).getAdapter().getItem(0) != first);
        // The count stays three after the refetch, so a refresh replaces the items rather than
        // appending to them.
        assertEquals(3, grid(gallery).getAdapter().getCount());
    }

    @Test
    public void photosArrivingAfterTheGalleryWasLeftAreTakenQuietly() throws Exception {
        VPStackController controller = launch();
        String path = "/mobile/venues/bobmarley/gallery.json";
        // Holding the path leaves the gallery's request unanswered while the test leaves the
        // screen.
        backend.hold(path);
        GridView grid;
        // The finally releases the path even if a wait fails, so a held request cannot stall the
        // rest of the run.
        try {
            GalleryFragment gallery = openGallery(controller, path);
            // The grid is captured before the pop, because its adapter is still read after the
            // fragment has gone.
            grid = grid(gallery);
            VPAppDelegate.handleUrl("bobmarley://popBackStack");
            waitFor("gallery left", () -> gallery.getActivity() == null);
        } finally {
            backend.release(path);
        }
        // The late answer still fills the detached grid while the controller stays at root, so it
        // is taken without pushing or failing.
        waitFor("photos", () -> grid.getAdapter().getCount() == 3);
        assertTrue(controller.isAtRoot());
    }

    @Test
    public void theViewerShowsStepsSharesAndFitsThePhoto() throws Exception {
        VPStackController controller = launch();
        GalleryFragment gallery = openGallery(controller, "/mobile/venues/bobmarley/gallery.json");
        waitFor("photos", () -> findAll(gallery.getView(), GalleryImageView.class).size() == 3);
        GridView grid = grid(gallery);
        // Clicks the second photo (position 1), which is why the viewer opens on comments/2.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor("viewer", () -> controller.getTopStackFragment() instanceof ImageViewerFragment);

        View viewer = controller.getTopStackFragment().getView();
        TFImageView image = viewer.findViewById(R.id.smartImageView);
        WebView comments = viewer.findViewById(R.id.commentsWebView);
        // The spinner turning INVISIBLE marks the photo as loaded; the matrix then differs from
        // identity because the photo has been fitted.
        waitFor("photo", () -> viewer.findViewById(R.id.activitySpinner).getVisibility() == View.INVISIBLE);
        assertFalse(image.getImageMatrix().equals(new Matrix()));
        assertEquals(backend.baseUrl() + "/mobile/pages/comments/2", url(comments));

        // Next from photo 2 shows comments/3; two steps back from there land on comments/1.
        viewer.findViewById(R.id.nextImageButton).performClick();
        assertEquals(backend.baseUrl() + "/mobile/pages/comments/3", url(comments));
        viewer.findViewById(R.id.previousImageButton).performClick();
        viewer.findViewById(R.id.previousImageButton).performClick();
        assertEquals(backend.baseUrl() + "/mobile/pages/comments/1", url(comments));

        viewer.findViewById(R.id.shareImageButton).performClick();
        // Sharing starts a chooser that wraps the real share intent in EXTRA_INTENT.
        Intent chooser = shadowOf(controller).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // After the steps the viewer is on the first photo, so the shared text is that photo's
        // page, photo1.
        assertEquals(backend.baseUrl() + "/mobile/pages/photo1", share.getStringExtra(Intent.EXTRA_TEXT));

        // Opened again, the photo comes from memory before the new viewer is laid out.
        controller.popBackStack();
        // Uses the grid from before the viewer opened; clicking position 1 again pushes a new
        // viewer.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        waitFor("viewer again", () -> controller.getTopStackFragment() instanceof ImageViewerFragment);
        TFImageView again = controller.getTopStackFragment().getView().findViewById(R.id.smartImageView);
        // The second viewer is a new view instance that already holds a drawable.
        assertTrue(again != image && again.getDrawable() != null);
        // Fitting waits for layout, so the matrix leaves identity only later.
        waitFor("photo fitted", () -> !again.getImageMatrix().equals(new Matrix()));
    }

    @Test
    public void steppingFromAPhotoWithoutCommentsShowsTheNextPhotosComments() throws Exception {
        VPStackController controller = launch();
        GalleryFragment gallery = openGallery(controller, "/mobile/venues/garden-lounge/gallery.json");
        waitFor("photos", () -> findAll(gallery.getView(), GalleryImageView.class).size() == 2);
        // Opens the first of the venue's two photos, which has no comments.
        grid(gallery).performItemClick(grid(gallery).getChildAt(0), 0, 0);
        waitFor("viewer", () -> controller.getTopStackFragment() instanceof ImageViewerFragment);

        View viewer = controller.getTopStackFragment().getView();
        WebView comments = viewer.findViewById(R.id.commentsWebView);
        // With no comments the comments view is GONE rather than showing an empty page.
        assertEquals(View.GONE, comments.getVisibility());
        viewer.findViewById(R.id.nextImageButton).performClick();
        // The second photo's comments are comments/1: the comment id does not follow the photo's
        // position, and the view shows again.
        assertEquals(backend.baseUrl() + "/mobile/pages/comments/1", url(comments));
        assertEquals(View.VISIBLE, comments.getVisibility());
    }

    @Test
    public void anImageThatFailsToLoadShowsTheToastAndPopsTheViewer() throws Exception {
        VPStackController controller = launch();
        // pushItemFragment opens the viewer straight on an image address that the backend does not
        // serve.
        VPAppDelegate.handleUrl("bobmarley://pushItemFragment?itemUrl=" + URLEncoder.encode(backend.baseUrl() + "/images/missing.png", "UTF-8"));
        waitFor("viewer", () -> controller.getTopStackFragment() instanceof ImageViewerFragment);
        // The viewer pops itself after the failure, and the toast is checked once the controller
        // is back at root.
        waitFor("pop", controller::isAtRoot);
        assertEquals("Failed to load image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGalleryThatAnswers404LeavesAnEmptyGrid() throws Exception {
        VPStackController controller = launch();
        GalleryFragment gallery = openGallery(controller, "/mobile/venues/bobmarley/missing.json");
        // A 404 still sets the toolbar title to "The Venue", which is how the test knows the
        // answer has arrived.
        waitFor("answer", () -> title(gallery.getView()).equals("The Venue"));
        assertEquals(0, grid(gallery).getAdapter().getCount());
        // No Add button appears when the gallery failed to load.
        assertTrue(findAll(gallery.getView(), VPButton.class).isEmpty());
    }
}
