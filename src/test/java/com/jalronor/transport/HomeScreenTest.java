/*
 * Starts the app from its launcher under Robolectric and checks what a start produces: the five
 * tab labels, the device id reported to StubServer, the stored hash, the startup log line and the
 * update notice. The later tests check the top-bar buttons on each tab, the About screen, clearing
 * timers, the location-settings prompt and the rate prompt. Each test sets its inputs before the
 * screen opens, such as shared preferences, location providers, the network flag or StubServer
 * fields, and then asserts on what the screen did with them.
 */
package com.jalronor.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Environment;
import android.provider.Settings;
import android.widget.TextView;

import com.jalronor.transport.bl.BlTimer;
import com.jalronor.transport.entity.EntDbTimer;
import com.jalronor.transport.rec.Alarm;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/**
 * The README's start command and the home screen: the launcher's splash opens the home screen, whose
 * texts are printed and drawn to target/home.png.
 */
public class HomeScreenTest extends AppTestSupport {

	@Test
	public void launcherOpensHomeScreen() throws Exception {
		BaseActivity home = launch();
		View decor = home.getWindow().getDecorView();
		List<String> texts = texts(decor);
		System.out.println("Home screen: " + texts);
		assertTrue(texts.containsAll(Arrays.asList("NEARBY", "FAV.", "BUSES", "MRT", "ROADS")));
		assertEquals(DEVICE_ID, StubServer.lastDeviceId);

		// The bitmap takes the decor view's laid-out size, so the screen must already be measured
		// here. A zero width or height would make createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Home screen drawn to " + png.getAbsolutePath());

		// A normal start posts nothing, because the update notice only appears when StubServer
		// reports a newer version, as newerVersionOnTheServicePostsANotice shows.
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
		// The stored hash must be one or more lowercase hex digits. The digits A to F in upper
		// case would fail the match.
		assertTrue("SMRT hash stored", home.getSharedPreferences("EASYBUS", 0).getString("", "").matches("[0-9a-f]+"));
		String log = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				"sg_transport/log/transport.log").toPath()));
		// The pattern takes a four-digit year, two two-digit fields, then a time made of digits,
		// colons and commas, followed by the logger tag and the message. The whole text goes into
		// the failure message so a mismatch shows what was logged.
		assertTrue(log, Pattern.compile("\\d{4}-\\d\\d-\\d\\d [\\d:,]+ - \\[INFO::EasyBusApp::<init>\\] - Application has Started!")
				.matcher(log).find());
	}

	@Test
	public void startWithTheServiceUnreachableKeepsTheStoredHash() {
		SharedPreferences prefs = app.getSharedPreferences("EASYBUS", 0);
		// The known value is seeded before the network goes off. Reading the same value after
		// launch shows that a failed fetch leaves the stored hash in place rather than clearing or
		// replacing it.
		prefs.edit().putString("", "5eed").commit();
		network(false);
		launch();
		assertEquals("5eed", prefs.getString("", ""));
	}

	NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void newerVersionOnTheServicePostsANotice() {
		// 13 is meant to be above the installed version, so launch must post the notice.
		StubServer.latestVersion = 13;
		launch();
		// The notice is looked up by id 888.
		Notification notice = shadowOf(notifications()).getNotification(888);
		assertEquals("New version available!. Easy SG Transport new version is available.", notice.tickerText.toString());
	}

	@Test
	public void tabsSetTheTopBarButtons() {
		BaseActivity home = home();
		int[] ids = { R.id.imgRefresh, R.id.imgMap, R.id.imgSearch, R.id.imgOptionMenu };
		// Each row is a tab and each column follows ids, with 1 meaning VISIBLE and 0 meaning
		// GONE. For example, tab 1 shows refresh and the option menu, and tabs 2 to 4 show only
		// search.
		int[][] shown = { { 1, 1, 0, 0 }, { 1, 0, 0, 1 }, { 0, 0, 1, 0 }, { 0, 0, 1, 0 }, { 0, 0, 1, 0 } };
		View homeIcon = home.findViewById(R.id.imgHome);
		View refresh = home.findViewById(R.id.imgRefresh);
		// The walk ends on tab 0 again, so leaving the search tabs must bring refresh and map
		// back.
		for (int tab : new int[] { 0, 1, 2, 3, 4, 0 }) {
			tab(home, tab);
			for (int i = 0; i < ids.length; i++) {
				assertEquals("tab " + tab + " button " + i, shown[tab][i] == 1 ? View.VISIBLE : View.GONE,
						home.findViewById(ids[i]).getVisibility());
			}
			// Refresh, however its place is rebuilt, lines up with the other icons.
			assertEquals("tab " + tab, homeIcon.getTop() + "-" + homeIcon.getBottom(), refresh.getTop() + "-" + refresh.getBottom());
		}
	}

	@Test
	public void aboutShowsVersionNameAndDeviceId() {
		BaseActivity home = home();
		// Menu item 1 is the one that opens About.
		shadowOf(home).clickMenuItem(1);
		UiAbout about = opened(home, UiAbout.class);
		assertEquals("Version 1.2\nDevice ID " + DEVICE_ID,
				((TextView) about.findViewById(R.id.tvAbout)).getText().toString());
	}

	@Test
	public void clearTimersDeletesThemAndCancelsTheAlarm() {
		BaseActivity home = home();
		EntDbTimer timer = new EntDbTimer();
		timer.setBusNumber("7");
		timer.setStopId("09022");
		new BlTimer().createOrUpdateTimer(timer);
		// This PendingIntent uses the same request code and Alarm class as the app's alarm. The
		// PendingIntent the clear action cancels then matches the one scheduled here, and
		// getNextScheduledAlarm can show it is gone.
		PendingIntent alarm = PendingIntent.getBroadcast(app, Alarm.REQUEST_CODE, new Intent(app, Alarm.class), PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		alarms.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 30000L, alarm);

		// Menu item 0 only clears timers while the favourites tab is selected, so the tab switch
		// comes first.
		tab(home, 1);
		shadowOf(home).clickMenuItem(0);
		assertTrue(new BlTimer().getAllTimersList().isEmpty());
		assertNull(shadowOf(alarms).getNextScheduledAlarm());
		assertEquals("All the time checking has been stopped.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withLocationOffTheHomeScreenOffersTheSettings() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The prompt is expected only when both GPS and network providers are disabled.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		BaseActivity home = home();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.no_provider_message), shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
	}

	@Test
	public void ratePromptComesOnlyPastBothThresholdsAndItsButtonsDoWhatTheySay() {
		SharedPreferences rater = app.getSharedPreferences("apprater", 0);
		long fourDaysAgo = System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000;
		// The count starts at 5 with a first launch four days back. The first home() is still
		// short on launches; the second one passes both thresholds and shows the prompt.
		rater.edit().putLong("launch_count", 5).putLong("date_firstlaunch", fourDaysAgo).commit();
		home();
		assertNull("too few launches", ShadowAlertDialog.getLatestAlertDialog());

		home();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// The neutral button sets launch_count to 0. It also resets the first-launch date, as the
		// next check shows: restoring only the count to 6 still gives no prompt, for too few days.
		prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(0, rater.getLong("launch_count", -1));
		ShadowAlertDialog.reset();
		rater.edit().putLong("launch_count", 6).commit();
		home();
		assertNull("too few days", ShadowAlertDialog.getLatestAlertDialog());

		// Putting the four-day-old date back is enough for the prompt to return.
		rater.edit().putLong("date_firstlaunch", fourDaysAgo).commit();
		BaseActivity home = home();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Intent market = shadowOf(home).getNextStartedActivity();
		// The positive button opens the store page for the package. After that, no later start
		// prompts again.
		assertEquals("market://details?id=com.jalronor.transport", market.getDataString());
		ShadowAlertDialog.reset();
		home();
		assertNull("rated", ShadowAlertDialog.getLatestAlertDialog());

		// Clearing the preferences removes the rated state, so the negative button is tested from
		// fresh thresholds. It too must stop all later prompts.
		rater.edit().clear().putLong("launch_count", 6).putLong("date_firstlaunch", fourDaysAgo).commit();
		home();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		ShadowAlertDialog.reset();
		home();
		assertNull("no, thanks", ShadowAlertDialog.getLatestAlertDialog());
	}
}
