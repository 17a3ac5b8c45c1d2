/*
 * Receives a gallery response from TFNetwork and posts a GalleryUpdateRunnable to the activity, so
 * the view updates run on the UI thread. It carries the fragment and the scrollToEnd flag chosen
 * by fetchPhotos.
 */
package com.velvatro.android.stack_controller;

import android.app.Activity;

import java.util.List;

import com.velvatro.android.gallery.GalleryItem;
import com.velvatro.android.network.GalleryListener;

class GalleryResponseCallback extends GalleryListener {
    final GalleryFragment fragment;
    final Activity        activity;
    final boolean         scrollToEnd;


    GalleryResponseCallback(GalleryFragment newFragment, Activity newActivity, final boolean newScrollToEnd) {
        super();
        fragment = newFragment;
        activity = newActivity;
        scrollToEnd = newScrollToEnd;
    }


    @Override
    public void onGallery(final String title, final List<GalleryItem> items, final String saveUrl) {
        // saveUrl is passed on as the fragment's action URL.
        activity.runOnUiThread(new GalleryUpdateRunnable(this, items, title, saveUrl));
    }
}
