/*
 * Keeps process-wide static state: three identifier strings, a list of registered activities, and
 * helpers that read the battery level and check whether a named service is running. The activity
 * list is created on the first addActivity call, so getAllActivity returns null until then.
 */
package net.melvono.utility.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.ArrayList;

public class UtilTracker {

	public static String DEVICE_ID = "";
	public static String STAFF_ID = "";
	public static String SESSION_ID = "";

	private static ArrayList<Activity> ActivityArrary;

	public static void addActivity(Activity act) {
		if (ActivityArrary == null) {
			ActivityArrary = new ArrayList<Activity>();
		}
		if (!ActivityArrary.contains(act)) {
			ActivityArrary.add(act);
		}
	}

	public static ArrayList<Activity> getAllActivity() {
		return ActivityArrary;
	}

	public static double getBatteryLevel(Context context) {
		Intent batteryIntent = context.getApplicationContext().registerReceiver(
				null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		int rawlevel = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL,
				-1);
		double scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE,
				-1);
		double level = -1;
		// If either extra is missing, each defaults to -1, level stays -1 and becomes -100 after
		// scaling; level 45 of scale 100 gives 0.45, returned as 45.0.
		if (rawlevel >= 0 && scale > 0) {
			level = rawlevel / scale;
		}
		level = level * 100;
		return level;
	}

	public static boolean isServiceRunning(Context context, String serviceName) {
		boolean isServiceRunning = false;

		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if ((context.getPackageName() + serviceName).equals(service.service.getClassName())) {
				isServiceRunning = true;
				break;
			}
		}
		return isServiceRunning;
	}
}
