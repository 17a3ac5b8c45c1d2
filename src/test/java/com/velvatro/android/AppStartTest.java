/*
 * Checks a normal start and a failed banner download. A normal start applies the backend's config:
 * the side menu URL and background, the tab titles and their order, the toolbar colours and the
 * banner logo. For the failed download, a one-shot local server promises 4096 bytes, sends 100 and
 * then closes. The test expects the failure to be reported through EventBus and the stored banner
 * version to stay unchanged.
 */
package com.velvatro.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvatro.android.network.TFNetwork;
import com.velvatro.android.stack_controller.VPStackController;
import com.velvatro.android.tabbar.TabBarItem;
import com.velvatro.android.tf_views.TFToolbar;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppTestBase {

    @Test
    public void startsOnTheConfiguredPagesWithTheConfigStyle() {
        // launch() returns only after this start's config is in effect, so the assertions below
        // see config values and not defaults.
        VPStackController controller = launch();

        assertEquals(backend.baseUrl() + "/mobile/venues/bobmarley/menu", url(sideMenu(controller)));
        assertEquals(Color.rgb(33, 33, 33), shadowOf(sideMenu(controller)).getBackgroundColor());

        List<String> titles = new ArrayList<>();
        // findAll walks the view tree in child order, so this list also checks the order of the
        // tabs.
        for (TabBarItem item : findAll(controller.getMenuBar(), TabBarItem.class)) {
            titles.add(item.getItemData().title);
        }
        assertEquals(List.of("Home", "Gallery", "Chat"), titles);

        TFToolbar toolbar = findAll(controller.findTopWebFragment().getView(), TFToolbar.class).get(0);
        // The logo version reaching 2 marks the config's banner as stored. The logo view is then
        // expected to show the store's banner file.
        waitFor("banner", () -> VPAppDelegate.venueStore.getLogoVersion() == 2);
        ImageView logo = findAll(toolbar, ImageView.class).get(0);
        assertEquals(View.VISIBLE, logo.getVisibility());
        // Compares the file path the bitmap was decoded from with the store's banner file.
        assertEquals(VPAppDelegate.venueStore.getBannerFile().getPath(), shadowOf(((BitmapDrawable) logo.getDrawable()).getBitmap()).getCreatedFromPath());
        assertEquals(Color.rgb(183, 28, 28), ((ColorDrawable) toolbar.getBackground()).getColor());
        assertEquals(Color.rgb(255, 255, 255), findAll(toolbar, TextView.class).get(0).getCurrentTextColor());
    }

    /** Records how each banner download ended. */
    public static class BannerDownloads {
        /**
         * Holds each event's shouldUpdate() in arrival order; the synchronized list guards adds
         * and reads made on different threads.
         */
        final List<Boolean> ended = Collections.synchronizedList(new ArrayList<>());

        /**
         * EventBus finds this method by its name and calls it on the main thread. Delivery
         * therefore happens while waitFor runs the main looper.
         */
        public void onEventMainThread(BannerDownloadEvent event) {
            ended.add(event.shouldUpdate());
        }
    }

    @Test
    public void aBannerDownloadThatBreaksOffIsNotKept() throws Exception {
        launch();
        // Waits for the first banner (version 2) so the failed version 3 download starts from a
        // known baseline.
        waitFor("banner", () -> VPAppDelegate.venueStore.getLogoVersion() == 2);
        BannerDownloads downloads = new BannerDownloads();
        EventBus.getDefault().register(downloads);
        // Port 0 asks the system for any free port. The socket accepts on loopback only, with a
        // backlog of 1.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket connection = server.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.US_ASCII));
                    // Reads request lines until the blank line that ends the HTTP headers, so the
                    // reply goes out only after the full request has arrived.
                    while (!request.readLine().isEmpty()) {
                    }
                    // The reply promises 4096 bytes but carries 100. Closing the socket at the end
                    // of the try block then cuts the body short.
                    connection.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\n" + "x".repeat(100)).getBytes(StandardCharsets.US_ASCII));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }).start();
            // Hands the app a config with a newer banner version whose URL points at the local
            // server, as if a fresh config had arrived.
            TFNetwork.getInstance().applyVenueJson(new JSONObject().put("banner_version", 3)
                    .put("banner_url_retina", "http://127.0.0.1:" + server.getLocalPort() + "/banner.png"));
            // The wait stays inside the try block, so the server socket is open until the download
            // has ended.
            waitFor("the download to end", () -> !downloads.ended.isEmpty());
        } finally {
            // Unregistering in finally keeps a timed-out wait from leaving the subscriber on the
            // default bus for later tests.
            EventBus.getDefault().unregister(downloads);
        }
        // There is exactly one event, it reports no update, and the logo version is still 2: the
        // partial file was not adopted.
        assertEquals(List.of(false), downloads.ended);
        assertEquals(2, VPAppDelegate.venueStore.getLogoVersion());
    }
}
