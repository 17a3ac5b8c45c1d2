/*
 * Wraps the SDK's process-wide active Session so the app can open it, check and request
 * permissions, post a story through a feed dialog, and load the friend list. publishStory and
 * fetchFriends each take one of three paths. If the session is open and already has the
 * permission, the work runs at once. If the session is open but lacks the permission, only that
 * permission is requested, with a callback that resumes the work on OPENED or
 * OPENED_TOKEN_UPDATED. If there is no open session, the permission is added to the stored list
 * and openSession opens with it. Every resuming callback then forwards to the callback field.
 */
package com.velvatro.android.social;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.Session.NewPermissionsRequest;
import com.facebook.Session.OpenRequest;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.widget.WebDialog;
import com.velvatro.android.model.VenueRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages and provides shared access to a Facebook Session.
 */
public class FacebookManager{
    /**
     * Read permissions sent when opening for read and checked by hasReadPermissions; fetchFriends
     * may add read_friendlists. The setter stores the caller's list itself and the getter returns
     * it, so edits on either side are shared.
     */
    private ArrayList<String> readPermissions = new ArrayList<String>();
    /**
     * Publish counterpart of readPermissions; publishStory may add publish_actions here.
     */
    private ArrayList<String> publishPermissions = new ArrayList<String>();

    /**
     * Used to build new sessions, and read directly by StoryPostCallback to show toasts.
     */
    Context context;
    public FacebookManager(Context context){
        this.context=context;
    }

    public ArrayList<String> getReadPermissions() {
        return readPermissions;
    }

    public void setReadPermissions(ArrayList<String> readPermissions) {
        this.readPermissions = readPermissions;
    }

    public ArrayList<String> getPublishPermissions() {
        return publishPermissions;
    }

    public void setPublishPermissions(ArrayList<String> publishPermissions) {
        this.publishPermissions = publishPermissions;
    }

    public void setCallback(Session.StatusCallback callback) {
        this.callback = callback;
    }

    public Session.StatusCallback getCallback() {
        return callback;
    }

    /**
     * ChainedSessionCallback and every resuming callback call this directly after their own work,
     * so it must be set before a session is opened or a permission is requested.
     */
    Session.StatusCallback callback;
    /**
     * True only when an active session exists, its permission list is non-null, and that list
     * contains every entry of readPermissions; the session need not be open. E.g. granted
     * [public_profile] with required [read_friendlists] gives false, and an empty required list
     * gives true.
     */
    public boolean hasReadPermissions() {
        Session session = Session.getActiveSession();
        if(session==null) {
            return false;
        }
        List<String> permissions = session.getPermissions();
        if (permissions != null) {
            List<String> requiredPermissions = getReadPermissions();
            for (String perm : requiredPermissions) {
                if (!permissions.contains(perm)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Same check against publishPermissions.
     */
    public boolean hasPublishPermissions() {
        Session session = Session.getActiveSession();
        if(session==null)
            return false;
        List<String> permissions = session.getPermissions();
        if (permissions != null) {
            List<String> requiredPermissions = getPublishPermissions();
            for (String perm : requiredPermissions) {
                if (!permissions.contains(perm))
                    return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Builds a feed dialog on the active session from the bundle. StoryPostCallback reports the
     * outcome and uses storyId. It is package-private so the resuming callbacks can call it.
     */
    final void showPublishDialog(final Activity activity, Bundle bundle, final String storyId) {
        new WebDialog.FeedDialogBuilder(activity, Session.getActiveSession(), bundle).setOnCompleteListener(new StoryPostCallback(this, storyId)).build().show();
    }

    public void publishStory(final Activity activity, final Bundle bundle, final String storyId){
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()){
            // Open but lacking publish_actions: asks for just that permission, shared with
            // friends. PublishSessionCallback shows the dialog when the session comes back open.
            if (!session.getPermissions().contains("publish_actions")) {
                List<String> publishPermissions = new ArrayList<String>();
                publishPermissions.add("publish_actions");

                NewPermissionsRequest newPermissionsRequest = new NewPermissionsRequest(activity, publishPermissions);
                newPermissionsRequest.setRequestCode(234);
                newPermissionsRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
                newPermissionsRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);

                newPermissionsRequest.setCallback(new PublishSessionCallback(this, activity, bundle, storyId));
                session.requestNewPublishPermissions(newPermissionsRequest);
            } else {
                showPublishDialog(activity, bundle, storyId);
            }
        } else {
            // The contains check keeps repeat calls from adding publish_actions twice. openSession
            // then opens for publish with the stored list, and OpenPublishCallback shows the
            // dialog.
            if(!getPublishPermissions().contains("publish_actions")) {
                publishPermissions.add("publish_actions");
            }
            openSession(false,false,activity, new OpenPublishCallback(this, activity, bundle, storyId));
        }
    }

    /**
     * True when there is an active session and it is open.
     */
    public boolean isLoggedIn(){
        Session session=Session.getActiveSession();
        return session!=null && session.isOpened();
    }

    /**
     * Unlike hasReadPermissions, this also requires the session to be open and checks only
     * read_friendlists.
     */
    public boolean hasFriendsPermission(){
        Session session=Session.getActiveSession();
        return session!=null && session.isOpened() && session.getPermissions().contains("read_friendlists");

    }

    /**
     * Same three paths as publishStory, using read_friendlists and a friends query in place of
     * publish_actions and the dialog. The listener receives the list through FriendsFetchCallback.
     */
    public void fetchFriends(final Activity activity, final FriendsListCallback listener){
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened()){
            if (!session.getPermissions().contains("read_friendlists")) {
                List<String> readPermissions = new ArrayList<String>();
                readPermissions.add("read_friendlists");

                NewPermissionsRequest newPermissionsRequest = new NewPermissionsRequest(activity, readPermissions);
                newPermissionsRequest.setRequestCode(234);
                newPermissionsRequest.setDefaultAudience(SessionDefaultAudience.FRIENDS);
                newPermissionsRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);

                newPermissionsRequest.setCallback(new ReadSessionCallback(this, listener));
                session.requestNewReadPermissions(newPermissionsRequest);
            } else {
                queryFriends(listener);
            }
        } else {
            if(!getReadPermissions().contains("read_friendlists")) {
                readPermissions.add("read_friendlists");
            }
            openSession(true,false,activity, new OpenReadCallback(this, listener));
        }
    }

    /**
     * Runs asynchronously on whichever session is active at call time. It is reached once
     * read_friendlists is found granted or a callback sees the session open.
     */
    void queryFriends(FriendsListCallback listener) {
        Request request = Request.newMyFriendsRequest(Session.getActiveSession(), new FriendsFetchCallback(this, listener));
        request.executeAsync();
    }

    /**
     * forRead picks the stored list and chooses openForRead or openForPublish. isForced true
     * limits login to SSO_ONLY instead of SSO_WITH_FALLBACK.
     */
    public void openSession( boolean forRead,boolean isForced, Activity activity, SessionStateCallback listener){
        Session session = Session.getActiveSession();
        // A missing session, or one whose state is closed, is replaced by a new session
        // built with the registry app id.
        if (session == null || session.getState().isClosed()) {
            session = new Session.Builder(context).setApplicationId(VenueRegistry.getAppId()).build();
            Session.setActiveSession(session);
        }

        if (!session.isOpened()) {
            Session.StatusCallback statusCallback = new ChainedSessionCallback(this, listener);

            OpenRequest openRequest = new Session.OpenRequest(activity).
                    setRequestCode(234).
                    setCallback(statusCallback).setDefaultAudience(SessionDefaultAudience.FRIENDS).
                    setLoginBehavior(isForced?SessionLoginBehavior.SSO_ONLY:SessionLoginBehavior.SSO_WITH_FALLBACK).
                    setPermissions((forRead?getReadPermissions(): getPublishPermissions()));
            if(forRead){
                session.openForRead(openRequest);
            }else{
                session.openForPublish(openRequest);
            }
        }
        else{
            // Already open: if any stored permission is missing, the whole stored list is
            // requested again. No callback is attached, so the listener is not called on this
            // path.
            if(forRead){
                if(!hasReadPermissions()) {
                    NewPermissionsRequest newPermissionsRequest = new NewPermissionsRequest(activity, getReadPermissions());
                    newPermissionsRequest.setRequestCode(234);
                    session.requestNewReadPermissions(newPermissionsRequest);
                }
            }
            else{
                if(!hasPublishPermissions()) {
                    NewPermissionsRequest newPermissionsRequest = new NewPermissionsRequest(activity, getPublishPermissions());
                    newPermissionsRequest.setRequestCode(234);
                    session.requestNewPublishPermissions(newPermissionsRequest);
                }
            }
        }
    }
    /**
     * Passes no listener, so on the opening path only the manager's status callback hears state
     * changes.
     */
    public void openReadSession(final Activity activity, boolean isForced) {
        openSession (true, isForced, activity, null);
    }

    /**
     * Clearing the token leaves the session closed, so the next openSession builds a new one;
     * without a session nothing happens.
     */
    public void logout() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
    }
}
