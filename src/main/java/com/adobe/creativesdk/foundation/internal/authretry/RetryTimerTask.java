package com.adobe.creativesdk.foundation.internal.authretry;

import com.adobe.creativesdk.foundation.internal.net.NetworkTaskHandle;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.notification.Notification;
import com.adobe.creativesdk.foundation.internal.notification.NotificationCenter;

import java.util.Timer;
import java.util.TimerTask;

/**
 *	responsible for making sure we're trying to retry the request when the server isn't responding.
 */
class RetryTimerTask extends TimerTask {
	final AuthRetryManager manager;
	final NetworkTaskHandle request;
	final Timer timer;
	/** true when we've attempted to retry once. only retry once */
	boolean retried = false;

	RetryTimerTask (AuthRetryManager manager
			, NetworkTaskHandle request, Timer timer) {
		this.manager = manager;
		this.request = request;
		this.timer = timer;
	}

	/**
	 * when we retried once and the request still isn't finished, we let the world know
	 * we don't have a connection to the server anymore by sending a notification.
	 */
	@Override
	public void run() {
		// This check comes first, so a request that finishes after the retry stops quietly, with
		// no disconnect notification.
		if (request.isFinished()) {
			cancel();
			// Cancelling the Timer ends its thread. Each timer serves only this task.
			timer.cancel();
		} else if (!retried) {
			request.retry();
			retried = true;
		} else {
			// post AdobeStorageServiceDisconnectedNotification 
			NotificationCenter.getDefault()
					.postNotification(new Notification(
							AdobeInternalNotificationID.AdobeStorageServiceDisconnectedNotification,
							null));

			// Reached on the second tick while the request is still unfinished, 30 s after
			// scheduling.
			cancel();
			timer.cancel();
		}
	}
}
