package com.adobe.creativesdk.foundation.internal.authretry;

import com.adobe.creativesdk.foundation.core.auth.AuthManager;
import com.adobe.creativesdk.foundation.internal.auth.AuthTokenProvider;
import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.internal.net.NetworkRetryHandler;
import com.adobe.creativesdk.foundation.internal.net.NetworkTaskHandle;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.NotificationCenter;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;
import com.adobe.creativesdk.foundation.internal.utils.logging.Logger;

import java.util.Timer;

/**
 * Handles automatic reattempts of server requests when authorization fails. It
 * does this by using the {@link SessionManager} class.
 */
public class AuthRetryManager implements NetworkRetryHandler {
	// the singleton managed in this class
	private static AuthRetryManager instance = null;

	/**
	 * gets the singleton
	 * @return the singleton instance
	 */
	public synchronized static AuthRetryManager getInstance() {
		// Created lazily under the class lock, so the login and logout observers are registered by
		// one instance only.
		if (instance == null) {
			instance = new AuthRetryManager();
		}
		return instance;
	}

	/**
	 * the session manager instance used to do the work.
	 */
	SessionManager sessionManager;

	/**
	 * do we know that the network is up and can be reached?
	 */
	boolean reachable;
	private boolean initialized;

	/**
	 * The retry manager is a singleton; getInstance() is the intended way to obtain it.
	 */
	protected AuthRetryManager () {
		AuthStateObserver observer = new AuthStateObserver(this);
		// watch for login, logout and network status notifications
		NotificationCenter.getDefault()
				.addObserver(AdobeInternalNotificationID.AdobeAuthLoginNotification, observer);
		NotificationCenter.getDefault()
				.addObserver(AdobeInternalNotificationID.AdobeAuthLogoutNotification, observer);
		NotificationCenter.getDefault()
				.addObserver(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification, observer);

		// Starts from the current online state. AuthStateObserver rewrites it when network status
		// notifications arrive.
		reachable = AdobeNetworkReachability.getSharedInstance().isOnline();
		initialized = false;
	}

	/** does nothing */
	public void onReset() {

	}

	/**
	 * clears the session manager making it impossible to do authentication.
	 * Called when the user logs out.
	 */
	public void clearSessionManager() {
		sessionManager = null;
	}

	/**
	 * sets the session manager used for all authentication when this class
	 * does its re-auth work.
	 *
	 * @param sessionManager
	 *            the session manager interface that knows how to do
	 *            authentication
	 */
	public void setSessionManager(SessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	/**
	 * called when the request fails authentication. This means we have
	 * to try to reauthenticate and then retry the request.
	 */
	@Override
	public boolean shouldRetry (NetworkTaskHandle request) {
		boolean result = false;

		// Once the request reports too many auth failures, reauthentication is skipped and the
		// token is cleared, so the request does not resend an old one.
		if (!request.hasTooManyAuthFailures()) {
			// try to reauthenticate
			result = AuthManager.getSharedInstance().reauthenticate();
			// and hand the current access token to the request
			request.setAccessToken(AuthTokenProvider.getInstance().getAccessToken());
		} else {
			Logger.log(Level.ERROR, "AdobeUserProfileModel",
					"Too many authentication failures have occurred within the last 5 minutes.");
			result = false;
			request.setAccessToken(null);
		}
		// The auth-failed flag is cleared only after a successful reauthentication.
		if (result) {
			request.setAuthFailed(false);
		}
		return result;
	}

	/**
	 * if the server isn't responding, just take a short wait and retry it. If
	 * it still doesn't work, we send a notification that the storage service
	 * is disconnected.
	 */
	@Override
	public void startRetryTimer (NetworkTaskHandle request) {
		// Each call starts its own Timer thread, which the task cancels when it is done. The first
		// run is at 15 s and the next at 30 s.
		Timer timer = new Timer();
		timer.schedule(new RetryTimerTask(this, request, timer), 15000L, 15000L);
	}
}
