/*
 * Translates notifications into state on the owning AuthRetryManager, whose constructor registers
 * this observer for login, logout and network-status events. Logout clears the manager's session
 * manager, network-status changes set its reachable flag, and login events change nothing.
 */
package com.adobe.creativesdk.foundation.internal.authretry;

import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkReachability;
import com.adobe.creativesdk.foundation.internal.net.NetworkStatus;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.Notification;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

class AuthStateObserver implements Observer{
	final AuthRetryManager manager;

	/**
	 *
	 * @param manager the parent
	 */
	AuthStateObserver (AuthRetryManager manager) {
		this.manager = manager;
	}

	/**
	 * uses a notification to set internal state on whether requests can be retried or not. It does this by
	 * looking at the current notification.
	 */
	@Override
	public void update(Observable observable, Object data) {
		Notification notif = (Notification) data;
		if (notif.getId() == AdobeInternalNotificationID.AdobeAuthLogoutNotification) {
			manager.clearSessionManager();
		} else if (notif.getId() == AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification) {
			Map<String, Object> userInfo = notif.getInfo();

			// A status notification without this key leaves the reachable flag unchanged.
			if (userInfo.containsKey(AdobeNetworkReachability.NETWORK_STATUS_KEY)) {
				NetworkStatus status = (NetworkStatus) userInfo
						.get(AdobeNetworkReachability.NETWORK_STATUS_KEY);
				AdobeNetworkReachability.AdobeNetworkStatusCode statusCode = status.statusCode;

				// Only the not-reachable code marks the network down; any other status code counts
				// as reachable and first refreshes the current session.
				if (statusCode ==
						AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkNotReachable) {
					manager.reachable = false;
				} else {
					manager.sessionManager.getSession().refresh();
					manager.reachable = true;
				}
			}
		}
	}
}
