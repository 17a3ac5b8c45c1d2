/*
 * Describes a title font (family name, size, color) that is read from and written to JSON and
 * applied to a TextView. A null or empty name, a zero size and a zero color all mean "unset".
 * applyTo then substitutes the bold default typeface, 12, and black.
 */
package com.velvatro.android.tabbar;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.velvatro.android.social.ColorUtil;
import com.velvatro.android.social.JsonUtils;

import org.json.JSONObject;

public class FontStyle {
    private String name = null;
    private float size = 0;
    private int color = 0;

    public FontStyle() {}

    public FontStyle(int color) {
        this.color = color;
    }

    /**
     * Copying null leaves every field unset.
     */
    public FontStyle(FontStyle other) {
        if (other != null) {
            this.name = other.name;
            this.size = other.size;
            this.color = other.color;
        }
    }

    /**
     * A null json is ignored even when reset is true. Otherwise reset sets absent keys to null or
     * 0.
     */
    public void updateFromJson(JSONObject json, boolean reset) {
        if (json != null) {
            if (reset || json.has("name")) {
                name = JsonUtils.optString(json, "name", null);
            }
            if (reset || json.has("size")) {
                size = (float)json.optDouble("size", 0);
            }
            if (reset || json.has("color")) {
                color = JsonUtils.optColor(json, "color", 0);
            }
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        JsonUtils.putSafe(json, "name", name);
        JsonUtils.putSafe(json, "size", size);
        JsonUtils.putSafe(json, "color", ColorUtil.formatColor(color));
        return json;
    }

    /**
     * A null style behaves like an all-unset one. The family is always bold, and the size is in
     * scaled pixels, so 0 becomes 12sp. A color of 0, which is fully transparent, is treated as
     * unset and drawn black.
     */
    public static void applyTo(FontStyle itemFont, TextView titleView) {
        if (itemFont == null) {
            itemFont = new FontStyle();
        }
        Typeface fontFamily = null;
        if (itemFont.name == null || itemFont.name.equals("")) {
            fontFamily = Typeface.DEFAULT_BOLD;
        } else {
            fontFamily = Typeface.create(itemFont.name, Typeface.BOLD);
        }
        titleView.setTypeface(fontFamily);
        titleView.setTextColor(itemFont.color == 0 ? Color.BLACK : itemFont.color);
        titleView.setTextSize(itemFont.size == 0 ? 12 : itemFont.size);
    }
}
