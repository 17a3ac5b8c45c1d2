/*
 * A font plus a separate color; BadgeView paints its background with that color. By default the
 * font is white and the color red. The copy constructor copies the font into a new FontStyle
 * rather than sharing it.
 */
package com.velvatro.android.tabbar;

import android.graphics.Color;

import com.velvatro.android.social.ColorUtil;
import com.velvatro.android.social.JsonUtils;

import org.json.JSONObject;

public class TextStyle {
    public FontStyle fontStyle = new FontStyle(Color.WHITE);
    public int color = Color.RED;

    public TextStyle() {}

    public TextStyle(TextStyle other) {
        if (other != null) {
            this.fontStyle = new FontStyle(other.fontStyle);
            this.color = other.color;
        }
    }

    /**
     * The font comes from the nested "font" object. When that object is missing, FontStyle
     * receives null and keeps its values even with reset true.
     */
    public void updateFromJson(JSONObject json, boolean reset) {
        if (json != null) {
            fontStyle.updateFromJson(json.optJSONObject("font"), reset);
            if (reset || json.has("color")) {
                color = JsonUtils.optColor(json, "color", Color.RED);
            }
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putSafe(json, "font", fontStyle.toJson());
        JsonUtils.putSafe(json, "color", ColorUtil.formatColor(color));
        return json;
    }
}
