/*
 * Holds the color set for the audio player screens and the mini player, read from a JSON object.
 * Each color field is read from its own key, and any key that is missing or not a string leaves
 * that field at 0. getDefault supplies a single lazily built fallback style. Callers treat 0 as
 * "not set" and fall back field by field from a track style to an album or stream style and
 * finally to the default.
 */
package com.velvatro.android.audioplayer.model;

import android.graphics.Color;

import com.velvatro.android.social.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ColorStyle {

    /**
     * 0 is the "not set" marker that callers test against; every field starts at 0 and stays 0
     * unless its key is read.
     */
    public int scrubberElapsedColor = 0;
    public int scrubberRemainingColor = 0;
    public int scrubberIconColor = 0;
    public int timeLabelColor = 0;
    public int titleLabelColor = 0;
    public int controlsIconColor = 0;
    public int scrubberContainerColor = 0;
    public int titleContainerColor = 0;
    public int controlsContainerColor = 0;
    public int artworkContainerColor = 0;
    public int tracklistTextColor = 0;
    public int tracklistCellColor = 0;
    public int tracklistSeparatorColor = 0;
    public int tracklistContainerColor = 0;
    public int miniplayerAlbumTitleColor = 0;
    public int miniplayerTrackTitleColor = 0;
    public int miniplayerIconTintColor = 0;
    public int miniplayerBgColor = 0;

    /**
     * Cached by getDefault. The fields are public and mutable, so a change made through the
     * returned instance is seen by every later caller.
     */
    private static ColorStyle defaultStyle = null;

    /**
     * Every key has its own try block, so a failure on one key zeroes only that field and the rest
     * are still read. A null jsonObject leaves all eighteen fields at 0.
     */
    public ColorStyle(JSONObject jsonObject) {

        if (jsonObject != null) {

            try {
                // getString throws JSONException when the key is absent, and control then goes to
                // the catch, which stores 0.
                scrubberElapsedColor = parseColor(jsonObject.getString("scrubber_elapsed_color"));
            } catch (JSONException e) {
                scrubberElapsedColor = 0;
            }

            try {
                scrubberRemainingColor = parseColor(jsonObject.getString("scrubber_remaining_color"));
            } catch (JSONException e) {
                scrubberRemainingColor = 0;
            }

            try {
                scrubberIconColor = parseColor(jsonObject.getString("scrubber_icon_color"));
            } catch (JSONException e) {
                scrubberIconColor = 0;
            }

            try {
                timeLabelColor = parseColor(jsonObject.getString("time_label_color"));
            } catch (JSONException e) {
                timeLabelColor = 0;
            }

            try {
                titleLabelColor = parseColor(jsonObject.getString("title_label_color"));
            } catch (JSONException e) {
                titleLabelColor = 0;
            }

            try {
                controlsIconColor = parseColor(jsonObject.getString("controls_icon_color"));
            } catch (JSONException e) {
                controlsIconColor = 0;
            }

            try {
                scrubberContainerColor = parseColor(jsonObject.getString("scrubber_container_color"));
            } catch (JSONException e) {
                scrubberContainerColor = 0;
            }

            try {
                titleContainerColor = parseColor(jsonObject.getString("title_container_color"));
            } catch (JSONException e) {
                titleContainerColor = 0;
            }

            try {
                controlsContainerColor = parseColor(jsonObject.getString("controls_container_color"));
            } catch (JSONException e) {
                controlsContainerColor = 0;
            }

            try {
                artworkContainerColor = parseColor(jsonObject.getString("artwork_container_color"));
            } catch (JSONException e) {
                artworkContainerColor = 0;
            }

            try {
                tracklistTextColor = parseColor(jsonObject.getString("tracklist_text_color"));
            } catch (JSONException e) {
                tracklistTextColor = 0;
            }

            try {
                tracklistCellColor = parseColor(jsonObject.getString("tracklist_cell_color"));
            } catch (JSONException e) {
                tracklistCellColor = 0;
            }

            try {
                tracklistSeparatorColor = parseColor(jsonObject.getString("tracklist_separator_color"));
            } catch (JSONException e) {
                tracklistSeparatorColor = 0;
            }

            try {
                tracklistContainerColor = parseColor(jsonObject.getString("tracklist_container_color"));
            } catch (JSONException e) {
                tracklistContainerColor = 0;
            }

            try {
                miniplayerAlbumTitleColor = parseColor(jsonObject.getString("miniplayer_album_title_color"));
            } catch (JSONException e) {
                miniplayerAlbumTitleColor = 0;
            }

            try {
                miniplayerTrackTitleColor = parseColor(jsonObject.getString("miniplayer_track_title_color"));
            } catch (JSONException e) {
                miniplayerTrackTitleColor = 0;
            }

            try {
                miniplayerIconTintColor = parseColor(jsonObject.getString("miniplayer_icon_tint_color"));
            } catch (JSONException e) {
                miniplayerIconTintColor = 0;
            }

            try {
                miniplayerBgColor = parseColor(jsonObject.getString("miniplayer_bg_color"));
            } catch (JSONException e) {
                miniplayerBgColor = 0;
            }
        }
    }

    /**
     * Leaves every field at 0. getDefault uses it before filling in its colors.
     */
    public ColorStyle() {
    }

    /**
     * The style is built on the first call and the same instance is returned on every later call.
     */
    public static ColorStyle getDefault() {
        if (defaultStyle == null) {
            defaultStyle = new ColorStyle();

            // The named Color constants carry a full alpha byte, so even Color.BLACK is 0xFF000000
            // and not 0; default values therefore never collide with the "not set" marker.
            defaultStyle.scrubberElapsedColor = Color.BLUE;
            defaultStyle.scrubberRemainingColor = Color.WHITE;
            defaultStyle.scrubberIconColor = Color.BLACK;
            defaultStyle.timeLabelColor = Color.WHITE;
            defaultStyle.titleLabelColor = Color.WHITE;
            defaultStyle.controlsIconColor = Color.WHITE;
            defaultStyle.scrubberContainerColor = Color.BLACK;
            defaultStyle.titleContainerColor = Color.BLACK;
            defaultStyle.controlsContainerColor = Color.BLACK;
            defaultStyle.artworkContainerColor = Color.BLACK;
            defaultStyle.tracklistTextColor = Color.BLACK;
            defaultStyle.tracklistCellColor = Color.WHITE;
            defaultStyle.tracklistSeparatorColor = Color.GRAY;
            defaultStyle.tracklistContainerColor = Color.BLACK;
            defaultStyle.miniplayerAlbumTitleColor = Color.LTGRAY;
            defaultStyle.miniplayerTrackTitleColor = Color.WHITE;
            defaultStyle.miniplayerIconTintColor = Color.WHITE;
            defaultStyle.miniplayerBgColor = Color.BLACK;
        }

        return defaultStyle;
    }



    /**
     * Passes 0 as the fallback value to JsonUtils.parseColor, so the result lines up with the "not
     * set" marker.
     */
    private int parseColor(String colorString) {
        return JsonUtils.parseColor(colorString, 0);
    }
}
