/*
 * Shows push messages either as an in-app alert, posted to the main thread, or as a system
 * notification. Tapping the notification opens VPStackController with action "load_url" and the
 * url as an extra. combineIds builds notification ids by joining numbers as decimal digits.
 */
package com.velvatro.android.push_notes;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.industryplus.android.bobmarley.R;
import com.velvatro.android.VPAppDelegate;
import com.velvatro.android.model.VenueRegistry;
import com.velvatro.android.social.ColorUtil;
import com.velvatro.android.social.MainThread;
import com.velvatro.android.stack_controller.VPStackController;

public class PushNoteNotifier {
	
	/**
	 * Joins the decimal digits, so (555, 0, 12345) gives 555012345. The joined value must fit in
	 * an int, or parseInt throws.
	 */
	public static int combineIds(int one, int two, int three) {
		String id = "";
		id += one;
		id += two;
		id += three;
		return Integer.parseInt(id);
	}
	
	public static void showAlert(String message, String url) {
		MainThread.post(new PushAlertTask(message, url));
	}

	public static void showNotification(Context context, int id, String message, String url) {
    	
    	NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
    		.setDefaults(NotificationCompat.DEFAULT_VIBRATE | NotificationCompat.DEFAULT_LIGHTS)
    		.setSmallIcon(VenueRegistry.getLauncherIconRes())
        	.setContentTitle(VPAppDelegate.venueStore.getVenueName())
        	.setContentText(message)
        	.setTicker(message)
        	.setAutoCancel(true)
        	.setOnlyAlertOnce(true)
        	.setSound(ColorUtil.getRawResourceUri(context, R.raw.clubhouse_alert));
    	
        Intent intent = new Intent(context, VPStackController.class);
        intent.setAction("load_url");
        intent.putExtra("url", url);
        // A request code taken from the current time keeps this PendingIntent separate from
        // earlier ones with the same intent; FLAG_ONE_SHOT lets it be used once.
        PendingIntent contentIntent = PendingIntent.getActivity(context, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);

        builder.setContentIntent(contentIntent);
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with the same id replaces the earlier notification.
        manager.notify(id, builder.build());
	}
}
