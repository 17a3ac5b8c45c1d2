/*
 * Status callback attached to the publish_actions request in publishStory. Once the session
 * reports OPENED or OPENED_TOKEN_UPDATED, it shows the feed dialog for the saved bundle and story
 * id. Every state, with its exception, is then passed to the manager's status callback.
 */
package com.velvatro.android.social;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;

class PublishSessionCallback implements Session.StatusCallback {
    final FacebookManager manager;
    final Activity activity;
    final Bundle bundle;
    final String storyId;
    PublishSessionCallback(FacebookManager fbManager, Activity activity, Bundle bundle,
                           String storyId) {
        this.activity = activity;
        this.manager = fbManager;
        this.bundle = bundle;
        this.storyId = storyId;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        if (state == SessionState.OPENED
                || state == SessionState.OPENED_TOKEN_UPDATED) {
            manager.showPublishDialog(activity, bundle, storyId);
        }
        manager.getCallback().call(session,state,exception);
    }
}
