/*
 * Polls bus arrival timings for each timer returned by BlTimer and reports progress through the
 * ResultReceiver passed under "timer_receiver". For each timer it resolves an unknown preceding
 * stop and fetches that stop's timing on the first run. While the stored timing is above 6 minutes
 * it counts it down locally by half a minute per run; below that it queries both the current and
 * preceding stops. Comparing the two timings decides whether to announce arrival at the preceding
 * stop, report the ETA, or give up, deleting or saving the timer. getBusTiming picks an HTTP or
 * SOAP source by operator and returns null on failure.
 */
package com.jalronor.transport.svc;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.widget.Toast;

import com.jalronor.transport.app.CfgConstants;
import com.jalronor.transport.bl.BlBus;
import com.jalronor.transport.bl.BlRoute;
import com.jalronor.transport.bl.BlTimer;
import com.jalronor.transport.entity.EntBusTiming;
import com.jalronor.transport.entity.EntDbBus;
import com.jalronor.transport.entity.EntDbRoute;
import com.jalronor.transport.entity.EntDbTimer;
import com.jalronor.transport.hpl.HpEntBusTimingParser;

import java.util.List;

import net.melvono.utility.network.UtilHttpClientSingleton;
import net.melvono.utility.network.UtilKsoapClient;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.log4j.Logger;

public class SvcBusTiming extends IntentService {

	private final static Logger LOGGER = Logger.getLogger(SvcBusTiming.class);

	/**
	 * Static, assigned in the constructor and used as the Toast context.
	 */
	static Context _context = null;

	public SvcBusTiming() {
		super("SvcBusTiming");
		_context = this;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Every notification in the loop goes through this receiver, so the caller must supply it.
		ResultReceiver rec = intent.getParcelableExtra("timer_receiver");

		String notiHeader = "";
		String notiMsg = "";
		EntBusTiming entBusTimingBefore = null;
		EntBusTiming entBusTimingCurrent = null;
		Bundle dataBundle;

		BlTimer bltimer = new BlTimer();

		List<EntDbTimer> timers = bltimer.getAllTimersList();
		int finishedTimer = 0;
		for (EntDbTimer timer : timers) {
			// -9 means no timing obtained in this run; e.g. before -9 with current 5 takes the
			// "not available" branch below, while both -9 falls through to a save and a retry on
			// the next alarm.
			int busTimeBefore = -9;
			int busTimeCurrent = -9;

			// The try count grows on each preceding-stop poll, so a timer is dropped after its
			// 61st counted try.
			if (timer.getTryCount() > 60) {
				// timer has run out of tries, remove it
				bltimer.deleteTimer(timer);
				finishedTimer++;
				continue;
			}

			// if preceding bus stop id is not known, lets find it on run time
			if ("0".equals(timer.getPrecedingStopId())) {
				BlRoute blRoute = new BlRoute();
				EntDbRoute entRoute = blRoute.getPrecedingStop(timer.getBusNumber(), timer.getStopId());

				if (entRoute == null) {
					bltimer.deleteTimer(timer);
					// send notification saying bus stop info not found
					notiHeader = "Bus " + timer.getBusNumber();
					notiMsg = "Unable to find preceding bus stop!";
					dataBundle = new Bundle();
					dataBundle.putInt("RESULT_DATA_TIMER_NOTI_TIMER_ID", timer.getId());
					dataBundle.putString("RESULT_DATA_TIMER_NOTI_HEADER", notiHeader);
					dataBundle.putString("RESULT_DATA_TIMER_NOTI_MSG", notiMsg);
					rec.send(CfgConstants.RESULT_CODE_TIMER, dataBundle);
					continue;
				}

				timer.setPrecedingStopId(entRoute.getStopId());

			}

			// if this is a new timer, lets send notication saying started monitoring
			if ("-".equals(timer.getLastAsb())) {
				notiHeader = "Bus " + timer.getBusNumber();
				notiMsg = "Started monitoring preceding bus stop!";
				dataBundle = new Bundle();
				dataBundle.putInt("RESULT_DATA_TIMER_NOTI_TIMER_ID", timer.getId());
				dataBundle.putString("RESULT_DATA_TIMER_NOTI_HEADER", notiHeader);
				dataBundle.putString("RESULT_DATA_TIMER_NOTI_MSG", notiMsg);
				rec.send(CfgConstants.RESULT_CODE_TIMER, dataBundle);

				// get the preceding bus stop timing
				entBusTimingBefore = getBusTiming(timer.getBusNumber(), timer.getPrecedingStopId());
				if (entBusTimingBefore != null) {
					try {
						busTimeBefore = Integer.parseInt(entBusTimingBefore.getNextBusTime());
						timer.setLastAsb(entBusTimingBefore.getNextBusTime());
					} catch (NumberFormatException ex) {
						LOGGER.error(ex.getMessage());
						Toast.makeText(_context, "Unable to get timing!", Toast.LENGTH_SHORT).show();
						bltimer.deleteTimer(timer);
						continue;
					}
				} else {
					Toast.makeText(
							_context,
							"Unable to retreve timing for bus " + timer.getBusNumber() + " @ "
									+ timer.getPrecedingStopId(), Toast.LENGTH_SHORT).show();
					// no timing yet: the timer stays new, and the next alarm tries again
					timer.setTryCount(timer.getTryCount() + 1);
					bltimer.saveTimer(timer);
					continue;
				}
			}

			// While the last known preceding stop timing is above 6 min, skip the network calls and count it
			// down by half a minute on each run.
			double curMin;
			try {
				// Parsed as a double because the countdown below stores values such as "7.5".
				// Example: a first fetch of 10 is saved as 9.5 in the same run, and later runs go
				// 9.0, 8.5, and so on, until 6.0 no longer exceeds 6 and the network path runs.
				curMin = Double.parseDouble(timer.getLastAsb());
			} catch (NumberFormatException ex) {
				LOGGER.error(ex.getMessage());
				Toast.makeText(_context, "Unable to get timing!", Toast.LENGTH_SHORT).show();
				bltimer.deleteTimer(timer);
				continue;
			}
			if (curMin > 6) {
				curMin = curMin - 0.5;
				timer.setLastAsb(curMin + "");
				bltimer.saveTimer(timer);
				continue;
			}

			// get the current bus stop time
			entBusTimingCurrent = getBusTiming(timer.getBusNumber(), timer.getStopId());

			if (entBusTimingCurrent != null) {
				try {
					busTimeCurrent = Integer.parseInt(entBusTimingCurrent.getNextBusTime());
				} catch (NumberFormatException ex) {
					LOGGER.error(ex.getMessage());
					Toast.makeText(_context, "Unable to get timing!", Toast.LENGTH_SHORT).show();
					bltimer.deleteTimer(timer);
					continue;
				}
			} else {
				Toast.makeText(
						_context,
						"Unable to retreve timing for bus " + timer.getBusNumber() + " @ "
								+ timer.getStopId(), Toast.LENGTH_SHORT).show();

			}

			// On a first run that fetched a timing of 6 or less, curMin equals busTimeBefore and
			// the second request is skipped; on later runs busTimeBefore is still -9, so the
			// preceding stop is queried again.
			if (curMin != busTimeBefore) {
				// get the preceding bus stop timing
				entBusTimingBefore = getBusTiming(timer.getBusNumber(), timer.getPrecedingStopId());

				if (entBusTimingBefore != null) {
					try {
						busTimeBefore = Integer.parseInt(entBusTimingBefore.getNextBusTime());
						timer.setLastAsb(entBusTimingBefore.getNextBusTime());
						// Apart from a failed first fetch, this is the only place the try count
						// grows.
						timer.setTryCount(timer.getTryCount() + 1);
					} catch (NumberFormatException ex) {
						LOGGER.error(ex.getMessage());
						Toast.makeText(_context, "Unable to get timing!", Toast.LENGTH_SHORT).show();
						bltimer.deleteTimer(timer);
						continue;
					}
				} else {
					Toast.makeText(
							_context,
							"Unable to retreve timing for bus " + timer.getBusNumber() + " @ "
									+ timer.getPrecedingStopId(), Toast.LENGTH_SHORT).show();

				}
			}

			// The bus reaches the preceding stop before the current one, so a smaller preceding
			// timing means it has not passed there yet; e.g. before 3, current 5 and tryCount 4
			// sends "Arriving at current stop in 5 min(s).".
			if (busTimeBefore < busTimeCurrent) {
				if (busTimeBefore < 0) {
					// unable to find preceding bus stop timing
					notiHeader = "Bus " + timer.getBusNumber();
					notiMsg = "Preceding bus stop timing not avaliable!";
					dataBundle = new Bundle();
					dataBundle.putInt("RESULT_DATA_TIMER_NOTI_TIMER_ID", timer.getId());
					dataBundle.putString("RESULT_DATA_TIMER_NOTI_HEADER", notiHeader);
					dataBundle.putString("RESULT_DATA_TIMER_NOTI_MSG", notiMsg);
					rec.send(CfgConstants.RESULT_CODE_TIMER, dataBundle);
					bltimer.deleteTimer(timer);
					continue;

				} else if (busTimeBefore == 0) {
					// bus has arrived on preceding bus stop
					notiHeader = "Bus " + timer.getBusNumber();
					// Alarm compares this exact text to choose the buzzer, so both must change
					// together.
					notiMsg = "Arrived at preceding bus stop.";
					dataBundle = new Bundle();
					dataBundle.putInt("RESULT_DATA_TIMER_NOTI_TIMER_ID", timer.getId());
					dataBundle.putString("RESULT_DATA_TIMER_NOTI_HEADER", notiHeader);
					dataBundle.putString("RESULT_DATA_TIMER_NOTI_MSG", notiMsg);
					rec.send(CfgConstants.RESULT_CODE_TIMER, dataBundle);
					bltimer.deleteTimer(timer);
					continue;
				} else {
					// lets broadcast timing every 2 tries
					if (timer.getTryCount() % 2 == 0) {
						notiHeader = "Bus " + timer.getBusNumber();
						notiMsg = "Arriving at current stop in " + busTimeCurrent + " min(s).";
						dataBundle = new Bundle();
						dataBundle.putInt("RESULT_DATA_TIMER_NOTI_TIMER_ID", timer.getId());
						dataBundle.putString("RESULT_DATA_TIMER_NOTI_HEADER", notiHeader);
						dataBundle.putString("RESULT_DATA_TIMER_NOTI_MSG", notiMsg);
						rec.send(CfgConstants.RESULT_CODE_TIMER, dataBundle);
					}
				}

			} else {
				// check for error in lookup for preceding bus stop
				if (busTimeBefore == -2) {
					// unable to find preceding bus stop timing
					notiHeader = "Bus " + timer.getBusNumber();
					notiMsg = "Preceding bus stop timing not avaliable!";
					dataBundle = new Bundle();
					dataBundle.putInt("RESULT_DATA_TIMER_NOTI_TIMER_ID", timer.getId());
					dataBundle.putString("RESULT_DATA_TIMER_NOTI_HEADER", notiHeader);
					dataBundle.putString("RESULT_DATA_TIMER_NOTI_MSG", notiMsg);
					rec.send(CfgConstants.RESULT_CODE_TIMER, dataBundle);
					bltimer.deleteTimer(timer);
					continue;
				}
			}

			// timing was updated for the preceding or the current stop, so lets update database
			bltimer.saveTimer(timer);

		}
	}

	/**
	 * Synchronized on the class, so calls from any thread run one at a time. Operators other than
	 * "SBS" and "SMRT" get null, and any exception, including a missing bus record, is logged and
	 * also yields null.
	 */
	public synchronized static EntBusTiming getBusTiming(String busNumber, String busStopNumber) {
		EntBusTiming entBusTiming = null;
		try {
			BlBus blBus = new BlBus();
			EntDbBus bus = blBus.getBusWithBusNumber(busNumber);
			String response = "";
			try {

				if ("SBS".equals(bus.getOperator().getName())) {
					String url = String
							.format("http://www.sbstransit.com.sg/iris_api/nextbus.aspx?busstop=%s&svc=%s&iriskey=YOUR_IRIS_API_KEY",
									busStopNumber, busNumber);
					response = UtilHttpClientSingleton.getInstance().getResponse(url);
					// A reply without "<service_no>" is retried once against the second server
					// before parsing.
					if (!response.contains("<service_no>")) {
						// SBS has two servers, so if no results , the result may be there on the other server.
						url = String
								.format("http://www.sbstransit.com.sg/open_api/nextbus.aspx?busstop=%s&svc=%s&iriskey=YOUR_OPEN_API_KEY&IP=242.181.239.255&UDID=YOUR_DEVICE_ID&OS=android",
										busStopNumber, busNumber);
						response = UtilHttpClientSingleton.getInstance().getResponse(url);
					}
					entBusTiming = HpEntBusTimingParser.parseSBS(busNumber, response);
				} else if ("SMRT".equals(bus.getOperator().getName())) {
					final String METHOD_GET_BUS_ARR = "getSMRTBusArrService";
					final String NAMESPACE = "http://userProfile/";
					final String URL = "http://122.248.253.165/SMRTWebServices/UserWebService.asmx";
					UtilKsoapClient client = new UtilKsoapClient(URL, METHOD_GET_BUS_ARR, NAMESPACE);
					// The SOAP call takes only the stop number; the bus number goes to the parser
					// with the response.
					response = client.getSMRTResponse(busStopNumber);
					entBusTiming = HpEntBusTimingParser.parseSMRT(busNumber, response);
				}
			} catch (ConnectTimeoutException ecte) {
				LOGGER.error(ecte.getMessage());

				// if timeout occurs on first SBS try, make a call to the other server
				if ("SBS".equals(bus.getOperator().getName())) {
					final String SBS_URL = "http://www.sbstransit.com.sg/open_api/nextbus.aspx?busstop=%s&svc=%s&iriskey=YOUR_OPEN_API_KEY&IP=242.181.239.255&UDID=YOUR_DEVICE_ID&OS=android";
					String url = String.format(SBS_URL, busStopNumber, busNumber);
					response = UtilHttpClientSingleton.getInstance().getResponse(url);
					entBusTiming = HpEntBusTimingParser.parseSBS(busNumber, response);
				}

			} catch (Exception ex) {
				LOGGER.error(ex.getMessage());
			}
		} catch (ConnectTimeoutException ecte) {
			ecte.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return entBusTiming;
	}

}
