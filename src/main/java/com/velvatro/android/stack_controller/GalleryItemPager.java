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
    public String getSubtitle(int index) {
        return ((GalleryItem) parent.getAdapter()
                                    .getItem(index)).subtitle;
    }


    @Override
    public String getImageUrl(int index) {
        return ((GalleryItem) parent.getAdapter()
                                    .getItem(index)).linkUrl;
    }


    @Override
    public String getTitle(int index) {
        return ((GalleryItem) parent.getAdapter()
                                    .getItem(index)).title;
    }


    @Override
    public int size() {
        return parent.getAdapter()
                     .getCount();
    }
}
