/*
 * Receives the push broadcast and forwards the same intent to VPPushNoteService in this package as
 * a wakeful service start. The wake lock is released by the service through completeWakefulIntent
 * once it has handled the message.
 */
package com.velvatro.android.push_notes;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.velvatro.android.social.Logger;

public class VPPushNoteReceiver extends WakefulBroadcastReceiver {
	
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("Push Note", "onReceive");
        Logger.log("Push Note", intent.toString());
        
        ComponentName comp = new ComponentName(context.getPackageName(), VPPushNoteService.class.getName());
        
     // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
        // Marks the broadcast as handled with a success result.
        setResultCode(Activity.RESULT_OK);
    }
}
