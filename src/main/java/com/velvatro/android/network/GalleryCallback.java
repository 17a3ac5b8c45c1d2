/*
 * Parses a gallery response object into a name, a list of items and a post-photo URL, and passes
 * the three to the listener. A JSON error is logged and sent to Crashlytics, and the listener
 * still gets whatever was parsed before the error. A request failure gives empty values.
 */
package com.velvatro.android.network;

import com.velvatro.android.gallery.GalleryItem;
import com.velvatro.android.social.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class GalleryCallback extends ResponseCallback {
    final TFNetwork network;
    final GalleryListener listener;
    
    GalleryCallback(TFNetwork network, GalleryListener listener) {
        this.network = network;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String response) {
        Logger.log("Gallery Response", response);
        
        String parentName = "";
        String postPhotoUrl = "";
        List<GalleryItem> items = new ArrayList<GalleryItem>();

        try {
            JSONObject data = new JSONObject(response);

            // getJSONArray and getString throw on a missing key, while optString gives empty text.
            // So a missing name keeps the parsed items but leaves the name and URL empty.
            JSONArray photosArray = data.getJSONArray("photos");
            for (int i=0; i<photosArray.length(); i++) {
                JSONObject json = photosArray.getJSONObject(i);
                items.add(new GalleryItem(json.optString("thumb"), json.optString("full"), json.optString("social_url"), json.optString("share_url")));
            }

            parentName = data.getString("name");
            postPhotoUrl = data.optString("post_photo_url");
            
        } catch (JSONException e) {
            Logger.logException(e);
            
            com.crashlytics.android.Crashlytics.logException(e);
        }
        
        listener.onGallery(parentName, items, postPhotoUrl);
    }

    @Override
    public void onFailure(int code, String message) {
        Logger.log("Gallery Download Error", message);
        listener.onGallery("", new ArrayList<GalleryItem>(), "");
    }
}
