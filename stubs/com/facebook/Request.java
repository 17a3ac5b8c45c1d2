/*
 * Stand-in for the Facebook SDK 3.x Request (not served). There is no Graph API connection here
 * and the sign-in stand-in never opens a session, so every request answers on the main thread
 * with no data and an error Response.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.List;

public class Request {

    private final Session session;
    private final GraphUserListCallback callback;

    Request(Session session, GraphUserListCallback callback) {
        this.session = session;
        this.callback = callback;
    }

    public static Request newMyFriendsRequest(Session session, GraphUserListCallback callback) {
        return new Request(session, callback);
    }

    /**
     * This stub returns void, where the SDK returns the RequestAsyncTask it started; with a null
     * callback nothing happens here at all, while the SDK still sends the request.
     */
    public void executeAsync() {
        if (callback == null) {
            return;
        }
        Response response = new Response(this, new FacebookException("No open Facebook session: the friends request was not sent"));
        new Handler(Looper.getMainLooper()).post(new GraphUserListRunnable(callback, response));
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }
}
