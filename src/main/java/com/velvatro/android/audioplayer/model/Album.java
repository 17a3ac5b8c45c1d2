/*
 * Builds an album model from one JSONObject in the constructor. Optional fields fall back when
 * their JSONException is caught, while the track array is required and each entry becomes a
 * TrackItem in order. The getters hand back the stored fields as they are.
 */
package com.velvatro.android.audioplayer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One album read from the album JSON: album_title, album_art_url, album_style and album_tracks (an
 * array of track objects). A missing title or art URL becomes an empty string. style stays null
 * when album_style is absent or not an object, so readers null-check it before use. A missing
 * album_tracks array throws.
 */
public class Album {

    private String title = null;
    private String artUrl = null;
    private ColorStyle style = null;
    private TrackItem[] tracks = null;

    public Album(JSONObject jsonObject) throws JSONException {

        try {
            title = jsonObject.getString("album_title");
        } catch(JSONException e) {
            title = "";
        }

        try {
            artUrl = jsonObject.getString("album_art_url");
        } catch(JSONException e) {
            artUrl = "";
        }

        try {
            // Any JSONException from the ColorStyle constructor is caught as well, not only a
            // missing key.
            style = new ColorStyle(jsonObject.getJSONObject("album_style"));
        } catch(JSONException e) {
            style = null;
        }

        // Not wrapped in a try, so a missing or non-array album_tracks escapes the constructor and
        // no Album is built.
        JSONArray trackArray = jsonObject.getJSONArray("album_tracks");

        tracks = new TrackItem[trackArray.length()];
        // Tracks keep the array's order. An entry that is not an object makes getJSONObject throw,
        // and that aborts the whole album.
        for (int i = 0; i < trackArray.length(); i++) {
            tracks[i] = new TrackItem(trackArray.getJSONObject(i));
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * The album's art URL. The session uses it as the artwork fallback when the current track has
     * no art of its own.
     */
    public String getArtUrl() {
        return artUrl;
    }

    public ColorStyle getStyle() {
        return style;
    }

    /**
     * Returns the internal array itself, so any change a caller makes to it is seen by the album.
     */
    public TrackItem[] getTracks() {
        return tracks;
    }
}
