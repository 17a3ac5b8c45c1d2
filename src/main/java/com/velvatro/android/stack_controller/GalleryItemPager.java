/*
 * Exposes the tapped grid's adapter as a CyclicPager, reading each item's photo, social and share
 * URLs by index only when asked. Because it reads the adapter live, a later gallery refresh
 * changes both the size and what each index returns.
 */
package com.velvatro.android.stack_controller;

import android.widget.AdapterView;

import com.velvatro.android.gallery.CyclicPager;
import com.velvatro.android.gallery.GalleryItem;

class GalleryItemPager extends CyclicPager {
    final GalleryItemClickListener listener;
    final AdapterView              parent;


    GalleryItemPager(GalleryItemClickListener newListener, AdapterView newParent) {
        super();
        listener = newListener;
        parent = newParent;

    }


    @Override
    public String getSocialUrl(int index) {
        // The index must lie between 0 and size()-1, and the cast expects the adapter to hold
        // GalleryItem objects.
        return ((GalleryItem) parent.getAdapter()
                                    .getItem(index)).socialUrl;
    }


    @Override
    public String getShareUrl(int index) {
        return ((GalleryItem) parent.getAdapter()
                                    .getItem(index)).shareUrl;
    }


    @Override
    public String getPhotoUrl(int index) {
        return ((GalleryItem) parent.getAdapter()
                                    .getItem(index)).photoUrl;
    }


    @Override
    public int size() {
        return parent.getAdapter()
                     .getCount();
    }
}
