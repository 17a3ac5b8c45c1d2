/*
 * Holds one venue's identity, location and theme (colors, banner and navigation-bar images, tab
 * bar style), and converts it to and from JSON and an Android Bundle. JSON input goes through
 * updateFromJson, which either rebuilds every field or patches only the keys that are present.
 * toJson and toBundle write the same fields back out. Image versions are kept in the app's default
 * SharedPreferences under keys built from the venue id, and raising a version evicts that image
 * URL from Picasso's cache so the next load fetches it again. Because those keys use venueId, the
 * id has to be set before any version is read or written.
 */
package com.velvatro.android.model;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.squareup.picasso.Picasso;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.network.TFNetwork;
import com.velvatro.android.social.ColorUtil;
import com.velvatro.android.social.JsonUtils;
import com.velvatro.android.tabbar.TabBarConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class Venue {
    private String venueId;
    private String permalink;
    private String venueName;
    private String bannerUrl;
    /**
     * Zero means "not read yet": getBannerVersion then looks the value up in SharedPreferences, so
     * a stored version of zero is looked up again on every call.
     */
    private int bannerVersion = 0;


    private String navBarBgUrl;
    private int navBarVersion = 0;


    private double latitude;
    private double longitude;
    private double radius;
    private TabBarConfig tabBarStyle;

    /**
     * Built by getSideMenuUrl on its first call and reused after that.
     */
    private String menuUrl = null;

    /**
     * Colors are packed ARGB ints, the same form as the android.graphics.Color constants used as
     * defaults.
     */
    private int mainBackgroundRgb;
    private int menuBackgroundRgb;
    private int toolbarTintRgb;
    private int iconTintRgb;
    private int titleColorRgb;
    private int refreshColorRgb;
    private int actionColorRgb;

    public Venue() {
    }

    public Venue(JSONObject json) {
        updateFromJson(json, true);
    }

    /**
     * Rebuilds a venue from the keys toBundle writes. Missing keys fall back to null, zero, or the
     * same default colors that updateFromJson uses.
     */
    public Venue(Bundle bundle) {
        venueId = bundle.getString("id");
        venueName = bundle.getString("name");
        permalink = bundle.getString("permalink");
        bannerUrl = bundle.getString("banner_url_retina");
        // venueId is assigned first because setBannerVersion reads and saves the version under a
        // preferences key built from the id. bannerUrl is assigned first so any cache eviction
        // targets the current URL.
        setBannerVersion(bundle.getInt("banner_version", 0));
        navBarBgUrl = bundle.getString("nav_bar_bg_url_retina");
        setNavBarVersion(bundle.getInt("nav_bar_bg_version", 0));
        latitude = bundle.getDouble("latitude", 0);
        longitude = bundle.getDouble("longitude", 0);
        radius = bundle.getDouble("radius", 0);
        mainBackgroundRgb = bundle.getInt("main_background_rgb", Color.LTGRAY);
        menuBackgroundRgb = bundle.getInt("menu_background_rgb", Color.BLACK);
        toolbarTintRgb = bundle.getInt("toolbar_tint_rgb", Color.WHITE);
        iconTintRgb = bundle.getInt("icon_tint_rgb", Color.BLACK);
        titleColorRgb = bundle.getInt("title_color_rgb", Color.BLACK);
        refreshColorRgb = bundle.getInt("refresh_color_rgb", Color.BLACK);
        actionColorRgb = bundle.getInt("action_color_rgb", Color.BLUE);
        try {
            // The style travels as a JSON string. A missing key yields the empty string, which
            // fails to parse and so falls back to a default TabBarConfig.
            tabBarStyle = new TabBarConfig(new JSONObject(bundle.getString("tab_bar_style", "")));
        } catch (JSONException e) {
            tabBarStyle = new TabBarConfig();
        }
    }

    /**
     * Mirrors the Bundle constructor key for key. The version getters may read SharedPreferences
     * while the bundle is filled.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle(19);
        bundle.putString("id", venueId);
        bundle.putString("name", venueName);
        bundle.putString("permalink", permalink);
        bundle.putString("banner_url_retina", bannerUrl);
        bundle.putInt("banner_version", getBannerVersion());
        bundle.putString("nav_bar_bg_url_retina", navBarBgUrl);
        bundle.putInt("nav_bar_bg_version", getNavBarVersion());
        bundle.putDouble("latitude", latitude);
        bundle.putDouble("longitude", longitude);
        bundle.putDouble("radius", radius);
        bundle.putInt("main_background_rgb", mainBackgroundRgb);
        bundle.putInt("menu_background_rgb", menuBackgroundRgb);
        bundle.putInt("toolbar_tint_rgb", toolbarTintRgb);
        bundle.putInt("icon_tint_rgb", iconTintRgb);
        bundle.putInt("title_color_rgb", titleColorRgb);
        bundle.putInt("refresh_color_rgb", refreshColorRgb);
        bundle.putInt("action_color_rgb", actionColorRgb);
        // Unlike toJson, the tab bar style is stored flat as a string rather than nested under
        // tab_bar_menu. tabBarStyle must be non-null here.
        bundle.putString("tab_bar_style", tabBarStyle.toJson().toString());
        return bundle;
    }

    /**
     * With reset true, every field is overwritten and absent keys get their defaults: empty
     * strings, zeros, the listed colors and a default tab bar. With reset false, only keys present
     * in json change, so a payload such as {"name":"X"} renames the venue and leaves everything
     * else alone.
     */
    public void updateFromJson(JSONObject json, boolean reset) {
        if (reset || json.has("id")) {
            // The id goes first so that the version reads below use the preferences keys of the
            // new venue.
            setVenueId(JsonUtils.optString(json, "id", ""));
            // Cached versions belong to the previous id; they are read again under the new one.
            bannerVersion = 0;
            navBarVersion = 0;
        }
        if (reset || json.has("permalink")) {
            setPermalink(JsonUtils.optString(json, "permalink", ""));
        }
        if (reset || json.has("name")) {
            setVenueName(JsonUtils.optString(json, "name", ""));
        }
        if (reset || json.has("banner_url_retina")) {
            setBannerUrl(JsonUtils.optString(json, "banner_url_retina", ""));
        }
        if (reset || json.has("banner_version")) {
            // Runs after the banner URL update so that a rising version evicts the new URL from
            // the cache. Example: with 3 stored, a payload of 5 evicts and saves 5, while 2, or 0
            // from a missing key under reset, leaves 3.
            setBannerVersion(json.optInt("banner_version", 0));
        }

        if (reset || json.has("nav_bar_bg_url_retina")) {
            setNavBarBgUrl(JsonUtils.optString(json, "nav_bar_bg_url_retina", ""));
        }
        if (reset || json.has("nav_bar_bg_version")) {
            setNavBarVersion(json.optInt("nav_bar_bg_version", 0));
        }
        if (reset || json.has("latitude")) {
            setLatitude(json.optDouble("latitude", 0));
        }
        if (reset || json.has("longitude")) {
            setLongitude(json.optDouble("longitude", 0));
        }
        if (reset || json.has("radius")) {
            setRadius(json.optDouble("radius", 0));
        }

        if (reset || json.has("main_background_rgb")) {
            setMainBackgroundRgb(JsonUtils.optColor(json, "main_background_rgb", Color.LTGRAY));
        }
        if (reset || json.has("menu_background_rgb")) {
            setMenuBackgroundRgb(JsonUtils.optColor(json, "menu_background_rgb", Color.BLACK));
        }
        if (reset || json.has("toolbar_tint_rgb")) {
            setToolbarTintRgb(JsonUtils.optColor(json, "toolbar_tint_rgb", Color.WHITE));
        }
        if (reset || json.has("icon_tint_rgb")) {
            setIconTintRgb(JsonUtils.optColor(json, "icon_tint_rgb", Color.BLACK));
        }
        if (reset || json.has("title_color_rgb")) {
            setTitleColorRgb(JsonUtils.optColor(json, "title_color_rgb", Color.BLACK));
        }
        if (reset || json.has("refresh_color_rgb")) {
            setRefreshColorRgb(JsonUtils.optColor(json, "refresh_color_rgb", Color.BLACK));
        }
        if (reset || json.has("action_color_rgb")) {
            setActionColorRgb(JsonUtils.optColor(json, "action_color_rgb", Color.BLUE));
        }
        // Reads the style from the nested tab_bar_menu.tab_bar_style object. When tab_bar_menu
        // exists but is malformed or lacks tab_bar_style, a default config replaces the current
        // one even with reset false.
        if (json.has("tab_bar_menu")) {
            try {
                setTabBarStyle(new TabBarConfig(json.getJSONObject("tab_bar_menu").getJSONObject("tab_bar_style")));
            } catch (Exception e) {
                setTabBarStyle(new TabBarConfig());
            }
        } else if (reset) {
            setTabBarStyle(new TabBarConfig());
        }
    }

    /**
     * Produces the shape updateFromJson reads back, plus side_menu_url, which updateFromJson does
     * not read. Colors are written as strings by ColorUtil.formatColor and read back through
     * JsonUtils.optColor.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        JsonUtils.putSafe(json, "id", getVenueId());
        JsonUtils.putSafe(json, "name", getVenueName());
        JsonUtils.putSafe(json, "permalink", getPermalink());
        JsonUtils.putSafe(json, "side_menu_url", getSideMenuUrl());
        JsonUtils.putSafe(json, "banner_url_retina", getBannerUrl());
        JsonUtils.putSafe(json, "banner_version", getBannerVersion());
        JsonUtils.putSafe(json, "nav_bar_bg_url_retina", getNavBarBgUrl());
        JsonUtils.putSafe(json, "nav_bar_bg_version", getNavBarVersion());

        JsonUtils.putSafe(json, "latitude", getLatitude());
        JsonUtils.putSafe(json, "longitude", getLongitude());
        JsonUtils.putSafe(json, "radius", getRadius());

        JsonUtils.putSafe(json, "main_background_rgb", ColorUtil.formatColor(getMainBackgroundRgb()));
        JsonUtils.putSafe(json, "menu_background_rgb", ColorUtil.formatColor(getMenuBackgroundRgb()));
        JsonUtils.putSafe(json, "toolbar_tint_rgb", ColorUtil.formatColor(getToolbarTintRgb()));
        JsonUtils.putSafe(json, "icon_tint_rgb", ColorUtil.formatColor(getIconTintRgb()));
        JsonUtils.putSafe(json, "title_color_rgb", ColorUtil.formatColor(getTitleColorRgb()));
        JsonUtils.putSafe(json, "refresh_color_rgb", ColorUtil.formatColor(getRefreshColorRgb()));
        JsonUtils.putSafe(json, "action_color_rgb", ColorUtil.formatColor(getActionColorRgb()));

        // The wrapper matches the tab_bar_menu.tab_bar_style path updateFromJson expects;
        // shows_tab_bar is always written as true.
        JSONObject menuObject = new JSONObject();
        JsonUtils.putSafe(menuObject, "shows_tab_bar", true);
        JsonUtils.putSafe(menuObject, "tab_bar_style", getTabBarStyle().toJson());
        JsonUtils.putSafe(json, "tab_bar_menu", menuObject);
        return json;
    }

    /**
     * Built from TFNetwork's base URL and the permalink on the first call, then cached, so a later
     * setPermalink does not change the returned URL.
     */
    public String getSideMenuUrl() {
        if (menuUrl == null) {
            menuUrl = TFNetwork.getInstance().getBaseUrl() + "/mobile/venues/" + permalink + "/menu";
        }
        return menuUrl;
    }

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    public String getVenueName() {
        return venueName;
    }

    public void setVenueName(String venueName) {
        this.venueName = venueName;
    }

    public String getPermalink() {
        return permalink;
    }

    public void setPermalink(String permalink) {
        this.permalink = permalink;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    /**
     * Example: with the field at 0 and 3 stored, it returns 3 and keeps it. With nothing stored,
     * the field stays 0 and the lookup repeats next time.
     */
    public int getBannerVersion() {
        if (bannerVersion == 0) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
            bannerVersion = pref.getInt(bannerVersionKey(), 0);
            return bannerVersion;
        }
        return bannerVersion;
    }

    /**
     * Versions only move upward. With 3 stored, passing 5 sets the field, evicts bannerUrl from
     * Picasso's cache and persists 5, while passing 3 or 2 does nothing.
     */
    public void setBannerVersion(int bannerVersion) {
        if (getBannerVersion() < bannerVersion) {
            getBannerVersion();
            this.bannerVersion = bannerVersion;

            // A newer version is available: drop the cached image
            Picasso.with(VPAppDelegate.getAppContext()).invalidate(bannerUrl);
            saveBannerVersion(bannerVersion);
        }
    }

    /**
     * Scoped by venue id so that each venue keeps its own banner version.
     */
    private String bannerVersionKey() {
        return "banner_image_" + venueId;
    }

    /**
     * commit writes synchronously, so the value is stored before the method returns.
     */
    private void saveBannerVersion(int version) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(bannerVersionKey(), version);
        editor.commit();
    }

    public String getNavBarBgUrl() {
        return navBarBgUrl;
    }

    public void setNavBarBgUrl(String navBarBgUrl) {
        this.navBarBgUrl = navBarBgUrl;
    }

    /**
     * Same lazy lookup as getBannerVersion, under the nav_bar_bg_image_ key.
     */
    public int getNavBarVersion() {
        if (navBarVersion == 0) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
            navBarVersion = pref.getInt(navBarVersionKey(), 0);
            return navBarVersion;
        }
        return navBarVersion;
    }

    /**
     * Same upward-only rule as setBannerVersion; it evicts navBarBgUrl from the cache.
     */
    public void setNavBarVersion(int navBarVersion) {
        if (getNavBarVersion() < navBarVersion) {
            getNavBarVersion();
            this.navBarVersion = navBarVersion;

            // A newer version is available: drop the cached image
            Picasso.with(VPAppDelegate.getAppContext()).invalidate(navBarBgUrl);
            saveNavBarVersion(navBarVersion);
        }
    }

    private String navBarVersionKey() {
        return "nav_bar_bg_image_" + venueId;
    }

    private void saveNavBarVersion(int version) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(navBarVersionKey(), version);
        editor.commit();
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public int getMainBackgroundRgb() {
        return mainBackgroundRgb;
    }

    public void setMainBackgroundRgb(int mainBackgroundRgb) {
        this.mainBackgroundRgb = mainBackgroundRgb;
    }

    public int getMenuBackgroundRgb() {
        return menuBackgroundRgb;
    }

    public void setMenuBackgroundRgb(int menuBackgroundRgb) {
        this.menuBackgroundRgb = menuBackgroundRgb;
    }

    public int getToolbarTintRgb() {
        return toolbarTintRgb;
    }

    public void setToolbarTintRgb(int toolbarTintRgb) {
        this.toolbarTintRgb = toolbarTintRgb;
    }

    public int getIconTintRgb() {
        return iconTintRgb;
    }

    public void setIconTintRgb(int iconTintRgb) {
        this.iconTintRgb = iconTintRgb;
    }

    public int getTitleColorRgb() {
        return titleColorRgb;
    }

    public void setTitleColorRgb(int titleColorRgb) {
        this.titleColorRgb = titleColorRgb;
    }

    public int getRefreshColorRgb() {
        return refreshColorRgb;
    }

    public void setRefreshColorRgb(int refreshColorRgb) {
        this.refreshColorRgb = refreshColorRgb;
    }

    public int getActionColorRgb() {
        return actionColorRgb;
    }

    public void setActionColorRgb(int actionColorRgb) {
        this.actionColorRgb = actionColorRgb;
    }

    public TabBarConfig getTabBarStyle() {
        return tabBarStyle;
    }

    public void setTabBarStyle(TabBarConfig tabBarStyle) {
        this.tabBarStyle = tabBarStyle;
    }
}
