/*
 * Exercises the stack controller's navigation end to end: tabs, deep links and intents, the side
 * menu, pushed venue pages, the in-app browser, the video viewer, messages between pages, location
 * and the URL router. Pages live on the test backend under /mobile/pages/. They are checked
 * through the URLs and scripts that the WebView shadow records, and the JsBridge is called
 * directly, as a page script would call it. settle() runs the clock for one second for steps that
 * have no state to poll.
 */
package com.velvatro.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.activities.ChatFragment;
import com.velvatro.android.activities.VPChildBrowserActivity;
import com.velvatro.android.activities.VPVideoViewerActivity;
import com.velvatro.android.image.TFScalingImageView;
import com.velvatro.android.overscroll.spinner.LoadingView;
import com.velvatro.android.stack_controller.GalleryFragment;
import com.velvatro.android.stack_controller.JsBridge;
import com.velvatro.android.stack_controller.VPStackController;
import com.velvatro.android.stack_controller.WebViewFragment;
import com.velvatro.android.tabbar.BadgeView;
import com.velvatro.android.tabbar.TabBarItem;
import com.velvatro.android.tf_views.TFToolbar;
import com.velvatro.android.views.VPButton;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTestBase {

    private static String enc(String value) throws Exception {
        // UTF-8 form encoding, so a page URL can sit inside another URL's query.
        return URLEncoder.encode(value, "UTF-8");
    }

    private static String page(String name) {
        return backend.baseUrl() + "/mobile/pages/" + name;
    }

    private static WebView topWebView(VPStackController controller) {
        // The cast throws ClassCastException when the top fragment is not a WebViewFragment.
        return ((WebViewFragment) controller.getTopStackFragment()).getWebView();
    }

    private static void settle() {
        runFor(1000);
    }

    @Test
    public void tabsOpenTheirActionsAndTheBridgeSelectsAndBadgesThem() {
        VPStackController controller = launch();
        // Tab positions as this test uses them: 0 opens home, 1 opens the gallery.
        List<TabBarItem> tabs = findAll(controller.getMenuBar(), TabBarItem.class);

        tabs.get(1).performClick();
        waitFor("gallery", () -> controller.getTopStackFragment() instanceof GalleryFragment);
        // The tab hands its gallery JSON address to the fragment as the photoURL argument.
        assertEquals(backend.baseUrl() + "/mobile/venues/bobmarley/gallery.json", controller.getTopStackFragment().getArguments().getString("photoURL"));
        // The gallery's photos arrive before the test leaves it.
        waitFor("gallery loaded", () -> !findAll(controller.getTopStackFragment().getView(), VPButton.class).isEmpty());

        tabs.get(0).performClick();
        waitFor("home page", () -> controller.getTopStackFragment() instanceof WebViewFragment);
        assertEquals(page("home"), url(topWebView(controller)));

        // Selecting tab 2 from the page repaints the labels: the selected one in rgb(255,193,7),
        // the others in rgb(189,189,189).
        bridge(topWebView(controller)).setSelectedTabBarIndex(2);
        settle();
        List<TabBarItem> updated = findAll(controller.getMenuBar(), TabBarItem.class);
        assertEquals(Color.rgb(255, 193, 7), ((TextView) updated.get(2).getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.rgb(189, 189, 189), ((TextView) updated.get(0).getChildAt(0)).getCurrentTextColor());

        // Badge "3" on tab index 1 of main_context. Exactly one BadgeView appears, and its parent
        // is that tab's item.
        bridge(topWebView(controller)).setTabBarItemBadge("main_context", 1, "3");
        settle();
        List<BadgeView> badges = findAll(controller.getMenuBar(), BadgeView.class);
        assertEquals(1, badges.size());
        assertEquals("3", badges.get(0).getText().toString());
        assertSame(findAll(controller.getMenuBar(), TabBarItem.class).get(1), badges.get(0).getParent());
    }

    @Test
    public void deepLinksAndIntentsReachTheirPages() throws Exception {
        VPStackController controller = launch();

        // newIntent delivers the link to the running activity; the title parameter is not checked.
        launcher.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("bobmarley://pushWebPage?url=" + enc(page("deep")) + "&title=Deep")));
        waitFor("deep link page", () -> url(topWebView(controller)).equals(page("deep")));

        // load_url loads the given url into the top page in place.
        launcher.newIntent(new Intent("load_url").putExtra("url", page("loaded")));
        settle();
        assertEquals(page("loaded"), url(topWebView(controller)));

        // pop_to_root empties the stack down to the root, then loads the given url into the root
        // page.
        launcher.newIntent(new Intent("pop_to_root").putExtra("url", page("again")));
        settle();
        assertTrue(controller.isAtRoot());
        assertEquals(page("again"), url(topWebView(controller)));
    }

    @Test
    public void theSideMenuOpensClosesReloadsAndRunsScripts() {
        VPStackController controller = launch();
        // Two levels above the menu bar is the content view, which slides aside when the side menu
        // opens.
        View content = (View) controller.getMenuBar().getParent().getParent();
        WebView menu = sideMenu(controller);

        // The menu key opens the side menu, which moves the content left, to a negative
        // translationX.
        controller.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        settle();
        assertTrue(content.getTranslationX() < 0);
        // Back is consumed (true) while the menu is open, and it closes the menu instead of
        // leaving.
        assertTrue(controller.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        settle();
        assertEquals(0f, content.getTranslationX(), 0f);

        JsBridge page = bridge(topWebView(controller));
        page.showSideMenu();
        settle();
        assertTrue(content.getTranslationX() < 0);
        // Opening the menu from the bridge reloads the side menu's WebView exactly once.
        assertEquals(1, shadowOf(menu).getReloadInvocations());
        page.hideSideMenu();
        settle();
        assertEquals(0f, content.getTranslationX(), 0f);

        // Blanking the menu first shows that refreshSideMenu loads the venue's menu address rather
        // than keeping the old page.
        menu.loadUrl("about:blank");
        page.refreshSideMenu();
        settle();
        assertEquals(backend.baseUrl() + "/mobile/venues/bobmarley/menu", url(menu));
        page.evalStringInSideMenu("highlight('news')");
        settle();
        // The script arrives as a "javascript:" URL, so it lands in the shadow's script list and
        // not in its pages.
        assertEquals("javascript:highlight('news')", scripts(menu).get(scripts(menu).size() - 1));
    }

    @Test
    public void aPushedVenuePageHasItsStyleGoesBackReloadsAndShowsOffline() throws Exception {
        VPStackController controller = launch();
        // contextId picks the venue, whose style colours the toolbar rgb(46,125,50); allowBack
        // lets the closing back press pop the page.
        VPAppDelegate.handleUrl("bobmarley://pushWebPage?contextId=garden-lounge&url=" + enc(page("lounge")) + "&title=Lounge&allowBack=true");
        // The null check covers the moments before the push lands, when there may be no top
        // fragment.
        waitFor("lounge page", () -> controller.getTopStackFragment() != null && url(topWebView(controller)).equals(page("lounge")));

        WebViewFragment lounge = (WebViewFragment) controller.getTopStackFragment();
        TFToolbar toolbar = findAll(lounge.getView(), TFToolbar.class).get(0);
        assertEquals(Color.rgb(46, 125, 50), ((ColorDrawable) toolbar.getBackground()).getColor());

        // Counts page loads, because the pull must reload through loadUrl and add exactly one.
        int loads = pages(lounge.getWebView()).size();
        pullDown(lounge.getView().findViewById(R.id.overScrollWvLayout), 400);
        settle();
        assertEquals(loads + 1, pages(lounge.getWebView()).size());

        View offline = lounge.getView().findViewById(R.id.noInternetMessage);
        shadowOf((ConnectivityManager) controller.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, error -2 (WebViewClient.ERROR_HOST_LOOKUP) shows the offline
        // message; a later page start hides it.
        shadowOf(lounge.getWebView()).getWebViewClient().onReceivedError(lounge.getWebView(), -2, "offline", page("lounge"));
        assertEquals(View.VISIBLE, offline.getVisibility());
        shadowOf(lounge.getWebView()).getWebViewClient().onPageStarted(lounge.getWebView(), page("lounge"), null);
        assertEquals(View.GONE, offline.getVisibility());

        // Back pops the lounge page and returns to root.
        controller.onBackPressed();
        settle();
        assertTrue(controller.isAtRoot());
    }

    @Test
    public void theInAppBrowserOpensFromAColdDeepLinkClosesPopsOutAndReloads() throws Exception {
        // Cold start: the link is in the launching intent, so setup() handles it while the
        // activity is created.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bobmarley://childBrowser?first_url=" + enc(page("browse"))));
        launcher = Robolectric.buildActivity(VPStackController.class, link).setup();
        VPStackController controller = launcher.get();
        IntentForResult fromPage = shadowOf(controller).getNextStartedActivityForResult();
        // The browser is started for result with request code 686, while the controller itself
        // stays at root.
        assertEquals(686, fromPage.requestCode);
        assertTrue(controller.isAtRoot());
        Intent started = fromPage.intent;
        assertEquals(VPChildBrowserActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric does not launch started activities, so the browser is built from the very
        // intent the controller started.
        ActivityController<VPChildBrowserActivity> browser = Robolectric.buildActivity(VPChildBrowserActivity.class, started).setup();
        WebView webView = findAll(browser.get().getWindow().getDecorView(), WebView.class).get(0);
        assertEquals(page("browse"), url(webView));

        pullDown(browser.get().findViewById(R.id.overScrollBrowser), 400);
        settle();
        // Pull-to-refresh in the browser reloads the page rather than calling loadUrl, so the
        // reload count shows it.
        assertEquals(1, shadowOf(webView).getReloadInvocations());

        // Pop-out hands the current page to an outside ACTION_VIEW.
        browser.get().findViewById(R.id.popoutButton).performClick();
        Intent outside = shadowOf(browser.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(page("browse"), outside.getDataString());

        browser.get().findViewById(R.id.doneButton).performClick();
        assertTrue(browser.get().isFinishing());
    }

    @Test
    public void theVideoViewerPlaysItsUrlAndClosesWithoutOne() throws Exception {
        VPStackController controller = launch();
        VPAppDelegate.handleUrl("bobmarley://videoViewer?vidURL=" + enc(backend.baseUrl() + "/audio/track1.mp3"));
        // The viewer is started for result, and the test builds it from that intent.
        Intent started = shadowOf(controller).getNextStartedActivityForResult().intent;
        VPVideoViewerActivity viewer = Robolectric.buildActivity(VPVideoViewerActivity.class, started).setup().get();
        assertEquals(backend.baseUrl() + "/audio/track1.mp3", shadowOf((VideoView) viewer.findViewById(R.id.videoView)).getVideoURIString());

        // An empty vidURL makes the viewer finish at once.
        VPVideoViewerActivity empty = Robolectric.buildActivity(VPVideoViewerActivity.class, new Intent(controller, VPVideoViewerActivity.class).putExtra("vidURL", "")).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void aPageMessageReachesEveryOpenPageAndTheChatPageHidesTheKeyboard() throws Exception {
        VPStackController controller = launch();
        WebView root = topWebView(controller);
        VPAppDelegate.handleUrl("bobmarley://pushActivityFragment?url=" + enc(page("chat")) + "&title=Chat");
        waitFor("chat", () -> controller.getTopStackFragment() instanceof ChatFragment);
        WebView chat = findAll(controller.getTopStackFragment().getView(), WebView.class).get(0);

        // The message reaches the root page, the chat page and the side menu as a jQuery trigger
        // named ch.<name>, with the JSON argument passed verbatim.
        bridge(chat).propagateMessage("scoreChanged", "{\"home\":2}");
        settle();
        String expected = "javascript:$(document).trigger('ch.scoreChanged', {\"home\":2});";
        assertTrue(scripts(root).contains(expected));
        assertTrue(scripts(chat).contains(expected));
        assertTrue(scripts(sideMenu(controller)).contains(expected));

        View input = controller.getTopStackFragment().getView().findViewById(R.id.textFeild);
        InputMethodManager keyboard = (InputMethodManager) controller.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is shown first so that hideKeyboard's effect can be seen.
        keyboard.showSoftInput(input, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        bridge(chat).hideKeyboard();
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }

    @Test
    public void thePageGetsTheUserLocationAndCanOpenTheSettings() {
        VPStackController controller = launch();
        LocationManager locations = (LocationManager) controller.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled and given a last known fix, so the request can be answered at once.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.0179);
        fix.setLongitude(-76.8099);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        WebView root = topWebView(controller);
        bridge(root).currentUserLocation();
        waitFor("location", () -> scripts(root).stream().anyMatch(s -> s.contains("ch.gotUserLocation")));
        // The trigger's array reads success, timeout, latitude, longitude; afterwards no update
        // listener is left registered.
        assertTrue(scripts(root).contains("javascript:$(document).trigger('ch.gotUserLocation', [true, false, 18.0179, -76.8099] );"));
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());

        // No fix at all within the wait: the page is told that the request timed out.
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        bridge(root).currentUserLocation();
        // A timeout answers with [false, true] and zero coordinates.
        waitFor("timeout", () -> scripts(root).contains("javascript:$(document).trigger('ch.gotUserLocation', [false, true, 0.0, 0.0] );"));

        bridge(root).openGpsSettings();
        // openGpsSettings starts the location source settings screen.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(controller).getNextStartedActivity().getAction());
    }

    @Test
    public void toolbarButtonsSitAtTheirSides() throws Exception {
        VPStackController controller = launch();
        VPAppDelegate.handleUrl("bobmarley://pushContentFragment?contentId=" + enc(backend.baseUrl() + "/mobile/venues/bobmarley/gallery.json"));
        // Waits for the Add button as well, because it is absent until the gallery has its answer.
        waitFor("gallery add button", () -> controller.getTopStackFragment() instanceof GalleryFragment
                && !findAll(controller.getTopStackFragment().getView(), VPButton.class).isEmpty());
        VPButton add = findAll(controller.getTopStackFragment().getView(), VPButton.class).get(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) add.getLayoutParams();
        // The button is pinned to the right and centred vertically in its RelativeLayout.
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.CENTER_VERTICAL]);
    }

    @Test
    public void theToolbarLogoStaysCentredWhenTheWindowNarrows() {
        VPStackController controller = launch();
        TFScalingImageView logo = findAll(controller.findTopWebFragment().getView(), TFScalingImageView.class).get(0);
        waitFor("logo", () -> logo.getDrawable() != null && logo.getWidth() > 0);

        View window = controller.getWindow().getDecorView();
        // Measuring and laying out the decor view at half its width narrows the window without a
        // configuration change.
        int width = window.getWidth() / 2;
        window.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, width, window.getHeight());
        float[] matrix = new float[9];
        logo.getImageMatrix().getValues(matrix);
        // The drawn width is the scale times the intrinsic width, and centring means the x
        // translation equals half the space left over, within 1 px: a 400 px view with a 200 px
        // logo needs 100.
        float logoWidth = matrix[Matrix.MSCALE_X] * logo.getDrawable().getIntrinsicWidth();
        assertEquals((logo.getWidth() - logoWidth) / 2, matrix[Matrix.MTRANS_X], 1f);
    }

    @Test
    public void aPullWhoseNextFrameComesLateStillSettlesAtTheHeader() {
        VPStackController controller = launch();
        View scroll = controller.findTopWebFragment().getView().findViewById(R.id.overScrollWvLayout);
        WebView root = controller.findTopWebFragment().getWebView();
        pullDown(scroll, 400);
        // The reload the pull starts keeps the main thread busy past the settle's whole duration.
        ShadowSystemClock.advanceBy(Duration.ofMillis(300));
        // The loading header's height is where the web view's top must rest once the late pull
        // settles.
        int header = findAll(scroll, LoadingView.class).get(0).getHeight();
        waitFor("header shown", () -> root.getTop() == header);
    }

    @Test
    public void theRouterIgnoresBlankUnknownAndTooShortUrls() {
        VPStackController controller = launch();
        // Empty, null, an unknown action and a string too short for the scheme are all dropped:
        // nothing is pushed and nothing is started.
        VPAppDelegate.handleUrl("");
        VPAppDelegate.handleUrl(null);
        VPAppDelegate.handleUrl("bobmarley://noSuchAction?x=1");
        VPAppDelegate.handleUrl("bob");
        settle();
        assertTrue(controller.isAtRoot());
        assertNull(shadowOf(controller).getNextStartedActivity());
        // isAppUrl rejects the short string and accepts a URL in the app's scheme.
        assertFalse(VPAppDelegate.isAppUrl("bob"));
        assertTrue(VPAppDelegate.isAppUrl("bobmarley://popBackStack"));
    }
}
