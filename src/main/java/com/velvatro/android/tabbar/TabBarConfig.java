/*
 * Describes a tab bar: background colour, whether to enforce a maximum item count, a shared
 * default item style, a more item and the list of bar items. updateFromJson either rewrites every
 * field (complete true) or patches only the keys present in the JSON. The default style is updated
 * first, so the more item and bar items rebuilt afterwards are built with it. toJson writes the
 * same keys back, and the create methods turn the items into TabBarItem views.
 */
package com.velvatro.android.tabbar;

import android.content.Context;
import android.graphics.Color;

import com.velvatro.android.social.ColorUtil;
import com.velvatro.android.social.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabBarConfig {
    public int backgroundColor = Color.WHITE;
    public ArrayList<TabItem> items = new ArrayList<TabItem>();
    public TabItem moreItem = new TabItem();
    public boolean enforceMaxItems = true;
    private TabItemStyle defaultItemStyle = new TabItemStyle();

    public TabBarConfig() {

    }

    public TabBarConfig(JSONObject json) {
        updateFromJson(json, true);
    }

    public void updateFromJson(JSONObject json, boolean complete) {
        if (json != null) {
            if (complete || json.has("background_color")) {
                backgroundColor = JsonUtils.optColor(json, "background_color", Color.WHITE);
            }
            if (complete || json.has("enforce_max_items")) {
                // optBoolean falls back to true when the key is missing in a complete update.
                this.enforceMaxItems = json.optBoolean("enforce_max_items", true);
            }
            // Runs without a has check because the style checks each key itself. A missing
            // default_item_style gives null, which leaves the style unchanged.
            defaultItemStyle.updateFromJson(json.optJSONObject("default_item_style"), complete);
            if (complete || json.has("more_item")) {
                // The more item is rebuilt from scratch, not patched, whenever its key is present
                // or the update is complete.
                moreItem = new TabItem(json.optJSONObject("more_item"), defaultItemStyle);
            }
            if (complete || json.has("bar_items")) {
                JSONArray jsonItems = json.optJSONArray("bar_items");
                // A missing or non-array bar_items clears the items. Non-object entries come back
                // from optJSONObject as null and are still passed to TabItem.
                if (jsonItems != null) {
                    items = new ArrayList<TabItem>(jsonItems.length());
                    for (int i = 0; i < jsonItems.length(); ++i) {
                        items.add(new TabItem(jsonItems.optJSONObject(i), defaultItemStyle));
                    }
                } else {
                    items = new ArrayList<TabItem>();
                }
            }
        }
    }

    public JSONObject toJson() {
        JSONObject ret = new JSONObject();
        JsonUtils.putSafe(ret, "background_color", ColorUtil.toColorString(backgroundColor));
        JsonUtils.putSafe(ret, "enforce_max_items", enforceMaxItems);
        JsonUtils.putSafe(ret, "default_item_style", defaultItemStyle.toJson());
        JsonUtils.putSafe(ret, "more_item", moreItem.toJson());
        JSONArray array = new JSONArray();
        for (TabItem item : items) {
            array.put(item.toJson());
        }
        JsonUtils.putSafe(ret, "bar_items", array);
        return ret;
    }

    public ArrayList<TabBarItem> createItemViews(Context ctx) {
        ArrayList<TabBarItem> ret = new ArrayList<TabBarItem>(items.size());
        for (int i = 0; i < items.size(); ++i) {
            ret.add(new TabBarItem(ctx, items.get(i), false));
        }
        return ret;
    }

    public TabBarItem createMoreItemView(Context ctx) {
        return new TabBarItem(ctx, moreItem, true);
    }

    /**
     * An out-of-range index returns false without touching any item; otherwise the item's own
     * result is returned.
     */
    public boolean updateItemBadge(int index, String badgeValue) {
        if (index >= 0 && index < items.size()) {
            return items.get(index).updateBadgeValue(badgeValue);
        }
        return false;
    }

    @Override
    public String toString() {
        // Pretty-prints with a two-space indent; "<error>" remains if serialising throws.
        String ret = "<error>";
        try {
            ret = toJson().toString(2);
        } catch (JSONException e) {

        }
        return ret;
    }
}
