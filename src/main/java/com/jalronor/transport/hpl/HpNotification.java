/*
 * Posts a status bar notification that plays the default sound, shows the header and message,
 * opens pi when tapped and is dismissed by that tap.
 */
package com.jalronor.transport.hpl;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import com.jalronor.transport.R;

public class HpNotification {
	public static void sendNotification(Context context, int id, String header, String msg, PendingIntent pi) {

		NotificationManager notiMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		Notification n = new Notification();
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.icon = R.drawable.launcher;
		n.when = System.currentTimeMillis();
		n.tickerText = header + ". " + msg;
		n.defaults |= Notification.DEFAULT_SOUND;		
		n.setLatestEventInfo(context, header, msg, pi);
		// Posting with an id already in use replaces that notification.
		notiMgr.notify(id, n);

	}

}
