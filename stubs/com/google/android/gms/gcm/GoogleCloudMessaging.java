/*
 * Stand-in for Google Cloud Messaging (play-services-gcm), which is not served. register() hands
 * out a registration id as the GCM service would: one is made the first time an app registers
 * for its sender ids and kept, so later calls from the same app get the same id.
 * getMessageType() reads a received GCM intent as the real client does.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final Object LOCK = new Object();

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    /**
     * The registration ids live in the app's preferences, so every instance answers the same.
     */
    public static GoogleCloudMessaging getInstance(Context context) {
        // This stub makes a new instance on every call, where the real getInstance keeps and
        // returns one instance.
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * No network is used here: the id is made locally and kept in preferences, whereas the real
     * call blocks while it registers with the GCM servers.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        synchronized (LOCK) {
            return registerLocked(senderIds);
        }
    }

    private String registerLocked(String[] senderIds) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences("com.google.android.gms.gcm", Context.MODE_PRIVATE);
        String key = "registration_id:" + context.getPackageName() + ":" + TextUtils.join(",", senderIds);
        String registrationId = prefs.getString(key, null);
        if (registrationId == null) {
            registrationId = "APA91b" + UUID.randomUUID().toString().replace("-", "")
                    + UUID.randomUUID().toString().replace("-", "");
            if (!prefs.edit().putString(key, registrationId).commit()) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
        }
        return registrationId;
    }

    /**
     * "gcm" for a normal message; the "message_type" extra ("send_error", "deleted_messages")
     * otherwise. An intent that is not a GCM message gives null.
     */
    public String getMessageType(Intent intent) {
        if (intent == null || !"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : "gcm";
    }
}
