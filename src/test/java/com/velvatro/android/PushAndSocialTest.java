/*
 * Checks push notes and the social hooks end to end under Robolectric, against the backend that
 * AppTestBase exposes. receivePush carries a message through the receiver the manifest declares
 * and into VPPushNoteService. Depending on whether a screen is in front, the tests then look for a
 * system notification, an alert, or a JavaScript event on every page. The social tests drive the
 * app through VPAppDelegate.handleUrl links and the page bridge. Because the work is asynchronous,
 * each check waits with waitFor or runFor rather than asserting at once.
 */
package com.velvatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;

import com.facebook.Session;
import com.facebook.SessionState;
import com.industryplus.android.bobmarley.R;
import com.velvatro.android.contact.selector.VPContactSelectorActivity;
import com.velvatro.android.push_notes.VPPushNoteService;
import com.velvatro.android.stack_controller.VPStackController;
import com.velvatro.android.stack_controller.WebViewFragment;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PushAndSocialTest extends AppTestBase {

    /**
     * Builds an absolute page URL on the backend, so a push's url and a WebView's loaded URL
     * compare as plain strings; for example page("tonight") is the base URL followed by
     * "/mobile/pages/tonight".
     */
    private static String page(String name) {
        return backend.baseUrl() + "/mobile/pages/" + name;
    }

    /**
     * Delivers a GCM message the way the device does: the RECEIVE broadcast to the receiver the
     * manifest declares for it (guarded by c2dm's SEND permission), then the service it starts.
     */
    private static void receivePush(String message, String url, String extras) {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message).putExtra("url", url);
        // The "extras" key is only present when a value is given, so a push without extras carries
        // no such key at all.
        if (extras != null) {
            push.putExtra("extras", extras);
        }
        // Resolving receivers by package checks the manifest itself: exactly one receiver must
        // handle this action, and it must require the SEND permission, or the test fails before
        // anything is delivered.
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(push.setPackage(app.getPackageName()), 0);
        assertEquals(1, receivers.size());
        assertEquals("com.google.android.c2dm.permission.SEND", receivers.get(0).activityInfo.permission);
        BroadcastReceiver receiver;
        try {
            // The receiver is built reflectively from the manifest's class name through its
            // no-argument constructor; any reflective failure becomes an AssertionError, so the
            // test fails instead of throwing a checked exception.
            receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The instance is registered for the action so the ordered broadcast reaches it; the first
        // runFor lets onReceive run before unregistering, and the second lets the work it queued
        // start the service.
        app.registerReceiver(receiver, new IntentFilter(push.getAction()));
        app.sendOrderedBroadcast(push, null);
        runFor(10);
        app.unregisterReceiver(receiver);
        runFor(10);
        // The receiver's only job checked here is starting the push-note service, so the next
        // started service must be exactly that class.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(VPPushNoteService.class.getName(), service.getComponent().getClassName());
        // Robolectric records started services without running them, so the service is built from
        // the captured intent and taken through create and startCommand (flags 0, start id 1) to
        // handle the message.
        Robolectric.buildService(VPPushNoteService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void theDeviceRegistersForPushNotesOnceTheConfigHasArrived() {
        launch();
        // The backend outlives each test of the class: the registration looked for is this start's.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("VPPushNoteManager", Context.MODE_PRIVATE);
        // The supplier re-reads both the backend's registrations and the stored registration_id on
        // every call, so it only becomes present once the app has saved its id and the backend
        // holds a registration with that device_id.
        Supplier<Optional<Map<String, String>>> own = () -> backend.registrations().stream()
                .filter(r -> r.get("device_id").equals(prefs.getString("registration_id", ""))).findFirst();
        waitFor("registration", () -> own.get().isPresent());
        Map<String, String> registration = own.get().get();
        assertEquals("u-1001", registration.get("user_id"));
        assertEquals("android", registration.get("os"));
        // Rules out a match made before any real id had been stored.
        assertTrue(registration.get("device_id").length() > 0);
    }

    @Test
    public void withNoScreenInFrontAPushBecomesANotificationThatOpensItsPage() {
        // Sent before anything is launched, so no screen is in front and the service has to post a
        // notification.
        receivePush("Show starts at nine", page("tonight"), null);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor("notification", () -> !shadowOf(notifications).getAllNotifications().isEmpty());
        Notification note = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("The Venue", shadowOf(note).getContentTitle().toString());
        assertEquals("Show starts at nine", shadowOf(note).getContentText().toString());
        assertEquals(R.drawable.ic_launcher, note.icon);
        // The sound is the app's raw resource addressed by package and resource id; comparing Uri
        // objects checks the scheme, package and id together.
        assertEquals(Uri.parse("android.resource://com.industryplus.android.bobmarley/" + R.raw.clubhouse_alert), note.sound);

        // getSavedIntent exposes the intent wrapped in the PendingIntent, so tapping the
        // notification can be replayed directly.
        Intent tap = shadowOf(note.contentIntent).getSavedIntent();
        assertEquals(VPStackController.class.getName(), tap.getComponent().getClassName());
        assertEquals("load_url", tap.getAction());
        // The tap is delivered as a new intent to a controller that is already running, and the
        // controller must load the push's url in its top web fragment.
        VPStackController controller = launch();
        launcher.newIntent(tap);
        assertEquals(page("tonight"), url(controller.findTopWebFragment().getWebView()));
    }

    @Test
    public void withTheAppInFrontAPushShowsAnAlertWhoseGoOpensItsPage() {
        // Launching first puts the app in front, which makes the service show an alert instead of
        // a notification.
        VPStackController controller = launch();
        receivePush("Doors are open", page("doors"), null);
        waitFor("alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Doors are open", shadowOf(alert).getMessage().toString());
        // The positive button must push a WebViewFragment for the push's url; the wait checks both
        // the fragment type and its URL because the push happens asynchronously.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("pushed page", () -> controller.getTopStackFragment() instanceof WebViewFragment
                && url(((WebViewFragment) controller.getTopStackFragment()).getWebView()).equals(page("doors")));
    }

    @Test
    public void aPushWithExtrasReachesEveryPage() {
        VPStackController controller = launch();
        // The root page's WebView is taken before the push, to show that the event reaches a page
        // already on screen as well as the side menu.
        WebView root = controller.findTopWebFragment().getWebView();
        receivePush("Score", page("score"), "{\"home\":3}");
        // The extras JSON is inserted verbatim as the trigger's second argument, so {"home":3}
        // appears unquoted in the script.
        String expected = "javascript:$(document).trigger('ch.receivedPushNote', {\"home\":3});";
        waitFor("page event", () -> scripts(root).contains(expected));
        // Once the root page has the script, the side menu's WebView must hold the same one.
        assertTrue(scripts(sideMenu(controller)).contains(expected));
    }

    @Test
    public void facebookNeverSignsInAndTheAppCarriesOn() throws Exception {
        VPStackController controller = launch();
        VPAppDelegate.handleUrl("bobmarley://contactSelector?post_url=x");
        // The contactSelector link starts the picker for a result; Robolectric only records that
        // start, so the test builds the activity from the captured intent.
        VPContactSelectorActivity picker = Robolectric.buildActivity(VPContactSelectorActivity.class,
                shadowOf(controller).getNextStartedActivityForResult().intent).setup().get();
        ((FragmentTabHost) picker.findViewById(android.R.id.tabhost)).setCurrentTabByTag("fb");
        runFor(50);
        View facebook = picker.getSupportFragmentManager().findFragmentByTag("fb").getView();
        facebook.findViewById(R.id.loginFacebookButton).performClick();
        runFor(50);
        // Sign-in ends as CLOSED_LOGIN_FAILED here, and the fragment must then show its
        // no-Facebook layout rather than fail.
        assertEquals(SessionState.CLOSED_LOGIN_FAILED, Session.getActiveSession().getState());
        assertEquals(View.VISIBLE, facebook.findViewById(R.id.noFacebookLayout).getVisibility());

        // The story URL is URL-encoded because it sits inside the query string; with no session,
        // publishing must post nothing to the backend.
        VPAppDelegate.handleUrl("bobmarley://publishStory?storyId=" + URLEncoder.encode(backend.baseUrl() + "/mobile/stories/1", "UTF-8") + "&name=Tonight");
        runFor(50);
        assertTrue(backend.storyPosts().isEmpty());

        // A connectFacebook link without a token must post nothing; the list equality below shows
        // that only the link carrying accessToken reached the backend, together with the user id.
        VPAppDelegate.handleUrl("bobmarley://connectFacebook");
        VPAppDelegate.handleUrl("bobmarley://connectFacebook?accessToken=page-token");
        waitFor("connect", () -> !backend.facebookConnects().isEmpty());
        assertEquals(List.of("facebook_token=page-token&user_id=u-1001"), backend.facebookConnects());
    }

    @Test
    public void twitterLoginIsRefusedToThePage() throws Exception {
        VPStackController controller = launch();
        WebView root = controller.findTopWebFragment().getWebView();
        // A page calls the bridge on its own thread, not the main one.
        Thread pageThread = new Thread(() -> bridge(root).loginWithTwitter());
        // join only waits for the bridge call to return; the refusal reaches the page later as a
        // script, hence the waitFor.
        pageThread.start();
        pageThread.join();
        // The page receives false plus the exception's string form, its class name followed by its
        // message, inside the trigger's argument array.
        waitFor("refusal", () -> scripts(root).stream().anyMatch(s -> s.contains("ch.twitterDidLogin', [false, 'com.twitter.sdk.android.core.TwitterException: Twitter sign-in is not available']")));
    }
}
