/*
 * Receives the result of fetchRegistrationId: the id on success, or a failure with no details.
 */
package com.velvatro.android.push_notes;

public abstract class RegistrationCallback {
	public abstract void onSuccess(String registrationId);
	public abstract void onFailure();
}
