/*
 * On a grid tap, builds a GalleryItemPager over the grid's adapter and stores it in
 * VPAppDelegate.imageViewerPager at the tapped position. It then asks the stack controller to push
 * the image viewer with that item's photo, social and share URLs.
 */
package com.velvatro.android.stack_controller;

import android.view.View;
import android.widget.AdapterView;

import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.gallery.GalleryItem;

class GalleryItemClickListener implements AdapterView.OnItemClickListener {
    final GalleryFragment fragment;


    GalleryItemClickListener(GalleryFragment newFragment) {
        fragment = newFragment;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pager must be stored before the push, because ImageViewerFragment reads it in
        // onCreateView.
        VPAppDelegate.imageViewerPager = new GalleryItemPager(this, parent);

        VPAppDelegate.imageViewerPager.index = position;

        GalleryItem item = (GalleryItem) parent.getAdapter()
                                               .getItem(position);

        // send user to image viewer
        VPAppDelegate.getStackController()
                     .pushItemFragment(item.photoUrl, item.socialUrl, item.shareUrl);
    }
}
