/*
 * Receives the gallery name, its items and the post-photo URL, all empty on failure.
 */
package com.velvatro.android.network;

import com.velvatro.android.gallery.GalleryItem;

import java.util.List;

public abstract class GalleryListener {
    public abstract void onGallery(String parentName, List<GalleryItem> items, String postPhotoUrl);
}
