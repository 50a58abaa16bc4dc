/*
 * Keeps a launch counter and a first-launch time in the private "apprater" preferences. Each call
 * to app_launched updates them once, and the rating dialog is shown once both limits are passed.
 * Every dialog button writes back to the same preferences, so the next launch sees the user's
 * choice.
 */
package com.jalronor.transport.hpl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and the days since the first one; past both thresholds it asks the user to rate
 * the app. "No, thanks" and rating end the prompts; "Later" starts the count again.
 */
public class HpAppRater {
	private static final String APP_PNAME = "com.jalronor.transport";
	private static final int DAYS_UNTIL_PROMPT = 3;
	private static final int LAUNCHES_UNTIL_PROMPT = 7;
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();

		long launchCount = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launchCount);

		long firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// A stored zero means no time has been saved yet, so the first call records the current
		// time and the day count starts there.
		if (firstLaunch == 0) {
			firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", firstLaunch);
		}
		// The count is committed before any dialog is shown, so it is kept even if the dialog is
		// never answered.
		editor.commit();

		// With these values the dialog needs at least seven calls and at least 3 × 86,400,000 =
		// 259,200,000 ms since the first launch. A seventh launch on the second day only raises
		// the counter.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * DAY_MILLIS) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		new AlertDialog.Builder(context)
				.setTitle("Rate Easy SG Transport")
				.setMessage("If you enjoy using Easy SG Transport, please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
						Intent market = new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + APP_PNAME));
						// The context may not be an activity, and starting an activity from such a
						// context needs FLAG_ACTIVITY_NEW_TASK.
						market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(market);
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Later zeroes the counter and restarts the clock, so another seven
						// launches and three more days must pass before the dialog returns.
						prefs.edit().putLong("launch_count", 0)
								.putLong("date_firstlaunch", System.currentTimeMillis()).commit();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
					}
				})
				.show();
	}
}
