/*
 * Reports the feed dialog's outcome with a short toast on the manager's context. After a post that
 * returned an id, it passes the story id to the app's network layer.
 */
package com.velvatro.android.social;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;
import com.velvatro.android.network.TFNetwork;

class StoryPostCallback implements WebDialog.OnCompleteListener {
    final FacebookManager manager;
    final String storyId;
    StoryPostCallback(FacebookManager facebookManager, String storyId) {
        manager = facebookManager;
        this.storyId = storyId;
    }

    @Override
    public void onComplete(Bundle values, FacebookException error) {
        // A closed or cancelled dialog arrives as FacebookOperationCanceledException and is shown
        // as a cancel; any other exception is shown as a posting error.
        if (error != null) {
            if (error instanceof FacebookOperationCanceledException) {
                Toast.makeText(manager.context, "Publish cancelled", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(manager.context, "Error posting story", Toast.LENGTH_SHORT).show();
            }
        } else {
            // With no error, a missing post_id also counts as a cancel, so success requires a
            // non-null id.
            final String postId = values.getString("post_id");
            if (postId != null) {
                Toast.makeText(manager.context, "Posted story", Toast.LENGTH_SHORT).show();
                // A null storyId still shows the success toast but skips the postToUrl call.
                if (storyId != null) {
                    TFNetwork.getInstance().postToUrl(storyId);
                }
            } else {
                Toast.makeText(manager.context, "Publish cancelled", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
