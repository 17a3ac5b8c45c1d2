/*
 * Merges a partial JSON update into one context's venue data, then posts a context event and
 * restyles the menu bar. The id "main_context" or the literal string "null" updates the global
 * venue store. Any other id updates only a venue that is already cached under that id.
 */
package com.velvatro.android.stack_controller;

import com.crashlytics.android.Crashlytics;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.model.Venue;
import com.velvatro.android.model.VenueRegistry;
import com.velvatro.android.social.Logger;
import com.velvatro.android.EventBusHelper;

import org.json.JSONObject;

class ContextUpdateRunnable implements Runnable {

    final JsBridge bridge;
    final String json;
    final String contextId;

    ContextUpdateRunnable(JsBridge bridge, final String json, final String contextId) {
        this.bridge = bridge;
        this.json = json;
        this.contextId = contextId;
    }

    @Override
    public void run() {

        try {
            JSONObject responseJson = new JSONObject(json);
            if (contextId.equals("main_context") || contextId.equals("null")) {
                VPAppDelegate.venueStore.updateFromJson(responseJson, false);
            } else {
                Venue modifiedVenue = VenueRegistry.getVenueCache().get(contextId);
                // An id with no cached venue is skipped without notice. Unlike
                // ContextReplaceRunnable, no venue is created here.
                if (modifiedVenue != null) {
                    modifiedVenue.updateFromJson(responseJson, false);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
            Crashlytics.logException(e);
        }

        EventBusHelper.postContextEvent(contextId);
        VPAppDelegate.getStackController().getMenuBar().updateMenuStyle();
    }
}
