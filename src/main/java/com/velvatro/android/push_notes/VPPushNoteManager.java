/*
 * Single lazily created instance that supplies the push registration id to a RegistrationCallback.
 * A stored id is returned at once; otherwise a VPGCMRegisterTask is started. Ids are kept in
 * private SharedPreferences named after this class, together with the app version code. A stored
 * id only counts when its version matches the running app, so an app update leads to a new
 * registration.
 */
package com.velvatro.android.push_notes;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.social.ColorUtil;

public class VPPushNoteManager {
	
	private static VPPushNoteManager instance = null;

	String registrationId = null;
	GoogleCloudMessaging gcm;
	
	
	private VPPushNoteManager() {}

	public static VPPushNoteManager getInstance() {
		if (instance == null) {
			instance = new VPPushNoteManager();
		}
		return instance;
	}
	
	public void fetchRegistrationId(RegistrationCallback callback) {
		String id = loadRegistrationId();
		// loadRegistrationId returns "" rather than null when there is no usable id, so both
		// checks are needed.
		if (id != null && !id.isEmpty()) {
			callback.onSuccess(id);
		} else {
			registerInBackground(callback);
		}
	}
	
	public void reset() {
	}
	
	private void registerInBackground(RegistrationCallback callback) {
        new VPGCMRegisterTask(this, callback).execute();
	}
	
	private String loadRegistrationId() {
        final SharedPreferences prefs = getPreferences();
        String registrationId = prefs.getString("registration_id", "");
        if (registrationId.isEmpty()) {
            Log.i("Push Note", "Registration not found.");
            this.registrationId = null;
            return "";
        }
        
        // A registration saved under another app version is not used.
        int registeredVersion = prefs.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = ColorUtil.getAppVersionCode(VPAppDelegate.getAppContext());
        if (registeredVersion != currentVersion) {
            Log.i("Push Note", "App version changed.");
            this.registrationId = null;
            return "";
        }
        this.registrationId = registrationId;
        return registrationId;
	}
	
	void saveRegistrationId(String regId) {
        SharedPreferences prefs = getPreferences();
        int appVersion = ColorUtil.getAppVersionCode(VPAppDelegate.getAppContext());
        Log.i("Push Note", "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        // commit writes synchronously, so a later load sees the new id and version.
        editor.commit();
	}
	
	private SharedPreferences getPreferences() {
        return VPAppDelegate.getAppContext().getSharedPreferences(
                VPPushNoteManager.class.getSimpleName(), Context.MODE_PRIVATE);
	}
	
}
