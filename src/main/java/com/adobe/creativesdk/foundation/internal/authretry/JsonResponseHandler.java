package com.adobe.creativesdk.foundation.internal.authretry;

import com.adobe.creativesdk.foundation.internal.net.NetworkResponse;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

import org.json.JSONObject;

/**
 * converts a network response to JSON before handing it to the delegate.
 *
 */
class JsonResponseHandler implements ResultCallback<NetworkResponse,
		AdobeNetworkException> {
	/**
	 * Adapts a NetworkResponse callback to a JSONObject callback. Errors reach the delegate
	 * unchanged.
	 */
	final SessionManager converter;

	final ResultCallback<JSONObject, AdobeNetworkException> delegate;

	JsonResponseHandler (SessionManager converter,
                         ResultCallback<JSONObject, AdobeNetworkException> delegate) {
		this.converter = converter;
		this.delegate = delegate;
	}

	/**
	 * Both callback methods forward to the public handlers, so callers can also invoke those
	 * directly.
	 */
	@Override
	public void onError (AdobeNetworkException e) {
		handleError(e);
	}

	@Override
	public void onSuccess (NetworkResponse successVal) {
		handleSuccess(successVal);
	}

	/**
	 * Converts the body of the response to JSON and passes it on.
	 *
	 * @param response object that represents the result of a successful network request.
	 */
	public void handleSuccess(NetworkResponse response) {
		// Conversion happens on the thread delivering the response, before the delegate sees any
		// result.
		JSONObject json = SessionManager.toJson(response.getBody());
		delegate.onSuccess(json);
	}

	/**
	 * Passes the error on to the delegate.
	 *
	 * @param exception the error of the failed request
	 */
	public void handleError(AdobeNetworkException exception) {
		delegate.onError(exception);
	}
}
