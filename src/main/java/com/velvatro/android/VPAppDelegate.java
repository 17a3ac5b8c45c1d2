/*
 * Application subclass whose onCreate sets up the app-wide statics. It clears the shared screen
 * state, loads venue defaults, wires the Facebook session callback, and starts the config fetch
 * whose callback chain refreshes the user agent and registers for push notes. Screens then read
 * and set the static fields: the stack controller, the audio session and player, the current
 * activity and the context id. handleUrl turns app URLs into stack controller calls, activity
 * launches and network requests. Most static methods use appContext or stackController, so
 * onCreate must have run and setStackController must have been called first.
 */
package com.velvatro.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.util.Map;

import com.velvatro.android.activities.ActivityCallback;
import com.velvatro.android.activities.VPChildBrowserActivity;
import com.velvatro.android.activities.VPVideoViewerActivity;
import com.velvatro.android.activities.VPScannerActivity;
import com.velvatro.android.audioplayer.VPAudioPlayerActivity;
import com.velvatro.android.contact.selector.VPContactSelectorActivity;
import com.velvatro.android.audioplayer.session.VPAudioSession;
import com.velvatro.android.gallery.CyclicPager;
import com.velvatro.android.image.TFImageUploadActivity;
import com.velvatro.android.image.UploadResultListener;
import com.velvatro.android.model.SharedPrefsVenueConfig;
import com.velvatro.android.model.Venue;
import com.velvatro.android.model.VenueRegistry;
import com.velvatro.android.network.ParsedUrl;
import com.velvatro.android.network.TFNetwork;
import com.velvatro.android.network.UrlUtils;
import com.velvatro.android.social.FacebookManager;
import com.velvatro.android.social.Logger;
import com.velvatro.android.stack_controller.VPStackController;

/**
 * The application: holds the app-wide state the screens share and routes app URLs.
 */
public class VPAppDelegate extends Application {

    /**
     * Shared with other screens; imageViewerPager is cleared whenever handleUrl pushes an item
     * fragment.
     */
    public static SharedPrefsVenueConfig venueStore = null;
    public static CyclicPager imageViewerPager = null;
    public static FacebookManager facebookHelper = null;

    private static Context appContext = null;
    private static VPStackController stackController = null;
    private static VPAudioSession audioSession = null;
    private static VPAudioPlayerActivity audioPlayerActivity = null;
    private static Activity currentActivity = null;
    private static String contextId = null;
    private static Location lastLocation = null;
    /**
     * Raised by onActivityStarted and lowered by onActivityStopped; hasCurrentActivity treats it
     * as the number of started activities.
     */
    private static int startedActivities = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        stackController = null;
        audioSession = null;
        audioPlayerActivity = null;
        currentActivity = null;
        contextId = null;
        startedActivities = 0;

        venueStore = new SharedPrefsVenueConfig();
        // Defaults are applied first, so the store holds values even when the config fetch below
        // fails, since that failure only logs.
        venueStore.applyDefaults();
        facebookHelper = new FacebookManager(appContext);
        // Attached right after the helper is built, so session changes from then on reach
        // FacebookSessionCallback.
        facebookHelper.setCallback(new FacebookSessionCallback());

        // A backend.url system property redirects the network layer; it is set before fetchConfig,
        // so the config request already uses it.
        String backendUrl = System.getProperty("backend.url");
        if (backendUrl != null) {
            TFNetwork.getInstance().setBaseUrl(backendUrl);
        }
        // Starts the chain that runs through ConfigResponseCallback and then
        // DeviceRegistrationCallback.
        TFNetwork.getInstance().fetchConfig(null, new ConfigResponseCallback());
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static String getAppVersion() {
        try {
            // Returns the empty string when the package lookup fails.
            return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static VPStackController getStackController() {
        return stackController;
    }

    public static void setStackController(VPStackController controller) {
        stackController = controller;
    }

    public static VPAudioSession getAudioSession() {
        return audioSession;
    }

    public static void setAudioSession(VPAudioSession session) {
        // The old session is stopped only when a different object replaces it, so setting the same
        // session again leaves it running.
        if (audioSession != null && audioSession != session) {
            audioSession.stop();
        }
        audioSession = session;
        // Without a stack controller the session is still stored, but the menu bar's mini player
        // is not updated.
        if (stackController != null) {
            stackController.getMenuBar().showMiniPlayer();
            stackController.getMenuBar().refreshMiniPlayer();
        }
    }

    public static VPAudioPlayerActivity getAudioPlayerActivity() {
        return audioPlayerActivity;
    }

    public static void setAudioPlayerActivity(VPAudioPlayerActivity activity) {
        audioPlayerActivity = activity;
    }

    public static String getContextId() {
        return contextId;
    }

    public static void setContextId(String id) {
        contextId = id;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static boolean hasCurrentActivity() {
        // currentActivity keeps whatever was last set, so the counter decides whether any activity
        // is still started; for example, one activity started and then stopped gives 0 and false.
        return startedActivities > 0 && currentActivity != null;
    }

    public static void onActivityStarted() {
        // Each activity's start must be matched by exactly one onActivityStopped, or the count
        // drifts and hasCurrentActivity answers wrongly.
        startedActivities++;
    }

    public static void onActivityStopped() {
        startedActivities--;
    }

    public static void setLastLocation(Location location) {
        lastLocation = location;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null and so false; a network that exists but is not connected
        // also gives false.
        return info != null && info.isConnected();
    }

    /**
     * Starting from the current activity keeps the new screen in its task. The application context
     * needs FLAG_ACTIVITY_NEW_TASK to start an activity at all, and the flag is added to the
     * caller's intent.
     */
    private static void launch(Intent intent) {
        if (currentActivity != null) {
            currentActivity.startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(intent);
        }
    }

    public static void showSingleScanner(ActivityCallback callback) {
        // The listener is stored on the activity class before launch, so the scanner can report
        // its single result back to the caller.
        VPScannerActivity.setResultListener(callback);
        Intent intent = new Intent(appContext, VPScannerActivity.class);
        intent.putExtra("scanner_continuous", false);
        putStyle(intent);
        launch(intent);
    }

    public static void showContinuousScanner(String resultsUrl) {
        Intent intent = new Intent(appContext, VPScannerActivity.class);
        // Continuous mode stores no listener; the scanner only gets the results URL.
        intent.putExtra("scanner_continuous", true);
        intent.putExtra("scanner_url", resultsUrl);
        putStyle(intent);
        launch(intent);
    }

    public static void showImageUpload(String uploadUrl, boolean allowCrop, boolean allowGrabFromCamera, int width, int height, UploadResultListener listener) {
        TFImageUploadActivity.setCallback(listener);
        // Always selects photos, never video. Without crop the aspect is 0 x 0; with crop it is
        // the given size, so 4 and 3 give an aspect of 4 x 3.
        launch(imageUploadIntent(uploadUrl, true, false, allowCrop ? width : 0, allowCrop ? height : 0));
    }

    private static Intent imageUploadIntent(String uploadUrl, boolean selectPhoto, boolean selectVideo, int aspectWidth, int aspectHeight) {
        Intent intent = new Intent(appContext, TFImageUploadActivity.class);
        intent.putExtra("upload_url", uploadUrl);
        intent.putExtra("select_photo", selectPhoto);
        intent.putExtra("select_video", selectVideo);
        intent.putExtra("aspect_width", aspectWidth);
        intent.putExtra("aspect_height", aspectHeight);
        return intent;
    }

    public static void shareText(String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser has a null title and goes through launch like the other screens.
        launch(Intent.createChooser(send, null));
    }

    public static void startAudioPlayer() {
        launch(new Intent(appContext, VPAudioPlayerActivity.class));
    }

    public static boolean isAppUrl(String url) {
        // Null gives false; otherwise the URL must start with the venue registry's current scheme.
        return url != null && UrlUtils.startsWithScheme(url, VenueRegistry.getUrlScheme());
    }

    /**
     * Routes an app URL ("bobmarley://action?param=value&..."), the same without its scheme (deep
     * links arrive so), or a web URL, which opens as a page in the stack. Each action is named after
     * the target it reaches and its parameters after the target's; the README lists them.
     */
    public static void handleUrl(String url) {
        if (UrlUtils.isBlank(url)) {
            return;
        }
        // Web URLs open in the current context with an empty title, back allowed and style 0.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            stackController.pushWebPage(contextId, url, "", true, 0);
            return;
        }
        String scheme = VenueRegistry.getUrlScheme();
        if (!isAppUrl(url)) {
            // A link without a scheme gets one: "pushContentFragment?contentId=7" is parsed as the
            // same text behind the scheme and "://".
            url = scheme + "://" + url;
        }
        ParsedUrl parsed = UrlUtils.parseUrl(url, scheme);
        if (parsed == null) {
            // URLs that parseUrl cannot read are dropped without a log entry.
            return;
        }
        String action = parsed.getAction();
        Map<String, String> params = parsed.getParams();
        if (action.equals("pushWebPage")) {
            // Absent parameters come back null: allowBack then parses to false, and style becomes
            // 0 through intParam.
            stackController.pushWebPage(params.get("contextId"), params.get("url"), params.get("title"),
                    Boolean.parseBoolean(params.get("allowBack")), intParam(params, "style"));
        } else if (action.equals("pushContentFragment")) {
            stackController.pushContentFragment(params.get("contentId"));
        } else if (action.equals("pushItemFragment")) {
            // The shared image pager is cleared before the item page opens.
            imageViewerPager = null;
            stackController.pushItemFragment(params.get("itemUrl"), params.get("itemId"), params.get("itemTitle"));
        } else if (action.equals("pushActivityFragment")) {
            stackController.pushActivityFragment(params.get("url"), params.get("title"));
        } else if (action.equals("popToRoot")) {
            stackController.popToRoot(params.get("url"), params.get("target"));
        } else if (action.equals("popToWebFragment")) {
            stackController.popToWebFragment(params.get("url"), params.get("target"));
        } else if (action.equals("popToNonBrowseFragment")) {
            stackController.popToNonBrowseFragment();
        } else if (action.equals("popBackStack")) {
            stackController.popBackStack();
        } else if (action.equals("showSideMenu")) {
            stackController.showSideMenu();
        } else if (action.equals("hideSideMenu")) {
            stackController.hideSideMenu();
        } else if (action.equals("childBrowser")) {
            Intent intent = new Intent(appContext, VPChildBrowserActivity.class);
            intent.putExtra("first_url", params.get("first_url"));
            putStyle(intent);
            startFromPage(intent);
        } else if (action.equals("videoViewer")) {
            Intent intent = new Intent(appContext, VPVideoViewerActivity.class);
            intent.putExtra("vidURL", params.get("vidURL"));
            startFromPage(intent);
        } else if (action.equals("imageUpload")) {
            // Clearing the static listener keeps an earlier showImageUpload caller from receiving
            // this upload's result, which returns to the top page instead.
            TFImageUploadActivity.setCallback(null);
            startFromPage(imageUploadIntent(params.get("upload_url"), Boolean.parseBoolean(params.get("select_photo")),
                    Boolean.parseBoolean(params.get("select_video")), intParam(params, "aspect_width"), intParam(params, "aspect_height")));
        } else if (action.equals("contactSelector")) {
            Intent intent = new Intent(appContext, VPContactSelectorActivity.class);
            // All five values are copied as strings; an absent one is stored as a null extra.
            for (String extra : new String[] { "post_url", "max_count", "hide_fb", "hide_os", "hide_mem" }) {
                intent.putExtra(extra, params.get(extra));
            }
            putStyle(intent);
            startFromPage(intent);
        } else if (action.equals("connectFacebook")) {
            TFNetwork.getInstance().connectFacebook(params.get("accessToken"), new FacebookConnectCallback());
        } else if (action.equals("publishStory")) {
            Bundle story = new Bundle();
            for (Map.Entry<String, String> param : params.entrySet()) {
                story.putString(param.getKey(), param.getValue());
            }
            // storyId travels as its own argument, so it is removed from the bundle after all
            // parameters were copied in.
            story.remove("storyId");
            facebookHelper.publishStory(currentActivity, story, params.get("storyId"));
        } else if (action.equals("fetchVenueResource")) {
            // AlbumPlayListener opens the player at the album's play index once the fetch
            // succeeds.
            TFNetwork.getInstance().fetchAlbum(params.get("url"), new AlbumPlayListener());
        } else if (action.equals("shareText")) {
            shareText(params.get("text"));
        } else {
            // Unknown actions are only logged; nothing is launched.
            Logger.log("URL Handling", "unknown action " + action);
        }
    }

    private static int intParam(Map<String, String> params, String name) {
        try {
            // Integer.parseInt throws NumberFormatException for null as well as for text like
            // "abc", so both give 0; "16" gives 16.
            return Integer.parseInt(params.get(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Hands a screen the current venue's style; without one it takes the app's. */
    private static void putStyle(Intent intent) {
        Venue venue = VenueRegistry.getCurrentVenue();
        if (venue != null) {
            intent.putExtra("vpstyleable_key_bundle", venue.toBundle());
        }
    }

    /** Opens an activity for the page on top, which reloads when it returns (request 686). */
    static void startFromPage(Intent intent) {
        // Needs a stack controller with a top fragment; the result arrives in that fragment's
        // onActivityResult with request code 686.
        stackController.getTopStackFragment().startActivityForResult(intent, 686);
    }
}
