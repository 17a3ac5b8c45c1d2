/*
 * Immutable model of one live stream, read once in the constructor from JSON keys with a "stream_"
 * prefix and then exposed through getters.
 */
package com.velvatro.android.audioplayer.model;

import com.velvatro.android.social.JsonUtils;

import org.json.JSONObject;

/**
 * One live stream entry read from JSON. A missing title, subtitle, url or art URL becomes an empty
 * string. Auto-play defaults to true.
 */
public class StreamItem {

    private String title = null;
    private String subtitle = null;
    private String url = null;
    private String artUrl = null;
    private boolean autoPlay = true;
    private ColorStyle style = null;

    public StreamItem(JSONObject jsonObject) {
        title = JsonUtils.optString(jsonObject, "stream_title", "");
        subtitle = JsonUtils.optString(jsonObject, "stream_subtitle", "");
        url = JsonUtils.optString(jsonObject, "stream_url", "");
        artUrl = JsonUtils.optString(jsonObject, "stream_art_url", "");
        // optBoolean is called directly on jsonObject, so the constructor needs a non-null object.
        autoPlay = jsonObject.optBoolean("stream_auto_play", true);

        // The style is always a new ColorStyle and never null. If the nested object is absent, the
        // constructor can leave every color 0, and MiniPlayerView then falls back to the default
        // style.
        style = new ColorStyle(JsonUtils.optJSONObject(jsonObject, "stream_style"));
    }

    public String getTitle() {
        return title;
    }
    public String getSubtitle() {
        return subtitle;
    }
    public String getUrl() {
        return url;
    }
    public String getArtUrl() {
        return artUrl;
    }
    public boolean isAutoPlay() {
        return autoPlay;
    }
    public ColorStyle getStyle() {
        return style;
    }    
}
