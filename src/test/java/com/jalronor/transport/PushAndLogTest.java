/*
 * Checks push notices delivered through a local MQTT broker and the two logging paths. The push
 * test launches the app, runs the SvcPushNotification it asked to start, and publishes to the
 * device id's topic until a notification appears. It then checks that another topic posts nothing
 * and that OnExit stops the service. The remaining tests cover InitNotification restarting a
 * running service, age-based log cleanup, and UtilLog's daily file and upload.
 */
package com.jalronor.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.jalronor.transport.app.EasyBusApp;
import com.jalronor.transport.svc.SvcPushNotification;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;

import net.melvono.utility.datetime.UtilDateTime;
import net.melvono.utility.log.UtilLog;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import stubs.StubServer;

/** Push notifications through the MQTT broker, and the log files. */
public class PushAndLogTest extends AppTestSupport {

	@Test
	public void pushedMessageForThisDeviceBecomesANotification() throws Exception {
		launch();
		// Launch stores the device id in the service's own preferences. The service reads it from
		// there, and it is also the topic the messages below go to.
		assertEquals(DEVICE_ID, app.getSharedPreferences("SvcPushNotification", 0).getString("deviceID", ""));
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(SvcPushNotification.class.getName(), start.getComponent().getClassName());
		// The service is created from the exact intent the app started it with.
		ServiceController<SvcPushNotification> service = Robolectric.buildService(SvcPushNotification.class, start)
				.create().startCommand(0, 1);

		MqttClient sender = new MqttClient("tcp://localhost:1883", "test-sender", new MemoryPersistence());
		sender.connect();
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The same message is republished about every 200 ms for up to 10 seconds. The service
		// subscribes in the background, and an MQTT broker drops non-retained messages sent before
		// a subscriber exists, so one publish could be lost.
		long end = System.currentTimeMillis() + 10000;
		while (shadowOf(nm).getAllNotifications().isEmpty() && System.currentTimeMillis() < end) {
			sender.publish(DEVICE_ID, "Bus 7 is diverted today".getBytes(), 1, false);
			waitUntil(() -> true);
			Thread.sleep(200);
		}
		// The loop stops at the first notice, so exactly one is expected. Its ticker is the app's
		// title followed by the message body.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		assertEquals("Easy SG Transport. Bus 7 is diverted today",
				shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
		// Another device's message, alone, on a connection known to deliver: nothing is posted.
		nm.cancelAll();
		sender.publish("other-device", "Not for this device".getBytes(), 1, false);
		sender.disconnect();
		// The pause gives a wrongly delivered message time to arrive before the empty check.
		Thread.sleep(1000);
		waitUntil(() -> true);
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

		// OnExit must stop the push service, which is checked through the next stopped service.
		EasyBusApp.GetInstance(app).OnExit();
		assertEquals(SvcPushNotification.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
	}

	@Test
	public void initNotificationStopsARunningServiceBeforeStartingAnew() {
		initApp();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, SvcPushNotification.class);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The running service is faked so InitNotification finds it and has to stop it before
		// starting a new one, in that order.
		shadowOf(am).setServices(Collections.singletonList(running));
		EasyBusApp.GetInstance(app).InitNotification();
		assertEquals(SvcPushNotification.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals(SvcPushNotification.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void oldLogFilesAreCleanedAndTheNewerKept() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "sg_transport/log");
		folder.mkdirs();
		File old = new File(folder, "transport.log.2026-12-01");
		File recent = new File(folder, "transport.log.2026-12-14");
		old.createNewFile();
		recent.createNewFile();
		long day = 24L * 60 * 60 * 1000;
		// The two files are aged 8 and 6 days, on either side of the 7-day limit passed below.
		// Only the older file must go.
		old.setLastModified(System.currentTimeMillis() - 8 * day);
		recent.setLastModified(System.currentTimeMillis() - 6 * day);
		UtilLog.CleanLogfiles("/sg_transport/log/", 7);
		assertFalse(old.exists());
		assertTrue(recent.exists());
	}

	@Test
	public void utilLogWritesTheDaysFileAndUploadsOne() throws Exception {
		// DirPath is private and static, so it is read by reflection with a null target.
		Field dirPath = UtilLog.class.getDeclaredField("DirPath");
		dirPath.setAccessible(true);
		UtilLog.error("No bus info found");
		// The day's file is named by getddMMyyyy plus "_log.txt". An error line ends with "-E: "
		// and the message.
		File today = new File(dirPath.get(null) + "/" + UtilDateTime.getddMMyyyy() + "_log.txt");
		String text = new String(Files.readAllBytes(today.toPath()));
		assertTrue(text, text.trim().endsWith("-E: No bus info found"));

		// The upload folder holds files named in that same day-first form. StubServer keeps each
		// upload under its file name.
		File upload = new File(Environment.getExternalStorageDirectory(), "itrek/13092011_log.txt");
		upload.getParentFile().mkdirs();
		Files.write(upload.toPath(), "0913_10:00:00-E: test line".getBytes());
		UtilLog.uploadFile();
		assertArrayEquals("0913_10:00:00-E: test line".getBytes(), StubServer.uploads.get("13092011_log.txt"));
		// A file over a megabyte goes up whole.
		byte[] big = "0913_10:00:00-E: test line\n".repeat(50000).getBytes();
		Files.write(upload.toPath(), big);
		UtilLog.uploadFile();
		assertArrayEquals(big, StubServer.uploads.get("13092011_log.txt"));
	}
}
