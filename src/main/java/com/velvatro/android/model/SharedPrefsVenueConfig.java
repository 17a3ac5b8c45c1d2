/*
 * Venue configuration backed by the app's default SharedPreferences and resources. Each UI colour
 * is held as three static RGB components, read from preferences on first use and written back only
 * when they change. Venue id and name come from string resources, and their setters ignore their
 * arguments. The tab bar style is stored as JSON under one key. The logo comes from a downloaded
 * banner file when a positive logo version is saved, and otherwise from a bundled drawable. All
 * cached values are static, so every instance shares them.
 */
package com.velvatro.android.model;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.tabbar.TabBarConfig;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SharedPrefsVenueConfig extends Venue {
	/**
	 * Null until first read or set; after that, preferences are not read again.
	 */
	private static TabBarConfig menuStyle = null;
	/**
	 * 0 means the version has not been read yet or none is saved, so getLogoVersion reads
	 * preferences again while it stays 0.
	 */
	private static int logoVersion = 0;

	/**
	 * Components range from 0 to 255 as given by Color.red, green and blue; all three at 0 is
	 * taken as "not loaded", so pure black is re-read from preferences on every get.
	 */
	private static int navBarRed = 0;
	private static int navBarGreen = 0;
	private static int navBarBlue = 0;

	private static int mainBgRed = 0;
	private static int mainBgGreen = 0;
	private static int mainBgBlue = 0;

	private static int menuBgRed = 0;
	private static int menuBgGreen = 0;
	private static int menuBgBlue = 0;

	private static int iconRed = 0;
	private static int iconGreen = 0;
	private static int iconBlue = 0;

	private static int titleRed = 0;
	private static int titleGreen = 0;
	private static int titleBlue = 0;

	private static int refreshRed = 0;
	private static int refreshGreen = 0;
	private static int refreshBlue = 0;

	/**
	 * Replaced by a freshly decoded bitmap on every getLogo call.
	 */
	private static Bitmap logo = null;

	@Override
	public String getVenueId() {
		return VPAppDelegate.getAppContext().getString(R.string.venue_id);
	}

	/**
	 * The id comes from a resource, so there is nothing to store.
	 */
	@Override
	public void setVenueId(String venueId) {
	}

	@Override
	public String getVenueName() {
		return VPAppDelegate.getAppContext().getString(R.string.venue_name);
	}

	@Override
	public void setVenueName(String venueName) {
	}

	/**
	 * The default colour resources below are read only by applyDefaults.
	 */
	private static int defaultNavBarColor() {
		return VPAppDelegate.getAppContext().getResources().getColor(R.color.nav_bar_color);
	}

	private static int defaultMainBgColor() {
		return VPAppDelegate.getAppContext().getResources().getColor(R.color.main_bg_color);
	}

	private static int defaultMenuBgColor() {
		return VPAppDelegate.getAppContext().getResources().getColor(R.color.menu_bg_color);
	}

	private static int defaultIconTintColor() {
		return VPAppDelegate.getAppContext().getResources().getColor(R.color.icon_tint_color);
	}

	private static int defaultTitleTextColor() {
		return VPAppDelegate.getAppContext().getResources().getColor(R.color.title_text_color);
	}

	private static int defaultRefreshTextColor() {
		return VPAppDelegate.getAppContext().getResources().getColor(R.color.refresh_text_color);
	}

	/**
	 * Splits each default resource colour into components and hands them to the setters, which
	 * also persist them. For example, colour 0xFF336699 becomes setNavBarColor(0x33, 0x66, 0x99),
	 * and the alpha byte is dropped.
	 */
	public final void applyDefaults() {

		int color =  defaultNavBarColor();
		this.setNavBarColor(Color.red(color), Color.green(color), Color.blue(color));
		
		color =  defaultMainBgColor();
		this.setMainBgColor(Color.red(color), Color.green(color), Color.blue(color));
		
		color =  defaultMenuBgColor();
		this.setMenuBgColor(Color.red(color), Color.green(color), Color.blue(color));
		
		color =  defaultIconTintColor();
		this.setIconTintColor(Color.red(color), Color.green(color), Color.blue(color));
		
		color =  defaultTitleTextColor();
		this.setTitleTextColor(Color.red(color), Color.green(color), Color.blue(color));

		color =  defaultRefreshTextColor();
		this.setRefreshTextColor(Color.red(color), Color.green(color), Color.blue(color));
	}

	@Override
	public TabBarConfig getTabBarStyle() {
		if (menuStyle == null) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
			// A missing key gives "", which JSONObject rejects with JSONException, so a default
			// TabBarConfig is used instead.
			String jsonString = prefs.getString("tab_bar_menu_style", "");
			try {
				JSONObject json = new JSONObject(jsonString);
				menuStyle = new TabBarConfig(json);
			} catch (JSONException e) {
				menuStyle = new TabBarConfig();
			}
		}

		return menuStyle;
	}

	@Override
	public void setTabBarStyle(TabBarConfig style) {
		// The check compares references: passing the same object again skips the write, while a
		// different object is always written.
		if (menuStyle != style) {
			menuStyle = style;

			String jsonString = menuStyle.toJson().toString();

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("tab_bar_menu_style", jsonString);
			// commit writes to storage synchronously before returning.
			editor.commit();
		}
	}

	private int getLogoResId() {
		return R.drawable.venue_logo;
	}

	public final File getBannerFile() {
		// Lives in the app's internal files directory; getLogo only reads it.
		return new File(VPAppDelegate.getAppContext().getFilesDir(),
				"venue_banner.png");
	}

	public final int getLogoVersion() {
		// A stored value of 0, or none, leaves the field at 0, so preferences are read on each
		// call until a positive version is saved.
		if (SharedPrefsVenueConfig.logoVersion == 0) {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
			SharedPrefsVenueConfig.logoVersion = prefs.getInt(
					"logo_version_number", 0);
		}

		return SharedPrefsVenueConfig.logoVersion;
	}

	public final void saveLogoVersion(int version) {
		// An unchanged version is not written again.
		if (SharedPrefsVenueConfig.logoVersion != version) {
			SharedPrefsVenueConfig.logoVersion = version;

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("logo_version_number",
					SharedPrefsVenueConfig.logoVersion);
			editor.commit();
		}
	}

	public final Bitmap getLogo() {
		// The banner is used only when a positive version is saved and the file exists; either
		// condition failing falls back to the bundled logo.
		if (this.getLogoVersion() > 0 && this.getBannerFile().exists()) {
			SharedPrefsVenueConfig.logo = BitmapFactory
					.decodeFile(this.getBannerFile().getAbsolutePath());
		} else {
			SharedPrefsVenueConfig.logo = BitmapFactory.decodeResource(
					VPAppDelegate.getAppContext().getResources(),
					this.getLogoResId());
		}

		return SharedPrefsVenueConfig.logo;
	}

	@Override
	public int getToolbarTintRgb() {
		// all components zero means the colour has not been loaded from preferences yet
		if (navBarRed == 0 && navBarGreen == 0 && navBarBlue == 0) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(VPAppDelegate.getAppContext());

			navBarRed = preferences.getInt("nav_bar_red", 0);
			navBarGreen = preferences.getInt("nav_bar_green", 0);
			navBarBlue = preferences.getInt("nav_bar_blue", 0);
		}

		// Color.rgb sets alpha to 255, so components 0x33, 0x66, 0x99 give 0xFF336699.
		return Color.rgb(navBarRed, navBarGreen, navBarBlue);
	}

	public void setNavBarColor(int red, int green, int blue) {
		// A write happens only when at least one component differs from the in-memory value.
		if (navBarRed != red || navBarGreen != green || navBarBlue != blue) {
			navBarRed = red;
			navBarGreen = green;
			navBarBlue = blue;

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
			SharedPreferences.Editor editor = preferences.edit();

			editor.putInt("nav_bar_red", red);
			editor.putInt("nav_bar_green", green);
			editor.putInt("nav_bar_blue", blue);

			// All three keys are committed together in one synchronous write.
			editor.commit();
		}
	}

	@Override
	public void setToolbarTintRgb(int color) {
		// Only the RGB parts are kept; any alpha in color is discarded.
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		this.setNavBarColor(red, green, blue);
	}

	@Override
	public int getMainBackgroundRgb() {
		// Lazy load as for the toolbar tint, from the main_bg_* keys.
		if (mainBgRed == 0 && mainBgGreen == 0 && mainBgBlue == 0) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(VPAppDelegate.getAppContext());

			mainBgRed = preferences.getInt("main_bg_red", 0);
			mainBgGreen = preferences.getInt("main_bg_green", 0);
			mainBgBlue = preferences.getInt("main_bg_blue", 0);
		}

		return Color.rgb(mainBgRed, mainBgGreen, mainBgBlue);
	}

	public void setMainBgColor(int red, int green, int blue) {
		// Same change check and persistence as setNavBarColor, under the main_bg_* keys.
		if (mainBgRed != red || mainBgGreen != green || mainBgBlue != blue) {
			mainBgRed = red;
			mainBgGreen = green;
			mainBgBlue = blue;

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
			SharedPreferences.Editor editor = preferences.edit();

			editor.putInt("main_bg_red", red);
			editor.putInt("main_bg_green", green);
			editor.putInt("main_bg_blue", blue);

			editor.commit();
		}
	}

	@Override
	public void setMainBackgroundRgb(int color) {
		// Alpha is discarded; only RGB is stored.
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		this.setMainBgColor(red, green, blue);
	}

	@Override
	public int getMenuBackgroundRgb() {
		// Lazy load as for the toolbar tint, from the menu_bg_* keys.
		if (menuBgRed == 0 && menuBgGreen == 0 && menuBgBlue == 0) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(VPAppDelegate.getAppContext());

			menuBgRed = preferences.getInt("menu_bg_red", 0);
			menuBgGreen = preferences.getInt("menu_bg_green", 0);
			menuBgBlue = preferences.getInt("menu_bg_blue", 0);
		}

		return Color.rgb(menuBgRed, menuBgGreen, menuBgBlue);
	}

	public void setMenuBgColor(int red, int green, int blue) {
		// Same change check and persistence as setNavBarColor, under the menu_bg_* keys.
		if (menuBgRed != red || menuBgGreen != green || menuBgBlue != blue) {
			menuBgRed = red;
			menuBgGreen = green;
			menuBgBlue = blue;

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
			SharedPreferences.Editor editor = preferences.edit();

			editor.putInt("menu_bg_red", red);
			editor.putInt("menu_bg_green", green);
			editor.putInt("menu_bg_blue", blue);

			editor.commit();
		}
	}

	@Override
	public void setMenuBackgroundRgb(int color) {
		// Alpha is discarded; only RGB is stored.
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		this.setMenuBgColor(red, green, blue);
	}

	@Override
	public int getIconTintRgb() {
		// Lazy load as for the toolbar tint, from the icon_* keys.
		if (iconRed == 0 && iconGreen == 0 && iconBlue == 0) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(VPAppDelegate.getAppContext());

			iconRed = preferences.getInt("icon_red", 0);
			iconGreen = preferences.getInt("icon_green", 0);
			iconBlue = preferences.getInt("icon_blue", 0);
		}

		return Color.rgb(iconRed, iconGreen, iconBlue);
	}

	public void setIconTintColor(int red, int green, int blue) {
		// Same change check and persistence as setNavBarColor, under the icon_* keys.
		if (iconRed != red || iconGreen != green || iconBlue != blue) {
			iconRed = red;
			iconGreen = green;
			iconBlue = blue;

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
			SharedPreferences.Editor editor = preferences.edit();

			editor.putInt("icon_red", red);
			editor.putInt("icon_green", green);
			editor.putInt("icon_blue", blue);

			editor.commit();
		}
	}

	@Override
	public void setIconTintRgb(int color) {
		// Alpha is discarded; only RGB is stored.
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		this.setIconTintColor(red, green, blue);
	}

	@Override
	public int getTitleColorRgb() {
		// Lazy load as for the toolbar tint, from the title_* keys.
		if (titleRed == 0 && titleGreen == 0 && titleBlue == 0) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(VPAppDelegate.getAppContext());

			titleRed = preferences.getInt("title_red", 0);
			titleGreen = preferences.getInt("title_green", 0);
			titleBlue = preferences.getInt("title_blue", 0);
		}

		return Color.rgb(titleRed, titleGreen, titleBlue);
	}

	public void setTitleTextColor(int red, int green, int blue) {
		// Same change check and persistence as setNavBarColor, under the title_* keys.
		if (titleRed != red || titleGreen != green || titleBlue != blue) {
			titleRed = red;
			titleGreen = green;
			titleBlue = blue;

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
			SharedPreferences.Editor editor = preferences.edit();

			editor.putInt("title_red", red);
			editor.putInt("title_green", green);
			editor.putInt("title_blue", blue);

			editor.commit();
		}
	}

	@Override
	public void setTitleColorRgb(int color) {
		// Alpha is discarded; only RGB is stored.
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		this.setTitleTextColor(red, green, blue);
	}

	@Override
	public int getRefreshColorRgb() {
		// Lazy load as for the toolbar tint, from the refresh_* keys.
		if (refreshRed == 0 && refreshGreen == 0 && refreshBlue == 0) {
			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(VPAppDelegate.getAppContext());

			refreshRed = preferences.getInt("refresh_red", 0);
			refreshGreen = preferences.getInt("refresh_green", 0);
			refreshBlue = preferences.getInt("refresh_blue", 0);
		}

		return Color.rgb(refreshRed, refreshGreen, refreshBlue);
	}

	public void setRefreshTextColor(int red, int green, int blue) {
		// Same change check and persistence as setNavBarColor, under the refresh_* keys.
		if (refreshRed != red || refreshGreen != green || refreshBlue != blue) {
			refreshRed = red;
			refreshGreen = green;
			refreshBlue = blue;

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
			SharedPreferences.Editor editor = preferences.edit();

			editor.putInt("refresh_red", red);
			editor.putInt("refresh_green", green);
			editor.putInt("refresh_blue", blue);

			editor.commit();
		}
	}

	@Override
	public void setRefreshColorRgb(int color) {
		// Alpha is discarded; only RGB is stored.
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);

		this.setRefreshTextColor(red, green, blue);
	}

}
