/*
 * Main-thread task that sets the badge of one tab bar item in a venue's tab bar style, and
 * refreshes the menu bar's style only when that update reports a change.
 */
package com.velvatro.android.stack_controller;

import com.crashlytics.android.Crashlytics;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.model.Venue;
import com.velvatro.android.model.VenueRegistry;
import com.velvatro.android.social.Logger;

class SetTabBadgeRunnable implements Runnable {
    final JsBridge bridge;
    final String badge;
    final int index;
    final String venueId;

    SetTabBadgeRunnable(JsBridge bridge, String venueId, int index, String badge) {
        this.bridge = bridge;
        this.venueId = venueId;
        this.index = index;
        this.badge = badge;
    }

    @Override
    public void run() {
        boolean updated;
        try {
            // Venue selection matches JsBridge.getCommunityStyle: main_context or the literal
            // string null means the main venue store, and any other id goes to the venue cache.
            if (this.venueId.equals("main_context") || this.venueId.equals("null")) {
                updated = VPAppDelegate.venueStore.getTabBarStyle().updateItemBadge(this.index, this.badge);
            } else {
                Venue venue = VenueRegistry.getVenueCache().get(this.venueId);
                // An id that is missing from the cache counts as not updated, so nothing is
                // redrawn.
                updated = venue != null ? venue.getTabBarStyle().updateItemBadge(this.index, this.badge) : false;
            }
        } catch (Exception e) {
            Logger.logException(e);
            Crashlytics.logException(e);
            return;
        }
        if (updated) {
            VPAppDelegate.getStackController().getMenuBar().updateMenuStyle();
        }
    }
}
