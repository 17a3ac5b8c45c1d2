/*
 * Stand-in for the Facebook SDK 3.x Session, which is not served. Facebook sign-in is a service
 * that is not rebuilt here: opening a session fails the login at once (state CLOSED_LOGIN_FAILED,
 * reported to the status callback), so no session is ever open and no permission is ever granted.
 * With no session set, getActiveSession() answers a closed session.
 */
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

    private static Session activeSession;

    private final String applicationId;
    private SessionState state;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    Session(String applicationId, SessionState state) {
        this.applicationId = applicationId;
        this.state = state;
    }

    public static Session getActiveSession() {
        // When no session was set, the SDK answers null; this stub makes and keeps a closed
        // session, so callers never see null.
        if (activeSession == null) {
            activeSession = new Session(null, SessionState.CLOSED);
        }
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public final SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    /**
     * No token is ever granted: there is none to hand out.
     */
    public final String getAccessToken() {
        return null;
    }

    /**
     * No token is ever granted, so there are no permissions.
     */
    public final List<String> getPermissions() {
        return Collections.emptyList();
    }

    public final void openForRead(OpenRequest openRequest) {
        open(openRequest);
    }

    public final void openForPublish(OpenRequest openRequest) {
        open(openRequest);
    }

    private void open(OpenRequest openRequest) {
        // The SDK throws on an attempt to open a closed session and adds each callback only once;
        // this stub fails every open again and adds the callback each time, so after repeated
        // opens each state change reaches that callback several times.
        if (openRequest != null && openRequest.callback != null) {
            callbacks.add(openRequest.callback);
        }
        // There is no Facebook login to show: the attempt fails at once.
        changeState(SessionState.CLOSED_LOGIN_FAILED,
                new FacebookException("Log in attempt failed: Facebook sign-in is not available (" + applicationId + ")"));
    }

    public final void requestNewReadPermissions(NewPermissionsRequest newPermissionsRequest) {
        requestNewPermissions(newPermissionsRequest);
    }

    public final void requestNewPublishPermissions(NewPermissionsRequest newPermissionsRequest) {
        requestNewPermissions(newPermissionsRequest);
    }

    private void requestNewPermissions(NewPermissionsRequest newPermissionsRequest) {
        // As in the SDK, new permissions can only be asked for on an open session, and no session
        // opens here.
        throw new UnsupportedOperationException(
                "Session: an attempt was made to request new permissions for a session that is not currently open.");
    }

    /**
     * No login activity is ever started by this stand-in, so there is no pending request to
     * complete.
     */
    public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    public final void closeAndClearTokenInformation() {
        if (!state.isClosed()) {
            changeState(SessionState.CLOSED, null);
        }
    }

    private void changeState(SessionState newState, Exception exception) {
        state = newState;
        // As in the SDK, the callbacks run later on the main thread, not inside the caller.
        Handler handler = new Handler(Looper.getMainLooper());
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            handler.post(new StatusCallbackRunnable(callback, this, newState, exception));
        }
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class Builder {
        private String applicationId;

        /**
         * The context is ignored here; the SDK reads the application id from the manifest when
         * none is set, while in this stub it stays null and shows as "null" in the login failure
         * message.
         */
        public Builder(Context context) {
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(applicationId, SessionState.CREATED);
        }
    }

    public static final class OpenRequest {
        StatusCallback callback;
        private int requestCode;
        private SessionDefaultAudience defaultAudience;
        private SessionLoginBehavior loginBehavior;
        private List<String> permissions;

        public OpenRequest(Activity activity) {
        }

        public final OpenRequest setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public final OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public final OpenRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
            this.defaultAudience = defaultAudience;
            return this;
        }

        public final OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            this.loginBehavior = loginBehavior;
            return this;
        }

        public final OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        private final List<String> permissions;
        private StatusCallback callback;
        private int requestCode;
        private SessionDefaultAudience defaultAudience;
        private SessionLoginBehavior loginBehavior;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }

        public final NewPermissionsRequest setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public final NewPermissionsRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public final NewPermissionsRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
            this.defaultAudience = defaultAudience;
            return this;
        }

        public final NewPermissionsRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            this.loginBehavior = loginBehavior;
            return this;
        }
    }
}
