/*
 * Holds the icon tint colours and the font styles for a tab item in its normal and selected
 * states, plus a badge style, with grey and black defaults. The copy constructor builds new nested
 * FontStyle and TextStyle objects rather than sharing the source's. updateFromJson follows the
 * same rule as TabBarConfig: a complete update reads every colour key with the constructor's
 * default as fallback, while a partial one touches only keys that are present.
 */
package com.velvatro.android.tabbar;

import com.velvatro.android.social.ColorUtil;
import com.velvatro.android.social.JsonUtils;

import org.json.JSONObject;

/**
 * A TabItemStyle describes the style for the icon, the font and the badge
 * of a tab bar item.
 */
public class TabItemStyle {
    public int iconTintColor = 0xFF888888;
    public int selectionIconTintColor = 0xFF000000;
    public FontStyle font = new FontStyle(0xFF888888);
    public FontStyle selectionFont = new FontStyle(0xFF000000);
    public TextStyle badgeStyle = new TextStyle();

    public TabItemStyle() {

    }

    public TabItemStyle(TabItemStyle other) {
        // A null source leaves all defaults in place.
        if (other != null) {
            iconTintColor = other.iconTintColor;
            selectionIconTintColor = other.selectionIconTintColor;
            font = new FontStyle(other.font);
            selectionFont = new FontStyle(other.selectionFont);
            badgeStyle = new TextStyle(other.badgeStyle);
        }
    }

    public void updateFromJson(JSONObject json, boolean complete) {
        if (json != null) {
            if (complete || json.has("icon_tint_color")) {
                iconTintColor = JsonUtils.optColor(json, "icon_tint_color", 0xFF888888);
            }
            if (complete || json.has("selection_icon_tint_color")) {
                selectionIconTintColor = JsonUtils.optColor(json, "selection_icon_tint_color", 0xFF000000);
            }
            // The nested styles are updated on every call with the same complete flag. A missing
            // sub-object reaches them as null.
            font.updateFromJson(json.optJSONObject("font"), complete);
            selectionFont.updateFromJson(json.optJSONObject("selection_font"), complete);
            badgeStyle.updateFromJson(json.optJSONObject("badge_style"), complete);
        }
    }

    public JSONObject toJson() {
        JSONObject ret = new JSONObject();
        JsonUtils.putSafe(ret, "icon_tint_color", ColorUtil.toColorString(iconTintColor));
        JsonUtils.putSafe(ret, "selection_icon_tint_color", ColorUtil.toColorString(selectionIconTintColor));
        JsonUtils.putSafe(ret, "font", font.toJson());
        JsonUtils.putSafe(ret, "selection_font", selectionFont.toJson());
        JsonUtils.putSafe(ret, "badge_style", badgeStyle.toJson());
        return ret;
    }
}
