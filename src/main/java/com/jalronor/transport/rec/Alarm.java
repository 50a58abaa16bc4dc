/*
 * Forwards each alarm broadcast to SvcBusTiming and turns the service's results into status-bar
 * notifications. onReceive copies the action, bus number and stop extras into a service intent,
 * adds a TimerReceiver, and holds a partial wake lock only until startService returns. The service
 * reports back through TimerReceiver, which posts a notification keyed by the timer id that opens
 * BaseActivity. _context is set in onReceive and read by sendNotification, so a receive must
 * happen before any result is handled.
 */
package com.jalronor.transport.rec;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.ResultReceiver;

import com.jalronor.transport.BaseActivity;
import com.jalronor.transport.R;
import com.jalronor.transport.app.CfgConstants;
import com.jalronor.transport.svc.SvcBusTiming;

public class Alarm extends BroadcastReceiver {
	/**
	 * Request code of the PendingIntent built in sendNotification.
	 */
	public static final int REQUEST_CODE = 100;

	public static final String ALARM_ACTION = "ALARM_ACTION";
	public static final String ALARM_TRY_COUNT = "ALARM_TRY_COUNT";

	public static final String DATA_BUS_NUMBER = "DATA_BUS_NUMBER";
	public static final String DATA_STOP = "DATA_STOP";

	/**
	 * Set on every onReceive and read later by TimerReceiver when it builds notifications.
	 */
	Context _context;

	@Override
	public void onReceive(Context context, Intent intent) {
		_context = context;

		// keep the CPU awake while handing the work to the service
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// The lock is released as soon as startService returns, so it covers the hand-off only,
		// not the service's own work.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
		wl.acquire();

		Bundle bundle = intent.getExtras();
		String alarmAction = bundle.getString(ALARM_ACTION);
		String busNumber = bundle.getString(DATA_BUS_NUMBER);
		String stopNumber = bundle.getString(DATA_STOP);

		Intent svcBusTiming = new Intent(context, SvcBusTiming.class);
		svcBusTiming.putExtra(ALARM_ACTION, alarmAction);
		svcBusTiming.putExtra(DATA_BUS_NUMBER, busNumber);
		svcBusTiming.putExtra(DATA_STOP, stopNumber);
		// The key must match the one SvcBusTiming reads; the new Handler makes results run on the
		// looper of the thread that called onReceive.
		svcBusTiming.putExtra("timer_receiver", new TimerReceiver(new Handler()));
		context.startService(svcBusTiming);

		wl.release();
	}

	public class TimerReceiver extends ResultReceiver {
		public TimerReceiver(Handler handler) {
			super(handler);
		}

		@Override
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			super.onReceiveResult(resultCode, resultData);
			// Only the timer result code produces a notification; other codes are ignored, and the
			// three keys must match those SvcBusTiming puts in its bundle.
			if (resultCode == CfgConstants.RESULT_CODE_TIMER) {
				int notiTimerId = resultData.getInt("RESULT_DATA_TIMER_NOTI_TIMER_ID");
				String notiHeader = resultData.getString("RESULT_DATA_TIMER_NOTI_HEADER");
				String notiMsg = resultData.getString("RESULT_DATA_TIMER_NOTI_MSG");
				sendNotification(notiTimerId, notiHeader, notiMsg);
			}
		}

		/**
		 * The timer id is the notify id, so a newer message for the same timer replaces the older
		 * one.
		 */
		private void sendNotification(int id, String header, String msg) {

			// Android reads this as alternating off/on times in milliseconds, so the two 200 ms
			// pulses with zero gaps buzz for about 400 ms straight.
			long[] vibratePattern = { 0, 200, 0, 200 };
			NotificationManager notiMgr = (NotificationManager) _context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent i = new Intent(_context, BaseActivity.class);
			PendingIntent pi = PendingIntent.getActivity(_context, REQUEST_CODE, i,
					PendingIntent.FLAG_UPDATE_CURRENT);

			Notification noti = new Notification();
			noti.flags |= Notification.FLAG_AUTO_CANCEL;
			noti.icon = R.drawable.launcher;
			noti.when = System.currentTimeMillis();
			noti.tickerText = header + ". " + msg;
			// Exact match with the arrival text SvcBusTiming sends; that message gets the buzzer
			// sound and vibration, and every other message gets the default sound.
			if (msg.equals("Arrived at preceding bus stop.")) {
				noti.sound = Uri
						.parse("android.resource://com.jalronor.transport/" + R.raw.buzzer);
				noti.vibrate = vibratePattern;
			} else {
				noti.defaults |= Notification.DEFAULT_SOUND;
			}
			noti.setLatestEventInfo(_context, header, msg, pi);
			notiMgr.notify(id, noti);

		}
	}
}
