/*
 * Holds the app's single network state: backend base URL, access token, user id and default URL,
 * each cached in a field and persisted to the default SharedPreferences, plus one lazily built
 * OkHttpClient that every request task shares. Request methods build venue-scoped URLs from
 * getBaseUrl() and the current venue id, then start an HttpGetAsyncTask or HttpPostAsyncTask with
 * a callback that interprets the reply. The config reply is applied by applyVenueJson, which
 * updates stored settings and colors and posts a refresh event. A user-agent interceptor on the
 * client sends a header that refreshUserAgent can change later.
 */
package com.velvatro.android.network;

import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.squareup.okhttp.OkHttpClient;
import com.velvatro.android.EventBusHelper;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.model.Venue;
import com.velvatro.android.model.VenueRegistry;
import com.velvatro.android.social.Logger;
import com.velvatro.android.tabbar.TabBarConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TFNetwork {

    /**
     * Created on the first getInstance call; the private constructor keeps it the only instance.
     */
    private static TFNetwork instance = null;

    /**
     * Built on the first getHttpClient call and reused for every request, so all tasks share one
     * client and its cookie handler.
     */
    private OkHttpClient httpClient;
    /**
     * Kept as a field so refreshUserAgent can change the header on the client that is already
     * built.
     */
    private UserAgentInterceptor userAgentInterceptor = null;

    /**
     * These start empty; the getters fill a blank field from preferences and the setters write
     * changes back.
     */
    private String userId = "";
    private String defaultUrl = "";
    private String baseUrl = "";
    private String accessToken = "";

    /**
     * setBaseUrl compares against the initial empty string, so the URL is written to preferences
     * on every construction; the interceptor gets the user agent as computed at this moment.
     */
    private TFNetwork() {
        setBaseUrl("https://backend.example");
        userAgentInterceptor = new UserAgentInterceptor(getUserAgent());
    }

    public static TFNetwork getInstance() {
        if (TFNetwork.instance == null) {
            TFNetwork.instance = new TFNetwork();
        }
        return TFNetwork.instance;
    }

    /**
     * On the catch path the input is returned unchanged; UTF-8 is a charset every Java platform
     * must support.
     */
    public static String urlDecode(String url) {
        try {
            url = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Form-style encoding: a space becomes "+" and "&" becomes "%26", so "a b&c" encodes to
     * "a+b%26c".
     */
    public static String urlEncode(String url) {
        try {
            url = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Requests the current venue's config JSON. The query starts with the access token, then adds
     * each param whose value is non-empty, encoded and joined by "&"; e.g. token "t1" with
     * {"lang":"en", "x":""} gives ".../mobile/venues/<id>.json?access_token=t1&lang=en". The reply
     * goes through ConfigCallback, which applies it before the caller's callback hears of it.
     */
    public void fetchConfig(Map<String, String> params, final ResponseCallback callback) {
        String query_string = "";
        // add access token
        if (getAccessToken() != null) {
            query_string = "access_token=" + urlEncode(getAccessToken());
        }
        // add additional params
        if (params != null && params.size() > 0) {
            for (String key : params.keySet()) {
                String value = params.get(key);
                if (value != null && !value.equals("")) {
                    // The separator is added only when something is already in the query, so the
                    // first parameter never gets a leading "&".
                    if (!query_string.equals("")) {
                        query_string += "&";
                    }
                    query_string += urlEncode(key) + "=" + urlEncode(value);
                }
            }
        }

        String urlString = getBaseUrl() + "/mobile/venues/" + VPAppDelegate.venueStore.getVenueId() + ".json";
        if (!query_string.equals("")) {
            urlString += "?" + query_string;
        }

        Logger.log("Config URL", urlString);
        ResponseCallback configCallback = new ConfigCallback(this, callback);
        new HttpGetAsyncTask(this, configCallback).execute(urlString);
    }

    /**
     * Like fetchConfig but for any venue id, with no extra params, and with the reply going to a
     * VenueResponseCallback rather than ConfigCallback.
     */
    public void fetchVenueStyle(String venueId, final ObjectCallback callback) {
        String query_string = "";
        // add access token
        if (getInstance().getAccessToken() != null) {
            query_string = "access_token=" + urlEncode(getInstance().getAccessToken());
        }

        String urlString;
        if (!query_string.equals("")) {
            urlString = getBaseUrl() + "/mobile/venues/" + venueId + ".json?" + query_string;
        } else {
            urlString = getBaseUrl() + "/mobile/venues/" + venueId + ".json";
        }

        VenueResponseCallback venueCallback = new VenueResponseCallback(this, callback);
        Logger.log("getVenueStyle", urlString);
        new HttpGetAsyncTask(this, venueCallback).execute(urlString);
    }

    /**
     * Applies a venue config object key by key. Each key sits in its own try, so a missing or
     * mistyped key skips only that setting; an exception that escapes the inner catches lands in
     * the outer one, which posts a failed refresh instead of the success refresh at the end.
     * Synchronized so two config replies are never applied at the same time.
     */
    public synchronized void applyVenueJson(final JSONObject json) {
        try {
            try {
                // get("id") accepts any JSON type, so a numeric id such as 42 is saved as "42".
                String newId = json.get("id").toString();
                if (newId != null)
                    VenueRegistry.saveAppId(newId);
            } catch (JSONException e) {
            }

            try {
                String strVal = json.getString("default_url");
                this.setDefaultUrl(strVal);
            } catch (JSONException e) {
            }

            try {
                String strVal = json.getString("user_id");
                this.setUserId(strVal);
            } catch (JSONException e) {
            }

            try {
                // Each child venue is built and cached under its own id; this catch takes any
                // exception, so one bad entry stops caching for that entry and every later one.
                JSONArray childVenues = json.getJSONArray("child_venues");
                for (int i = 0; i < childVenues.length(); i++) {
                    Venue venue = new Venue(childVenues.getJSONObject(i));
                    VenueRegistry.cacheVenue(venue, venue.getVenueId());
                }
            } catch (Exception e) {
            }

            try {
                // Both latitude and longitude must be present; if either lookup fails, the
                // location is not published.
                Location loc = new Location("json");
                double dblVal = json.getDouble("latitude");
                loc.setLatitude(dblVal);
                dblVal = json.getDouble("longitude");
                loc.setLongitude(dblVal);
                VPAppDelegate.setLastLocation(loc);
            } catch (JSONException e) {
            }

            try {
                // The banner is downloaded only when the config version exceeds the stored logo
                // version: stored 3 with config 4 starts a download of banner_url_retina into the
                // banner file, while 4 with 4 does nothing.
                int bannerVersion = json.getInt("banner_version");
                if (bannerVersion > VPAppDelegate.venueStore.getLogoVersion()) {
                    String url = json.getString("banner_url_retina");
                    if (url != null && !url.equals("")) {
                        ResponseCallback responseCallback = new FileDownloadCallback(this, bannerVersion);
                        HttpGetFileAsyncTask task = new HttpGetFileAsyncTask(this, VPAppDelegate.venueStore.getBannerFile(), responseCallback);
                        task.execute(url);
                    }
                }
            } catch (Exception e) {
            }

            try {
                // The value must be three comma-separated integers: "255,128,0" gives red 255,
                // green 128, blue 0, and two or four parts are ignored. A part Integer.parseInt
                // cannot read, such as " 128" with a space, throws NumberFormatException, which
                // this JSONException catch does not take, so the outer catch ends the whole
                // method.
                String strVal = json.getString("main_background_rgb");
                if (strVal != null) {
                    String[] rgb = strVal.split(",");
                    if (rgb.length == 3) {
                        VPAppDelegate.venueStore.setMainBgColor(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
                    }
                }
            } catch (JSONException e) {
            }

            try {
                String strVal = json.getString("menu_background_rgb");
                if (strVal != null) {
                    String[] rgb = strVal.split(",");
                    if (rgb.length == 3) {
                        VPAppDelegate.venueStore.setMenuBgColor(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
                    }
                }
            } catch (JSONException e) {
            }

            try {
                // The remaining color keys follow the same three-integer rule, each going to its
                // own venueStore setter.
                String strVal = json.getString("toolbar_tint_rgb");
                if (strVal != null) {
                    String[] rgb = strVal.split(",");
                    if (rgb.length == 3) {
                        VPAppDelegate.venueStore.setNavBarColor(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
                    }
                }
            } catch (JSONException e) {
            }

            try {
                String strVal = json.getString("icon_tint_rgb");
                if (strVal != null) {
                    String[] rgb = strVal.split(",");
                    if (rgb.length == 3) {
                        VPAppDelegate.venueStore.setIconTintColor(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
                    }
                }
            } catch (JSONException e) {
            }

            try {
                String strVal = json.getString("title_color_rgb");
                if (strVal != null) {
                    String[] rgb = strVal.split(",");
                    if (rgb.length == 3) {
                        VPAppDelegate.venueStore.setTitleTextColor(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
                    }
                }
            } catch (JSONException e) {
            }

            try {
                String strVal = json.getString("refresh_color_rgb");
                if (strVal != null) {
                    String[] rgb = strVal.split(",");
                    if (rgb.length == 3) {
                        VPAppDelegate.venueStore.setRefreshTextColor(Integer.parseInt(rgb[0]), Integer.parseInt(rgb[1]), Integer.parseInt(rgb[2]));
                    }
                }

            } catch (JSONException e) {
            }

            try {
                // A missing tab_bar_menu or tab_bar_style throws from getJSONObject; unlike the
                // other keys, that failure is logged and sent to Crashlytics.
                JSONObject jsonTabBarMenu = json.getJSONObject("tab_bar_menu");
                if (jsonTabBarMenu != null) {
                    JSONObject tabBarStyle = jsonTabBarMenu.getJSONObject("tab_bar_style");
                    TabBarConfig tabBarConfig = new TabBarConfig(tabBarStyle);
                    VPAppDelegate.venueStore.setTabBarStyle(tabBarConfig);
                }

            } catch (JSONException jsonException) {
                Logger.logException(jsonException);
                Crashlytics.logException(jsonException);
            }


            // Reached only if no exception escaped the inner catches; listeners are told the
            // refresh succeeded.
            EventBusHelper.postRefreshEvent(true);

        } catch (Exception e) {
            Crashlytics.logException(e);
            Logger.logException(e);

            EventBusHelper.postRefreshEvent(false);
        }
    }


    /**
     * Links a Facebook token to the current user through a GET; failure code 0 means no token and
     * code 1 means no user id, both reported at once without a request. The user id comes from
     * getUserId, so a value that exists only in preferences is still found.
     */
    public void connectFacebook(String accessToken, ResponseCallback callback) {
        if (accessToken != null && !accessToken.equals("")) {
            String userId = TFNetwork.getInstance().getUserId();
            if (userId != null && !userId.equals("")) {
                String urlString = getBaseUrl() + "/mobile/venues/" + VPAppDelegate.venueStore.getVenueId() + "/account/connect_facebook?" + "facebook_token=" + urlEncode(accessToken) + "&user_id=" + urlEncode(userId);
                HttpGetAsyncTask task = new HttpGetAsyncTask(this, callback);
                task.execute(urlString);
            } else {
                callback.onFailure(1, "no user id");
            }
        } else {
            callback.onFailure(0, "no facebook token");
        }
    }

    /**
     * Posts an empty form to the given URL, and FacebookCallback, given the same URL, handles the
     * reply.
     */
    public void postToUrl(String url) {
        HashMap<String, String> params = new HashMap<>();
        ResponseCallback handler = new FacebookCallback(this, url);
        HttpPostAsyncTask task = new HttpPostAsyncTask(this, handler, params);
        task.execute(url);
    }

    /**
     * Sends the contacts JSON as a single form field named json to the given URL.
     */
    public void postContacts(String url, String json) {
        HashMap<String, String> params = new HashMap<>();
        params.put("json", json);
        HttpPostAsyncTask task = new HttpPostAsyncTask(this, new ContactsPostCallback(url), params);
        task.execute(url);
    }

    /**
     * Runs only when both the token and the userId field are non-empty; otherwise nothing is sent
     * and no callback is called. It reads the field directly, so a user id stored only in
     * preferences counts only after getUserId or setUserId has filled the field.
     */
    public void registerDevice(String device_token) {
        if (device_token != null && !device_token.equals("") && userId != null && !userId.equals("")) {
            String urlString = getBaseUrl() + "/mobile/venues/" + VPAppDelegate.venueStore.getVenueId() + "/account/register_device";
            HashMap<String, String> params = new HashMap<>();
            params.put("device_id", urlEncode(device_token));
            params.put("user_id", urlEncode(userId));
            params.put("os", "android");
            Logger.log("Device Token", device_token);

            ResponseCallback handler = new RegisterDeviceCallback(this);
            HttpPostAsyncTask task = new HttpPostAsyncTask(this, handler, params);
            task.execute(urlString);
        }
    }

    /**
     * A null query is sent as an empty q parameter; a query "a b" becomes "members.json?q=a+b".
     */
    public void searchMembers(String query, ContactListListener listener) {
        if (query == null) {
            query = "";
        }

        String urlString = getBaseUrl() + "/mobile/venues/" + VPAppDelegate.venueStore.getVenueId() + "/members.json?q=" + urlEncode(query);
        ContactListCallback callback = new ContactListCallback(this, listener);
        HttpGetAsyncTask task = new HttpGetAsyncTask(this, callback);
        task.execute(urlString);
    }

    public void fetchGallery(String url, GalleryListener listener) {
        GalleryCallback callback = new GalleryCallback(this, listener);
        HttpGetAsyncTask task = new HttpGetAsyncTask(this, callback);
        task.execute(url);
    }

    public void fetchAlbum(String url, AlbumListener listener) {
        AlbumCallback callback = new AlbumCallback(this, listener);
        HttpGetAsyncTask task = new HttpGetAsyncTask(this, callback);
        task.execute(url);
    }

    /**
     * Static so callers need no instance; it still goes through getInstance to reach the base URL.
     */
    public static String getMenuUrl() {
        return getInstance().getBaseUrl() + "/mobile/venues/" + VPAppDelegate.venueStore.getVenueId() + "/menu";
    }

    /**
     * Preferences are written only when the value changes; commit writes synchronously on the
     * calling thread.
     */
    public void setBaseUrl(String value) {
        if (!baseUrl.equals(value)) {
            baseUrl = value;
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("base_url_key", baseUrl);
            editor.commit();
        }
    }

    /**
     * When the field is blank the stored value is loaded into it, or an empty string if nothing
     * was stored; the getters below follow this pattern with their own keys.
     */
    public String getBaseUrl() {
        if (baseUrl == null || baseUrl.equals("")) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
            baseUrl = settings.getString("base_url_key", "");
        }
        return baseUrl;
    }

    /**
     * Every change is logged; applyVenueJson feeds this from the config's default_url key.
     */
    public void setDefaultUrl(String value) {
        if (!defaultUrl.equals(value)) {
            Logger.log("setDefaultURL", value);
            defaultUrl = value;
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("default_url_key", defaultUrl);
            editor.commit();
        }
    }

    public String getDefaultUrl() {
        if (UrlUtils.isBlank(defaultUrl)) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
            defaultUrl = settings.getString("default_url_key", "");
            Logger.log("getDefaultURL", defaultUrl);
        }
        return defaultUrl;
    }

    /**
     * Besides persisting the value, a change also tags later Crashlytics reports with the new user
     * id.
     */
    public void setUserId(String value) {
        if (!userId.equals(value)) {
            userId = value;
            Crashlytics.setString("user_id", userId);
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("user_key", userId);
            editor.commit();
        }
    }

    public String getUserId() {
        if (userId == null || userId.equals("")) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
            userId = settings.getString("user_key", "");
        }
        return userId;
    }

    public void setAccessToken(String value) {
        if (!accessToken.equals(value)) {
            accessToken = value;
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("access_token_key", accessToken);
            editor.commit();
        }
    }

    public String getAccessToken() {
        if (accessToken == null || accessToken.equals("")) {
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
            accessToken = settings.getString("access_token_key", "");
        }
        return accessToken;
    }

    /**
     * Synchronized so tasks calling this from several background threads build only one client.
     */
    public synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = createHttpClient();
        }
        return httpClient;
    }

    /**
     * Goes through getInstance to reach the interceptor, so it must run after the singleton
     * exists, which holds because only getHttpClient on the instance calls it.
     */
    private static OkHttpClient createHttpClient() {
        OkHttpClient client = new OkHttpClient();
        client.networkInterceptors().add(getInstance().userAgentInterceptor);
        client.setCookieHandler(new WebCookieHandler());
        return client;
    }

    /**
     * Builds a Dalvik-style agent string such as "Dalvik/2.1.0 (Linux; U; Android 9; <model>
     * Build/<id>)"; the model is added only on release builds, where Build.VERSION.CODENAME is
     * "REL", and an empty release string falls back to 1.0.
     */
    private static String buildUserAgent() {
        StringBuilder result = new StringBuilder(64);
        result.append("Dalvik");
        result.append("/");
        result.append(System.getProperty("java.vm.version")); // such as 1.1.0
        result.append(" (");

        result.append("Linux; U; Android");

        String version = Build.VERSION.RELEASE; // f.e. 2.1, 1.0
        if (version.length() > 0) {
            result.append(" ").append(version);
        } else {
            // default to "1.0"
            result.append(" 1.0");
        }

        // add the model for the release build
        if ("REL".equals(Build.VERSION.CODENAME)) {
            String model = Build.MODEL;
            if (model.length() > 0) {
                result.append("; ").append(model);
            }
        }
        String id = Build.ID; // "MASTER" or "M4-rc20"
        if (id.length() > 0) {
            result.append(" Build/").append(id);
        }

        result.append(")");
        return result.toString();
    }

    /**
     * Appends the app version, plus the saved app id when one exists, e.g. " Venue+/<version>
     * IPID/<app id>".
     */
    public static String getAppSuffix() {
        String appId = VenueRegistry.loadAppId();
        if (appId == null) {
            return " Venue+/" + VPAppDelegate.getAppVersion();
        } else {
            return " Venue+/" + VPAppDelegate.getAppVersion() + " IPID/" + appId;
        }
    }

    public static String getUserAgent() {
        return buildUserAgent() + getAppSuffix();
    }

    /**
     * applyVenueJson can save a new app id after the client is built; this recomputes the whole
     * string and pushes it into the interceptor the existing client already uses, so later
     * requests carry it without rebuilding the client.
     */
    public static void refreshUserAgent() {
        getInstance().userAgentInterceptor.setUserAgent(TFNetwork.getUserAgent());
    }
}
