/*
 * Resumes story publishing after openSession opens a session for publish. When the state is OPENED
 * or OPENED_TOKEN_UPDATED, it shows the feed dialog with the saved activity, bundle and story id,
 * each time such a state arrives. For every state, including failures, it then forwards the
 * session, state and exception to the manager's status callback.
 */
package com.velvatro.android.social;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;

class OpenPublishCallback extends SessionStateCallback {
    final Activity activity;
    final FacebookManager manager;
    final Bundle bundle;
    final String storyId;
    OpenPublishCallback(FacebookManager facebookManager, Activity activity, Bundle publishBundle,
                        String storyId) {
        super();
        this.activity = activity;
        manager = facebookManager;
        bundle = publishBundle;
        this.storyId=storyId;
    }

    @Override
    public void onStateChanged(Session session, SessionState state,
                               Exception exception) {
        if (state == SessionState.OPENED
                || state == SessionState.OPENED_TOKEN_UPDATED) {
            manager.showPublishDialog(activity, bundle, storyId);
        }
        manager.getCallback().call(session,state,exception);
    }
}
