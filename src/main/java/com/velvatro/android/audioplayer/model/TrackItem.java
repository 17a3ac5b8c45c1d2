/*
 * Model of one album track, read from JSON in the constructor. Missing string fields become empty
 * strings, and a missing style becomes null. The fields are only read through getters afterwards.
 */
package com.velvatro.android.audioplayer.model;

import com.crashlytics.android.Crashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class TrackItem {

    private String name = null;
    private String audioUrl = null;
    private String artUrl = null;
    private ColorStyle style = null;

    public TrackItem(JSONObject jsonObject) {

        try {
            name = jsonObject.getString("track_name");
        } catch(JSONException e) {
            name = "";
        }

        // Only a missing audio URL is printed and passed to Crashlytics.logException. The other fields fall back
        // silently.
        try {
            audioUrl = jsonObject.getString("track_audio_url");
        } catch(JSONException e) {
            audioUrl = "";
            e.printStackTrace();
            Crashlytics.logException(e);
        }

        try {
            artUrl = jsonObject.getString("track_art_url");
        } catch(JSONException e) {
            artUrl = "";
        }

        // getJSONObject throws when track_style is absent or is not an object, so style ends up
        // null. Callers such as MiniPlayerView check for null before reading its colors.
        try {
            style = new ColorStyle(jsonObject.getJSONObject("track_style"));
        } catch(JSONException e) {
            style = null;
        }
    }

    /**
     * Returns the empty string when track_name was missing.
     */
    public String getName() {
        return name;
    }
    public String getAudioUrl() {
        return audioUrl;
    }
    public String getArtUrl() {
        return artUrl;
    }
    public ColorStyle getStyle() {
        return style;
    }
}
