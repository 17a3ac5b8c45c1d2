/*
 * Registers the device for GCM push messages off the main thread. doInBackground calls
 * doRegistration, which stores the id on the shared manager and returns a status string.
 * onPostExecute then hands that status to onRegistered on the UI thread, and onRegistered reads
 * the id back from the manager.
 */
package com.velvatro.android.push_notes;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.velvatro.android.VPAppDelegate;

/**
 * Registers on a background thread and reports to the callback on the UI thread.
 */
class VPGCMRegisterTask
	extends AsyncTask<Void, Void, String> {
	
	/**
	 * Shared state: gcm is cached on it, and registrationId is written here and read back in
	 * onRegistered.
	 */
	final VPPushNoteManager manager;
	
    /**
     * Status strings passed from doRegistration to onRegistered. Only an equals match with
     * successValue takes the success path.
     */
    final String successValue = "success";
    final String failureValue = "failure";
    
    private RegistrationCallback callback = null;
    
    VPGCMRegisterTask(VPPushNoteManager manager, RegistrationCallback callback) {
		this.manager = manager;
		this.callback = callback;
    }
    
    protected String doRegistration(Void... params) {
    	String status = null;
        try {
        	// Created once and cached on the manager for later attempts.
        	if (manager.gcm == null) { manager.gcm = GoogleCloudMessaging.getInstance(VPAppDelegate.getAppContext()); }
        	// register blocks until the service answers or throws, which is why this runs in
        	// doInBackground.
        	manager.registrationId = manager.gcm.register("YOUR_GCM_SENDER_ID");
        	status = successValue;
        	// Saved only after register returns. Any exception clears the id and reports failure.
        	manager.saveRegistrationId(manager.registrationId);
        } catch (Exception ex) {
        	// If register succeeded but saving then threw, the id is cleared too, so the manager
        	// never keeps an id that was reported as a failure.
        	manager.registrationId = null;
        	status = failureValue;
        }
        return status;
    }

    @Override
    protected String doInBackground(Void... params) {
        return doRegistration(params);
    }
    
    @Override
    protected void onPostExecute(String status) {
        onRegistered(status);
    }
    
    protected void onRegistered(String status) {
        // status is always successValue or failureValue, never null.
        if (status.equals(successValue)) {
        	// Hands back the value doRegistration stored on the manager.
        	callback.onSuccess(manager.registrationId);
        } else {
            callback.onFailure();
        }
    }
}
