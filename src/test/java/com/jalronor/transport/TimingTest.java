/*
 * Checks arrival times and the preceding-stop alarm. tapTiming taps a row's timing area and waits
 * for the bus's timing to change or a toast. Other tests parse one operator's response directly
 * and show a train platform's times. The bell test creates a timer, runs Alarm and SvcBusTiming by
 * hand twice (first offline, then with StubServer's clock moved), and expects the arrival
 * notification and the timer's removal.
 */
package com.jalronor.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.widget.ListView;

import com.jalronor.transport.adp.AdpFavouriteListView;
import com.jalronor.transport.bl.BlFavourite;
import com.jalronor.transport.bl.BlRoute;
import com.jalronor.transport.bl.BlTimer;
import com.jalronor.transport.entity.EntDbFavourite;
import com.jalronor.transport.entity.EntDbMrtPlatform;
import com.jalronor.transport.entity.EntDbRoute;
import com.jalronor.transport.entity.EntDbTimer;
import com.jalronor.transport.hpl.HpEntBusTimingParser;
import com.jalronor.transport.rec.Alarm;
import com.jalronor.transport.svc.SvcBusTiming;

import java.util.List;

import net.melvono.utility.network.UtilHttpClientSingleton;
import net.melvono.utility.network.UtilKsoapClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;

/** Arrival times on a row, train times, the preceding-stop alarm. */
public class TimingTest extends AppTestSupport {

	/** Taps a row's timing area and returns the row as redrawn with the answer. */
	static View tapTiming(final ListView list, final int position) {
		// The timing is captured before the tap so the wait can detect a change. A toast also ends
		// the wait, which is how a failed lookup shows itself.
		final EntDbFavourite fav = (EntDbFavourite) list.getAdapter().getItem(position);
		final String before = fav.getNextBusTiming();
		row(list, position).findViewById(R.id.rlTiming).performClick();
		waitUntil(() -> !fav.getNextBusTiming().equals(before) || ShadowToast.shownToastCount() > 0);
		return row(list, position);
	}

	@Test
	public void tappingTimingShowsNextAndSubsequentBusForSbsAndSmrt() {
		initApp();
		ListView list = containerList(busesAtStop("09022"));
		// Stop 09022 lists five buses, and positions 0, 1 and 4 cover both operators.
		assertEquals(5, list.getAdapter().getCount());
		// "14" is not known to SBS's first server: its times come from the second one.
		for (int position : new int[] { 0, 1, 4 }) {
			View row = tapTiming(list, position);
			String next = text(row, R.id.txtNext);
			String subsequent = text(row, R.id.txtSubsequent);
			// The next time is "Arr" or minutes with an optional trailing space, and the
			// subsequent time is always minutes. The two must differ.
			assertTrue(next, next.matches("Arr|\\d+ ?"));
			assertTrue(subsequent, subsequent.matches("\\d+ ?"));
			assertNotEquals(next, subsequent);
		}
		// No toast across the three taps means none of the lookups failed.
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void aBusThatDoesNotCallThereHasNoTiming() {
		initApp();
		EntDbFavourite fav = new EntDbFavourite();
		fav.setBusNumber("7");
		fav.setStopId("09069");
		new BlFavourite().createFavourite(fav);
		BaseActivity home = home();
		ListView list = tab(home, 1).getListView();
		AccessibilityManager accessibility = (AccessibilityManager) app.getSystemService(Context.ACCESSIBILITY_SERVICE);
		// With accessibility enabled, the failure must also be spoken through the adapter's
		// text-to-speech.
		shadowOf(accessibility).setEnabled(true);
		tapTiming(list, 0);
		assertEquals("Unable to get timing!", ShadowToast.getTextOfLatestToast());
		assertEquals("Unable to get timing!", shadowOf(AdpFavouriteListView.tts).getLastSpokenText());
	}

	@Test
	public void tappingAPlatformShowsItsTrains() {
		initApp();
		Intent intent = new Intent(app, FragmentContainer.class)
				.putExtra("EXTRA_FRAGMENT_CONTAINER", "EXTRA_FRAGMENT_MRTPLATFORM")
				.putExtra("EXTRA_FRAGMENT_PARA1", "Orchard");
		ListView list = containerList(Robolectric.buildActivity(FragmentContainer.class, intent).setup().get());
		final EntDbMrtPlatform platform = (EntDbMrtPlatform) list.getAdapter().getItem(0);
		row(list, 0).findViewById(R.id.rlMrtTiming).performClick();
		// The platform's first destination starts empty and fills when the answer comes back.
		waitUntil(() -> !"".equals(platform.getDest1()));
		View row = row(list, 0);
		assertEquals("Platform A", text(row, R.id.txtPlatform));
		assertEquals("Dest : Marina South Pier", text(row, R.id.txtDest1));
		assertTrue(text(row, R.id.txtArr1), text(row, R.id.txtArr1).matches("Arr|\\d+ "));
	}

	@Test
	public void smrtTimesAreReadForTheWholeServiceNumber() {
		// One response for stop 09069 is parsed for two service numbers.
		String response = new UtilKsoapClient("http://203.0.113.10/SMRTWebServices/UserWebService.asmx",
				"getSMRTBusArrService", "http://userProfile/").getSMRTResponse("09069");
		assertNotEquals("", HpEntBusTimingParser.parseSMRT("171", response).getNextBusTime());
		// "17" does not call here: 171's times are not its own.
		assertEquals("", HpEntBusTimingParser.parseSMRT("17", response).getNextBusTime());
	}

	/** The next bus at a stop as the stand-in answers now. */
	static String nextBus(String stopId, String bus) throws Exception {
		// "0" in the result means the bus is at that stop now.
		String xml = UtilHttpClientSingleton.getInstance().getResponse(
				"http://www.sbstransit.com.sg/iris_api/nextbus.aspx?busstop=" + stopId + "&svc=" + bus);
		return HpEntBusTimingParser.parseSBS(bus, xml).getNextBusTime();
	}

	/** The alarm as AlarmManager delivers it, and the service it starts. */
	void runAlarm() {
		// EXTRA_ALARM_COUNT is added the way AlarmManager adds it. The service Alarm asks to start
		// is then created and run here, since nothing else in the test runs it.
		Intent delivered = new Intent(app, Alarm.class).putExtra(Intent.EXTRA_ALARM_COUNT, 1);
		new Alarm().onReceive(app, delivered);
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(SvcBusTiming.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(SvcBusTiming.class, service).create().startCommand(0, 1);
	}

	@Test
	public void bellSetsTheAlarmWhichWatchesThePrecedingStop() throws Exception {
		initApp();
		ListView list = containerList(busesAtStop("09022"));
		// Row 4 is bus 7. Its bell creates one timer for 09022 and a repeating alarm every 30000
		// ms.
		row(list, 4).findViewById(R.id.imgPrecedingStop).performClick();
		List<EntDbTimer> timers = new BlTimer().getAllTimersList();
		assertEquals(1, timers.size());
		assertEquals("7", timers.get(0).getBusNumber());
		assertEquals("09022", timers.get(0).getStopId());
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(30000L, alarm.getIntervalMs());

		// A first alarm with the network gone keeps the timer for the next one.
		network(false);
		runAlarm();
		// An offline run keeps the timer and raises its try count to 1.
		waitUntil(() -> new BlTimer().getAllTimersList().size() == 1
				&& new BlTimer().getAllTimersList().get(0).getTryCount() == 1);
		network(true);

		// Move the stand-in's clock to when bus 7 has just reached the stop before.
		EntDbRoute preceding = new BlRoute().getPrecedingStop("7", "09022");
		// The preceding stop must differ from the target stop, both for bus 7 and for bus 36 at
		// 09037.
		assertNotEquals("09022", preceding.getStopId());
		assertNotEquals("09037", new BlRoute().getPrecedingStop("36", "09037").getStopId());
		int minutes = 0;
		// The clock offset grows one minute at a time until bus 7 shows "0" at the stop before but
		// not yet at 09022. The test fails if that takes 60 minutes or more.
		while (!("0".equals(nextBus(preceding.getStopId(), "7")) && !"0".equals(nextBus("09022", "7")))) {
			assertTrue("bus 7 reaches the stop before within an hour", minutes < 60);
			StubServer.clockOffsetMinutes = ++minutes;
		}

		runAlarm();
		final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under the timer's id.
		final int id = timers.get(0).getId();
		waitUntil(() -> shadowOf(nm).getNotification(id) != null
				&& shadowOf(nm).getNotification(id).tickerText.toString().contains("Arrived"));
		Notification arrived = shadowOf(nm).getNotification(id);
		assertEquals("Bus 7. Arrived at preceding bus stop.", arrived.tickerText.toString());
		// The notice plays the buzzer from the app's raw resources.
		assertEquals("android.resource://com.jalronor.transport/" + R.raw.buzzer, arrived.sound.toString());
		// After the arrival notice, the timer is deleted.
		waitUntil(() -> new BlTimer().getAllTimersList().isEmpty());
	}
}
