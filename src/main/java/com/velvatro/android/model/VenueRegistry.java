/*
 * Static access point for venue data and app-wide constants. fetchVenue answers from an in-memory
 * map keyed by venue id. On a miss it starts a network fetch, whose callback fills the map and
 * notifies the listener later on the main thread. The app id is saved to and loaded from
 * preferences, with a static in-memory copy.
 */
package com.velvatro.android.model;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.network.TFNetwork;

import java.util.HashMap;
import java.util.Map;

public class VenueRegistry {
	/**
	 * Keyed by venue id; nothing here removes entries.
	 */
	private static Map<String, Venue> venueCache = new HashMap<String, Venue>();

	/**
	 * Null until loaded or saved.
	 */
	private static String cachedAppId = null;

	private static float reservedFloat1 = 0f;
	private static float reservedFloat2 = 0f;
	private static float reservedFloat3 = 0f;
	private static float reservedFloat4 = 0f;

	public static String getUrlScheme() {
		return VPAppDelegate.getAppContext().getString(R.string.url_scheme);
	}

	public static String getAppId() {
		return VPAppDelegate.getAppContext().getString(R.string.app_id);
	}

	public static int getLauncherIconRes() {
		return R.drawable.ic_launcher;
	}
	
	public static void saveAppId(String appId)
	{
		// A null id is ignored, and an unchanged id is not written again.
		if(appId != null && !appId.equals(cachedAppId))
		{
			cachedAppId = appId;
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("main_app_id_key", cachedAppId);
			editor.commit();
		}
	}
	
	public static String loadAppId()
	{
		if(cachedAppId == null)
		{
			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(VPAppDelegate.getAppContext());
			// Stays null when nothing was ever saved, so preferences are read again on the next
			// call.
			cachedAppId = preferences.getString("main_app_id_key", null);
		}
		
		return cachedAppId;
	}

	public static Map<String, Venue> getVenueCache() {
		return VenueRegistry.venueCache;
	}

	public static void cacheVenue(Venue venue, String venueId) {
		VenueRegistry.venueCache.put(venueId, venue);
	}

	public static Venue getVenue(String venueId) {
		// Without a listener the result is the cached venue, or null while a fetch starts in the
		// background.
		return VenueRegistry.fetchVenue(venueId, null);
	}

	public static Venue fetchVenue(String venueId, VenueListener venueListener) {
		Venue venue = null;
		// A null id notifies the listener synchronously with null and fetches nothing.
		if (venueId == null) {
			if (venueListener != null) {
				venueListener.onVenueReady(venue);
			}

			return venue;
		}

		// not cached yet: load it over the network and notify the listener later
		venue = getVenueCache().get(venueId);
		if (venue == null) {
			// Each miss starts its own fetch, even if an earlier fetch for the same id has not
			// finished; the method then returns null.
			TFNetwork.getInstance().fetchVenueStyle(venueId,
					new VenueFetchCallback(venueListener));
		} else if (venueListener != null) {
			// A cache hit notifies on the caller's thread right away, whereas a fetched venue
			// arrives later through a main-thread post.
			venueListener.onVenueReady(venue);
		}

		return venue;
	}
	
	public static Venue getCurrentVenue()
	{
		return getVenue(VPAppDelegate.getContextId());
	}

	public static int getVideoQuality() {
		return 0;
	}

	public static int getVideoDurationLimitSeconds() {
		return 60;
	}

	public static int getVideoSizeLimitBytes() {
		return 20000000;
	}
}
