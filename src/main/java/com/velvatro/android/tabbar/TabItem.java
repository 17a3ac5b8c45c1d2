/*
 * Data for one tab: an action string, a title, normal and selected icon URLs, a showsSelected
 * flag, an optional badge value and its own TabItemStyle. Values come in from JSON through
 * updateFromJson and go out through toJson, which also embeds the style.
 */
package com.velvatro.android.tabbar;

import com.velvatro.android.social.JsonUtils;

import org.json.JSONObject;

public class TabItem {
    public String action = "";
    public String title = "";
    public String iconUrl = "";
    public String selectionIconUrl = "";
    public boolean showsSelected = true;
    private String badgeValue = null;
    private TabItemStyle itemStyle = new TabItemStyle();

    public TabItem() {}

    /**
     * The default style is copied first, then the per-item item_style keys patch the copy with
     * reset false, so keys missing there keep the default values.
     */
    public TabItem(JSONObject json, TabItemStyle defaultItemStyle) {
        itemStyle = new TabItemStyle(defaultItemStyle);
        updateFromJson(json, true);
        if (json != null) {
            applyItemStyle(json.optJSONObject("item_style"));
        }
    }

    /**
     * With reset true, absent keys become empty strings, true for shows_selected and null for
     * badge_value. With reset false, only keys present change. A null json changes nothing.
     */
    public void updateFromJson(JSONObject json, boolean reset) {
        if (json != null) {
            if (reset || json.has("action")) {
                action = JsonUtils.optString(json, "action", "");
            }
            if (reset || json.has("title")) {
                title = JsonUtils.optString(json, "title", "");
            }
            if (reset || json.has("icon_url")) {
                iconUrl = JsonUtils.optString(json, "icon_url", "");
            }
            if (reset || json.has("selection_icon_url")) {
                selectionIconUrl = JsonUtils.optString(json, "selection_icon_url", "");
            }
            if (reset || json.has("shows_selected")) {
                showsSelected = json.optBoolean("shows_selected", true);
            }
            if (reset || json.has("badge_value")) {
                badgeValue = JsonUtils.optString(json, "badge_value", null);
            }
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        JsonUtils.putSafe(jsonObject, "action", action);
        JsonUtils.putSafe(jsonObject, "title", title);
        JsonUtils.putSafe(jsonObject, "selection_icon_url", selectionIconUrl);
        JsonUtils.putSafe(jsonObject, "icon_url", iconUrl);
        JsonUtils.putSafe(jsonObject, "shows_selected", showsSelected);
        JsonUtils.putSafe(jsonObject, "badge_value", badgeValue);
        JsonUtils.putSafe(jsonObject, "item_style", itemStyle.toJson());
        return jsonObject;
    }

    /**
     * Returns true only on a real change: null to "2" or "2" to null gives true, while "3" to "3"
     * or null to null gives false.
     */
    public boolean updateBadgeValue(String badgeValue) {
        boolean res = false;
        if ((this.badgeValue == null && badgeValue != null) || (this.badgeValue != null && !this.badgeValue.equals(badgeValue))) {
            this.badgeValue = badgeValue;
            res = true;
        }
        return res;
    }

    public String getBadgeValue() {
        return badgeValue;
    }

    public TabItemStyle getItemStyle() {
        return itemStyle;
    }

    public void applyItemStyle(JSONObject json) {
        itemStyle.updateFromJson(json, false);
    }
}
