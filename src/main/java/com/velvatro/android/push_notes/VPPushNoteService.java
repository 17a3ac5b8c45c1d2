package com.velvatro.android.push_notes;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.velvatro.android.EventBusHelper;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.social.Logger;

/**
 * Handles each push on a worker thread. Every path reaches completeWakefulIntent, which must stay
 * last.
 */
public class VPPushNoteService extends IntentService {
    
    public VPPushNoteService() {
        super("VPPushNoteService");
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {   	
        Bundle extras = intent.getExtras();
        // Extras are assumed present. An intent without extras fails here.
        Logger.log("Push Note Service", extras.toString());
        
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        
        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; other message types
             * are ignored.
             */
            if ("send_error".equals(messageType)) {
                Logger.log("Send error: ", extras.toString());
            } else if ("deleted_messages".equals(messageType)) {
                Logger.log("Deleted messages on server", extras.toString());
            } else if ("gcm".equals(messageType)) {
                Logger.log("Push Notes", "Received: " + extras.toString());
                
                // Missing keys come back as null.
                String message = extras.getString("message", null);
                String url = extras.getString("url", null);
                String messageExtras = extras.getString("extras", null);
                
                Logger.log("Push Notes Message", message);
                Logger.log("Push Notes URL", url);
                Logger.log("Push Notes Extras", messageExtras);

                // Only a non-empty message produces UI. Anything else is only logged.
                if (message != null && !message.equals("")) {
                	// Without an "id" extra, the id is derived from the clock in tenths of a second,
                	// kept to five digits so that the joined id below fits in an int.
                	int id = extras.getInt("id", (int)(System.currentTimeMillis()/100 % 100000));
                	// With no current activity, a system notification is shown. Otherwise an alert
                	// appears, or the extras go to the page as an event.
                	if (VPAppDelegate.hasCurrentActivity() == false ) {
                		Logger.log("Push Note", "Show Notification");
                		// The ids are joined as digits, so 42 becomes 555042. The joined digits
                		// must fit in an int.
                		PushNoteNotifier.showNotification(VPAppDelegate.getAppContext(), PushNoteNotifier.combineIds(555, 0, id), message, url);
                	} else {
                		if (messageExtras == null) { 
                			Logger.log("Push Note", "Show Alert");
                			PushNoteNotifier.showAlert(message, url);
                		} else {
                			Logger.log("Push Note", "Propagate Message");
                			EventBusHelper.postBridgeMessageEvent("receivedPushNote", messageExtras);
                		}
                	}
                }
            }
        }
        
        // Release the wake lock provided by the WakefulBroadcastReceiver.
        VPPushNoteReceiver.completeWakefulIntent(intent);
   
    }
}
