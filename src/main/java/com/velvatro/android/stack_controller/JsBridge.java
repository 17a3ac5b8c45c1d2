/*
 * Exposes native app features to JavaScript running in a WebView, and sends results back by firing
 * ch.-prefixed jQuery document events through javascript: URLs. The WebView calls
 * @JavascriptInterface methods off the UI thread, so most UI work is wrapped in small Runnables
 * and posted with MainThread.post. Queries such as upload progress or audio state answer
 * synchronously instead. Asynchronous results such as location, scans and Twitter login come back
 * through callback objects that hold this bridge and write to its webView field. The static
 * helpers at the end build the JavaScript literals that every callback splices into its trigger
 * strings.
 */
package com.velvatro.android.stack_controller;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.velvatro.android.BridgeMessageEvent;
import com.velvatro.android.EventBusHelper;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.audioplayer.session.VPAudioSession;
import com.velvatro.android.model.Venue;
import com.velvatro.android.model.VenueRegistry;
import com.velvatro.android.network.ParsedUrl;
import com.velvatro.android.network.UploadManager;
import com.velvatro.android.network.UrlUtils;
import com.velvatro.android.social.LocationHelper;
import com.velvatro.android.social.Logger;
import com.velvatro.android.social.MainThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsBridge {
    /**
     * Package-private so that the posted runnables and the result callbacks can load their events
     * into this same WebView.
     */
    WebView webView = null;
    /**
     * Null when the bridge is built through the one-argument constructor, and hideKeyboard then
     * does nothing.
     */
    private ActionCallback hideKeyboardCallback = null;

    public JsBridge(WebView webView, ActionCallback hideKeyboardCallback) {
        this.webView = webView;
        this.hideKeyboardCallback = hideKeyboardCallback;
        // Registers this instance so that onEventMainThread can receive BridgeMessageEvents, and
        // the registration lasts until finalize calls unregister.
        EventBusHelper.register(this);
    }

    public JsBridge(WebView webView) {
        this(webView, null);
    }

    @Override
    protected void finalize() throws Throwable {
        EventBusHelper.unregister(this);
        super.finalize();
    }

    /**
     * The static senders accept a null WebView and then do nothing, so callers may pass a view
     * that does not exist yet.
     */
    public static void sendViewDidAppearMessage(WebView webView) {
        if (webView != null) {
            webView.loadUrl("javascript: $( document ).trigger( 'ch.viewDidAppear' );");
        }
    }

    public static void sendViewDidDisappearMessage(WebView webView) {
        if (webView != null) {
            webView.loadUrl("javascript: $( document ).trigger( 'ch.viewDidDisappear' );");
        }
    }

    public static void sendDidScanBarcodeMessage(WebView webView, String jsCallbackFunction) {
        if (webView != null) {
            // The scanned text is escaped into a single-quoted literal: for example, ab'c becomes
            // 'ab\'c' as the trigger's second argument.
            String str = "javascript: $( document ).trigger( 'ch.didScanBarcode', " + stringToJsString(jsCallbackFunction) + ");";
            Logger.log("Scanner Callback", str);
            webView.loadUrl(str);
        }
    }

    public static void sendJSBridgeReadyMessage(WebView webView) {
        if (webView != null) {
            webView.loadUrl("javascript:$(document).trigger('ch.bridgeReady');");
        }
    }

    @JavascriptInterface
    public boolean canHandleURL(String url) {
        return false;
    }

    @JavascriptInterface
    public void currentUserLocation() {
        Logger.log("JS Bridge", "Get Current User Location");
        // Returns at once, and the answer arrives later as a ch.gotUserLocation event through
        // UserLocationListener and GotUserLocationRunnable.
        LocationHelper.getInstance().requestLocation(VPAppDelegate.getAppContext(), new UserLocationListener(this));
    }

    @JavascriptInterface
    public void openGpsSettings() {
        Activity activity = VPAppDelegate.getCurrentActivity();
        if (activity != null) {
            // Opens the system location settings screen, and nothing happens when no activity is
            // current.
            activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
        }
    }

    @JavascriptInterface
    public void showBarButton(boolean visible) {
    }

    /**
     * The side-menu calls only post a runnable, so they return before the menu has changed.
     */
    @JavascriptInterface
    public void refreshSideMenu() {
        MainThread.post(new RefreshSideMenuRunnable(this));
    }

    @JavascriptInterface
    public void evalStringInSideMenu(String str) {
        MainThread.post(new EvalSideMenuRunnable(this, str));
    }

    @JavascriptInterface
    public void showSideMenu() {
        Logger.log("Js Bridge", "showSideMenu");
        MainThread.post(new ShowSideMenuRunnable(this));
    }

    @JavascriptInterface
    public void hideSideMenu() {
        MainThread.post(new HideSideMenuRunnable(this));
    }

    @JavascriptInterface
    public void showSelectPhoto(String id, boolean allowCrop, boolean allowGrabFromCamera, int width, int height) {
        Logger.logFormatted("JS Bridge", "showSelectPhoto -- %b -- %b (%d, %d)", allowCrop, allowGrabFromCamera, width, height);
        // Opens the image picker through the app delegate directly, without posting to the main
        // thread, and gives the listener this bridge for replies.
        VPAppDelegate.showImageUpload(id, allowCrop, allowGrabFromCamera, width, height, new JsFileUploadListener(this));
    }

    @JavascriptInterface
    public void showSelectPhoto(String id, boolean allowCrop, boolean allowGrabFromCamera) {
        showSelectPhoto(id, allowCrop, allowGrabFromCamera, 0, 0);
    }

    @JavascriptInterface
    public boolean isUploadingFile() {
        return UploadManager.isUploading();
    }

    @JavascriptInterface
    public int currentFileUploadProgress() {
        return UploadManager.getProgress();
    }

    @JavascriptInterface
    public void cancelFileUpload() {
        UploadManager.cancelUpload();
    }

    @JavascriptInterface
    public String currentFileUploadSize() {
        // Concatenating with an empty string returns the size to JavaScript as decimal text.
        return UploadManager.getUploadSize() + "";
    }

    @JavascriptInterface
    public void showColorPicker(String initialColor) {
        showColorPicker(initialColor, false);
    }

    @JavascriptInterface
    public void showColorPicker(String initialColor, boolean showAlpha) {
        MainThread.post(new ColorPickerOpenRunnable(this, initialColor, showAlpha));
    }

    @JavascriptInterface
    public String getColorPickerVersion() {
        return "1.0";
    }

    @JavascriptInterface
    public String getCommunityStyle(String id) {
        Venue venue;
        // Both the id main_context and the literal string null select the app's main venue store;
        // any other id is looked up in the venue cache, and an unknown id returns null to
        // JavaScript.
        if (id.equals("main_context") || id.equals("null")) {
            venue = VPAppDelegate.venueStore;
        } else {
            venue = VenueRegistry.getVenueCache().get(id);
        }
        return venue != null ? venue.toJson().toString() : null;
    }

    @JavascriptInterface
    public void setCommunityStyle(String contextId, String jsonStyle) {
        // Replacing and updating differ only in the runnable that is posted, and both pass on the
        // raw JSON and the context id without parsing them.
        MainThread.post(new ContextReplaceRunnable(this, jsonStyle, contextId));
    }

    @JavascriptInterface
    public void updateCommunityStyle(String contextId, String jsonStyle) {
        MainThread.post(new ContextUpdateRunnable(this, jsonStyle, contextId));
    }

    @JavascriptInterface
    public void setSelectedTabBarIndex(int index) {
        MainThread.post(new SelectTabRunnable(this, index));
    }

    @JavascriptInterface
    public void setTabBarItemBadge(String contextId, int index, String badge) {
        MainThread.post(new SetTabBadgeRunnable(this, contextId, index, badge));
    }

    @JavascriptInterface
    public void loginWithTwitter() {
        VPAppDelegate.getStackController().loginWithTwitter(new TwitterLoginCallback(this));
    }

    @JavascriptInterface
    public void showScanner(boolean singleUse, String typesString) {
        // With singleUse false, the continuous scanner receives the type list and no result
        // callback is attached; with true, the types are ignored and the first scan comes back as
        // ch.didScanBarcode.
        if (!singleUse) {
            VPAppDelegate.showContinuousScanner(typesString);
        } else {
            VPAppDelegate.showSingleScanner(new ScanBarcodeToWebListener(this));
        }
    }

    @JavascriptInterface
    public void showScanner(boolean singleUse) {
        // Always opens the single-use scanner whatever the flag is, with the same event reply as
        // the two-argument form.
        VPAppDelegate.showSingleScanner(new ScanBarcodeToWebHandler(this));
    }

    @JavascriptInterface
    public void hideKeyboard() {
        if (this.hideKeyboardCallback != null) {
            this.hideKeyboardCallback.onAction();
        }
    }

    @JavascriptInterface
    public void propagateMessage(String message, String params) {
        Logger.log("Bridge", "Propagate Message");
        // A null message is dropped, while null params are allowed and reach JavaScript as null.
        if (message != null) {
            EventBusHelper.postBridgeMessageEvent(message, params);
        }
    }

    public void onEventMainThread(BridgeMessageEvent event) {
        // For example, the name foo with params {"a":1} yields $(document).trigger('ch.foo',
        // {"a":1});.
        String str = "$(document).trigger(" + stringToJsString("ch." + event.getName()) + ", " + jsonToJsValue(event.getParams()) + ");";
        Logger.log("Prop Message", str);
        this.webView.loadUrl("javascript:" + str);
    }

    /**
     * Turns the params text into a JavaScript value expression by reading only its first JSON
     * value: strings are re-quoted, numbers, objects, arrays and booleans are written out as JSON
     * text, and JSON null, unparsable text or a null input give null. For example, 42 gives 42 and
     * [1,true] gives [1,true].
     */
    private static String jsonToJsValue(String params) {
        if (params == null) {
            return "null";
        }
        try {
            Object value = new JSONTokener(params).nextValue();
            if (value instanceof String) {
                return JSONObject.quote((String) value);
            }
            if (value instanceof Number) {
                return JSONObject.numberToString((Number) value);
            }
            if (value instanceof JSONObject || value instanceof JSONArray || value instanceof Boolean) {
                return value.toString();
            }
            return "null";
        } catch (JSONException e) {
            return "null";
        }
    }

    public static boolean isBridgeURL(String url) {
        // Checks for the bridge scheme, which is the same scheme that handleBridgeURL parses.
        return UrlUtils.startsWithScheme(url, "bridge");
    }

    public static void handleBridgeURL(WebView webView, String url) {
        ParsedUrl parsedUrl = UrlUtils.parseUrl(url, "bridge");
        if (parsedUrl != null) {
            String action = parsedUrl.getAction();
            parsedUrl.getParams();
            // Only the connect action is acted on; any other action, or a URL that does not parse,
            // is ignored.
            if (action.equals("connect")) {
                connectJSBridge(webView);
            }
        }
    }

    /**
     * Unlike sendJSBridgeReadyMessage, this has no null check, so webView must be non-null.
     */
    public static void connectJSBridge(WebView webView) {
        Logger.log("Bridge", "Bridge Ready");
        webView.loadUrl("javascript:" + "$(document).trigger('ch.bridgeReady');");
    }

    @JavascriptInterface
    public void showMiniPlayer() {
        showMiniPlayer(true);
    }

    @JavascriptInterface
    public void showMiniPlayer(boolean animated) {
        MainThread.post(new ShowMiniPlayerRunnable(this));
    }

    @JavascriptInterface
    public void hideMiniPlayer() {
        hideMiniPlayer(true);
    }

    @JavascriptInterface
    public void hideMiniPlayer(boolean animated) {
        MainThread.post(new HideMiniPlayerRunnable(this));
    }

    /**
     * Reads the menu bar state directly on the calling thread, so a show or hide request posted
     * just before may not be reflected yet.
     */
    @JavascriptInterface
    public boolean isMiniPlayerShowing() {
        return VPAppDelegate.getStackController().getMenuBar().isMiniPlayerVisible();
    }

    @JavascriptInterface
    public boolean isAudioPlaying() {
        VPAudioSession audioSession = VPAppDelegate.getAudioSession();
        // Returns false when no audio session has been created.
        return audioSession != null && audioSession.isPlaying();
    }

    @JavascriptInterface
    public void playAudio() {
        MainThread.post(new PlayAudioRunnable(this));
    }

    @JavascriptInterface
    public void pauseAudio() {
        MainThread.post(new PauseAudioRunnable(this));
    }

    @JavascriptInterface
    public void toggleAudio() {
        MainThread.post(new ToggleAudioRunnable(this));
    }

    @JavascriptInterface
    public String getCurrentAudioSession() {
        VPAudioSession audioSession = VPAppDelegate.getAudioSession();
        // Returns null when there is no session, and otherwise the session's JSON text.
        return audioSession != null ? audioSession.toJson().toString() : null;
    }

    @JavascriptInterface
    public void playLiveStream(String streamData) {
        Logger.log("JS Bridge", "Play Live Stream");
        MainThread.post(new PlayLiveStreamRunnable(this, streamData));
    }

    @JavascriptInterface
    public String getAudioPlayerVersion() {
        return VPAudioSession.getVersion();
    }

    public static String boolToJsString(boolean bool) {
        return bool ? "true" : "false";
    }

    /**
     * Relies on Java's text for a double: for example, -122.4 gives -122.4 and 0.00001 gives
     * 1.0E-5, and JavaScript reads both as numbers.
     */
    public static String doubleToJsString(double d) {
        return d + "";
    }

    /**
     * Escapes only single quotes, so it suits text placed inside a single-quoted literal that
     * contains no backslashes or line breaks; null becomes the bare word null, not a quoted
     * string.
     */
    public static String escapeJsString(String str) {
        if (str == null) {
            return "null";
        }
        return str.replace("'", "\\'");
    }

    public static String stringToJsString(String str) {
        if (str == null) {
            return "null";
        }
        // Backslashes and line breaks are escaped so the value stays inside the quoted literal
        String escaped = str.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
        // Backslashes are doubled before escapeJsString adds its own backslash before each quote,
        // so those added backslashes are not doubled again: for example, O'Neil becomes 'O\'Neil'
        // and a\b becomes 'a\\b'.
        return "'" + escapeJsString(escaped) + "'";
    }
}
