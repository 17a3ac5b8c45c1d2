/*
 * Applies one gallery response on the UI thread: it puts the new items into the adapter, sets the
 * title and Add button on the toolbar, and then ends the pull-to-refresh state.
 */
package com.velvatro.android.stack_controller;

import java.util.List;

import com.velvatro.android.gallery.GalleryItem;

class GalleryUpdateRunnable implements Runnable {
    final GalleryResponseCallback callback;
    final List<GalleryItem>       items;
    final String                  title;
    final String                  actionUrl;


    GalleryUpdateRunnable(GalleryResponseCallback newCallback, List<GalleryItem> newItems, String newTitle, String newActionUrl) {
        callback = newCallback;
        items = newItems;
        title = newTitle;
        actionUrl = newActionUrl;
    }


    @Override
    public void run() {
        // Items are set before the scroll below, so getCount reflects the new list.
        callback.fragment.adapter.setItems(items);
        callback.fragment.toolbar.setTitle(title);
        callback.fragment.toolbar.updateContent();
        callback.fragment.setActionUrl(actionUrl);
        callback.fragment.scrollLayout.refreshComplete();
        callback.fragment.scrollLayout.scheduleComplete();

        if (callback.scrollToEnd) {
            // Targets the last item; for example, 12 items scroll to position 11, and an empty
            // list gives -1.
            callback.fragment.gridView.smoothScrollToPosition(callback.fragment.adapter.getCount() - 1);
        }
    }
}
