/*
 * Tracks requests still waiting for a successful answer, turns response bodies into JSON objects,
 * and renews authentication through the shared AuthManager. The pending collection is static and
 * concurrent, so every instance and every thread reads and changes the same queue without extra
 * locking.
 */
package com.adobe.creativesdk.foundation.internal.authretry;

import com.adobe.creativesdk.foundation.core.auth.AuthManager;
import com.adobe.creativesdk.foundation.internal.net.NetworkRequest;

import java.util.Collection;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The authenticated session that requests run in, and the requests still waiting for an answer.
 */
public class SessionManager {
	/** requests sent and not yet answered with success */
	static final Collection<NetworkRequest> pendingRequests = new ConcurrentLinkedQueue<NetworkRequest>();

	/**
	 * Parses a response body; a body that is not a JSON object gives null.
	 */
	static JSONObject toJson(String body) {
		try {
			return new JSONObject(body);
		} catch (JSONException e) {
			// Text that parses but is not an object, such as a JSON array, also ends here and
			// gives null.
			return null;
		}
	}

	public SessionManager getSession() {
		return this;
	}

	/**
	 * Authenticates again, so later requests carry a fresh token.
	 */
	public void refresh() {
		AuthManager.getSharedInstance().reauthenticate();
	}
}
