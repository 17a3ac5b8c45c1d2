/*
 * Adapts a caller's ResultCallback to a network response callback for one request, which is
 * tracked in SessionManager's shared pendingRequests collection.
 */
package com.adobe.creativesdk.foundation.internal.authretry;

import com.adobe.creativesdk.foundation.internal.net.NetworkRequest;
import com.adobe.creativesdk.foundation.internal.net.NetworkResponse;
import com.adobe.creativesdk.foundation.internal.net.NetworkResponseCallback;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

class PendingRequestHandler implements NetworkResponseCallback {
	final SessionManager sessionManager;

	final NetworkRequest request;

	final ResultCallback<NetworkResponse, AdobeNetworkException> callback;

	PendingRequestHandler (SessionManager sessionManager, NetworkRequest request, ResultCallback<NetworkResponse
			, AdobeNetworkException> callback) {
		this.sessionManager = sessionManager;
		this.request = request;
		this.callback = callback;
	}

	@Override
	public void onSuccess(NetworkResponse response) {
		// Only success removes the request from the pending collection; onError forwards the error
		// without removing it.
		SessionManager.pendingRequests.remove(request);
		callback.onSuccess(response);
	}

	@Override
	public void onError(AdobeNetworkException responseError) {
		callback.onError(responseError);
	}
}
