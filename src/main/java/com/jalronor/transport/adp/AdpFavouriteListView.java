/*
 * Binds a list of favourite or stop entries to list rows, showing next and subsequent bus timings
 * and row buttons whose set depends on the stop type given at construction. Tapping a row's timing
 * area starts a TimingDataTask. The task fetches raw timing text off the UI thread, choosing an
 * HTTP or SOAP source by the bus operator's name. Back on the UI thread it parses that text into
 * the same favourite object, sets the wheelchair icons and the spoken description, and calls
 * notifyDataSetChanged so getView redraws the row. Other row buttons add or delete the favourite,
 * open the map screen, or store a timer record and schedule a repeating broadcast alarm. All
 * adapters share one static text-to-speech engine for reading results aloud.
 */
package com.jalronor.transport.adp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalronor.transport.R;
import com.jalronor.transport.UiMapFragment;
import com.jalronor.transport.app.CfgConstants;
import com.jalronor.transport.bl.BlBus;
import com.jalronor.transport.bl.BlFavourite;
import com.jalronor.transport.bl.BlTimer;
import com.jalronor.transport.entity.EntBusTiming;
import com.jalronor.transport.entity.EntDbBus;
import com.jalronor.transport.entity.EntDbFavourite;
import com.jalronor.transport.entity.EntDbTimer;
import com.jalronor.transport.hpl.HpEntBusTimingParser;
import com.jalronor.transport.rec.Alarm;

import java.util.List;
import java.util.Locale;

import net.melvono.utility.network.UtilHttpClientSingleton;
import net.melvono.utility.network.UtilKsoapClient;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.log4j.Logger;

/**
 * Also the init listener for the shared speech engine it creates. The list passed in is the one
 * that getView, the task and the favourite actions all index by position.
 */
public class AdpFavouriteListView extends ArrayAdapter<EntDbFavourite> implements TextToSpeech.OnInitListener {
	private static final Logger LOGGER = Logger.getLogger(BlBus.class);
	private Context _context;
	private int _viewResourceId;
	private List<EntDbFavourite> _list;
	private LayoutInflater _inflater;
	/**
	 * Read only by getView's switch to choose which row controls appear; the constructor always
	 * overwrites this default.
	 */
	private CfgConstants.StopType _stopType = CfgConstants.StopType.FAV_STOPS;
	/**
	 * Static and public, so every adapter instance and onInit work on the engine created most
	 * recently.
	 */
	public static TextToSpeech tts;

	/**
	 * Caches a row's child views once per inflated row and is stored as the row's tag, so recycled
	 * rows skip repeated findViewById calls.
	 */
	public static class ViewHolder {
		public TextView txtFavBusNumber;
		public TextView txtStopName;
		public TextView txtStopIdRoadName;

		public TextView txtNext;
		public TextView txtSubsequent;
		public RelativeLayout rlTiming;

		public ImageView imgAddFav;
		public ImageView imgDeleteFav;
		public ImageView imgPrecedingStop;
		public ImageView imgNextWab;
		public ImageView imgSubsequentWab;
		public ImageView imgMap;
	}

	public AdpFavouriteListView(FragmentActivity activity, int viewResourceId,
			List<EntDbFavourite> entList, CfgConstants.StopType stopType) {
		// The application context is used for the adapter, the inflater, toasts and starting
		// activities, so none of them keep the activity alive.
		super(activity.getApplicationContext(), viewResourceId, entList);
		_context = activity.getApplicationContext();
		_viewResourceId = viewResourceId;
		_list = entList;
		_inflater = LayoutInflater.from(_context);
		this._stopType = stopType;

		// The engine is held in a static field, so each new adapter shuts down and replaces the
		// previous one. onInit and speakOut always use the latest instance.
		if (tts != null) {
			tts.shutdown();
		}
		tts = new TextToSpeech(_context, this);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means a new row to inflate and wire up; otherwise the recycled row's
		// holder is taken back from its tag.
		if (convertView == null) {
			convertView = _inflater.inflate(_viewResourceId, null);
			holder = new ViewHolder();
			holder.txtFavBusNumber = (TextView) convertView
					.findViewById(R.id.txtFavBusNumber);
			holder.txtStopName = (TextView) convertView
					.findViewById(R.id.txtStopName);
			holder.txtStopIdRoadName = (TextView) convertView
					.findViewById(R.id.txtStopIdRoadName);
			holder.imgPrecedingStop = (ImageView) convertView
					.findViewById(R.id.imgPrecedingStop);
			holder.imgAddFav = (ImageView) convertView
					.findViewById(R.id.imgAddFav);
			holder.imgDeleteFav = (ImageView) convertView
					.findViewById(R.id.imgDeleteFav);

			holder.txtNext = (TextView) convertView.findViewById(R.id.txtNext);
			holder.txtSubsequent = (TextView) convertView
					.findViewById(R.id.txtSubsequent);
			holder.rlTiming = (RelativeLayout) convertView
					.findViewById(R.id.rlTiming);

			holder.imgMap = (ImageView) convertView.findViewById(R.id.imgMap);
			
			//content description for accessibility
			holder.imgMap.setContentDescription(_context
					.getString(R.string.desc_map));
			holder.imgAddFav.setContentDescription(_context
					.getString(R.string.desc_add_fav));
			holder.imgDeleteFav.setContentDescription(_context
					.getString(R.string.desc_del_fav));
			holder.imgPrecedingStop.setContentDescription(_context
					.getString(R.string.desc_noti));
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rebuilt on every bind because a recycled row still carries the previous entry's
		// description.
		final EntDbFavourite fav = _list.get(position);
		// for Accessibility
		convertView.setContentDescription("Bus " + fav.getBusNumber()
				+ " at stop " + fav.getStop().getName() + " on "
				+ fav.getStop().getRoadName());
		
		// Favourites show the delete button, while plain and nearby stops show the add button.
		// Direction stops also show add but hide the bus number, so its text is left unset.
		switch (_stopType) {
		case FAV_STOPS:
			holder.txtFavBusNumber.setVisibility(View.VISIBLE);
			holder.imgAddFav.setVisibility(View.GONE);
			holder.imgDeleteFav.setVisibility(View.VISIBLE);
			holder.txtFavBusNumber.setText(fav.getBusNumber());
			break;
		case STOPS:
		case NEARBY_STOPS:
			holder.txtFavBusNumber.setVisibility(View.VISIBLE);
			holder.imgAddFav.setVisibility(View.VISIBLE);
			holder.imgDeleteFav.setVisibility(View.GONE);
			holder.txtFavBusNumber.setText(fav.getBusNumber());
			break;
		case DIRECTION_STOPS:
			holder.txtFavBusNumber.setVisibility(View.GONE);
			holder.imgAddFav.setVisibility(View.VISIBLE);
			holder.imgDeleteFav.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// check timing for "Arr" and change the color
		String nextText = "";
		String subsequentText = "";

		// Display rule for both timings: "0" becomes "Arr", any value containing a minus sign such
		// as "-2" becomes "N.A", and anything else such as "5" is shown unchanged.
		if (fav.getNextBusTiming().equals("0")) {
			nextText = "Arr";
		} else {
			nextText = fav.getNextBusTiming();
		}

		if (nextText.contains("-")) {
			nextText = "N.A";
		}

		if (fav.getSubsequentBusTiming().equals("0")) {
			subsequentText = "Arr";
		} else {
			subsequentText = fav.getSubsequentBusTiming();
		}

		if (subsequentText.contains("-")) {
			subsequentText = "N.A";
		}

		// Both colours are set in each branch because a recycled row may still hold green from an
		// earlier "Arr".
		if (nextText.equals("Arr")) {
			holder.txtNext.setTextColor(android.graphics.Color.GREEN);
		} else {
			holder.txtNext.setTextColor(android.graphics.Color.WHITE);
		}
		if (subsequentText.equals("Arr")) {
			holder.txtSubsequent.setTextColor(android.graphics.Color.GREEN);
		} else {
			holder.txtSubsequent.setTextColor(android.graphics.Color.WHITE);
		}

		holder.txtNext.setText(nextText);
		holder.txtSubsequent.setText(subsequentText);

		// A null stop yields empty strings here; for a non-null stop the second line reads the id,
		// two spaces, then the road name.
		holder.txtStopName.setText(fav.getStop() == null ? "" : fav.getStop()
				.getName());
		holder.txtStopIdRoadName
				.setText(fav.getStop() == null ? "" : fav.getStop().getId()
						+ "  " + fav.getStop().getRoadName());
		// Check timings
		final ProgressBar pbTiming = (ProgressBar) convertView
				.findViewById(R.id.pbTiming);
		final ImageView imgNextWab = (ImageView) convertView
				.findViewById(R.id.imgNextWab);
		final ImageView imgSubsequentWab = (ImageView) convertView
				.findViewById(R.id.imgSubsequentWab);
		final RelativeLayout rlTiming = (RelativeLayout) convertView
				.findViewById(R.id.rlTiming);
		// Listeners are replaced on every bind, so each one captures the current position and
		// entry.
		holder.rlTiming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// urls[0] is a format template that takes the stop id and then the bus number.
				// urls[1] is the SOAP endpoint used for the other operator.
				new TimingDataTask(position, pbTiming, imgNextWab,
						imgSubsequentWab, rlTiming)
						.execute("http://www.sbstransit.com.sg/iris_api/nextbus.aspx?busstop=%s&svc=%s&iriskey=SBS_IRIS_KEY_PLACEHOLDER",
								"http://203.0.113.10/SMRTWebServices/UserWebService.asmx");
			}
		});

		holder.imgPrecedingStop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startCheckingPrecedingStop(position);
			}
		});

		holder.imgAddFav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addToFavourite(position);
				Toast.makeText(_context, "Added to favourite.",
						Toast.LENGTH_SHORT).show();
			}
		});

		holder.imgDeleteFav.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteFromFavourite(position);
				Toast.makeText(_context, "Deleted from favourite.",
						Toast.LENGTH_SHORT).show();
			}
		});

		holder.imgMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(_context, UiMapFragment.class);
				i.putExtra("EXTRA_FRAGMENT_CALL_FROM", "EXTRA_FRAGMENT_FAVS");
				i.putExtra("EXTRA_FRAGMENT_PARA1", fav.getBusNumber());
				i.putExtra("EXTRA_FRAGMENT_PARA2", fav.getStopId());
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				_context.startActivity(i);
			}
		});

		return convertView;
	}

	// class to get timing data asynchronously
	private class TimingDataTask extends AsyncTask<String, Void, String> {
		private EntDbFavourite _fav;
		ProgressBar _pbTiming;
		ImageView _imgNextWab;
		ImageView _imgSubsequentWab;
		RelativeLayout _rlTiming;

		public TimingDataTask(int position, ProgressBar pbTiming,
				ImageView imgNextWab, ImageView imgSubsequentWab,
				RelativeLayout rlTiming) {
			_fav = _list.get(position);
			_pbTiming = pbTiming;
			_imgNextWab = imgNextWab;
			_imgSubsequentWab = imgSubsequentWab;
			_rlTiming = rlTiming;
		}

		@Override
		public void onPreExecute() {
			_pbTiming.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... urls) {
			String timingStream = "";
			EntDbFavourite fav;
			EntDbBus bus;
			try {
				fav = _fav;
				BlBus blBus = new BlBus();
				bus = blBus.getBusWithBusNumber(fav.getBusNumber());
			} catch (Exception e) {
				LOGGER.error(e.getMessage());
				return null;
			}
			try {
				// The operator's name picks the source: one name uses HTTP GET with a fallback
				// URL, the other uses a SOAP call keyed by stop id only.
				if ("SBS".equals(bus.getOperator().getName())) {
					String reqUrl = String.format(urls[0], fav.getStop()
							.getId(), fav.getBusNumber());
					timingStream = UtilHttpClientSingleton.getInstance()
							.getResponse(reqUrl);
					// fall back to the open API when the response holds no service data
					if (!timingStream.contains("<service_no>")) {
						reqUrl = String
								.format("http://www.sbstransit.com.sg/open_api/nextbus.aspx?busstop=%s&svc=%s&iriskey=SBS_OPEN_API_KEY_PLACEHOLDER&IP=242.181.239.255&UDID=DEVICE_UDID_PLACEHOLDER&OS=android",
										fav.getStop().getId(),
										fav.getBusNumber());
						timingStream = UtilHttpClientSingleton.getInstance()
								.getResponse(reqUrl);
					}
				} else if ("SMRT".equals(bus.getOperator()
						.getName())) {
					String method = "getSMRTBusArrService";
					String namespace = "http://userProfile/";
					// Built per request from the endpoint argument plus the fixed method name and
					// namespace.
					UtilKsoapClient ksoapclient = new UtilKsoapClient(urls[1],
							method, namespace);
					timingStream = ksoapclient.getSMRTResponse(fav.getStop()
							.getId());
				}
			} catch (final ConnectTimeoutException cte) {
				try {
					// This runs on the task's worker thread, so the toast goes to the UI thread.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							Toast.makeText(_context, cte.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					});
					if ("SBS".equals(bus.getOperator()
							.getName())) {
						String reqUrl = String
								.format("http://www.sbstransit.com.sg/open_api/nextbus.aspx?busstop=%s&svc=%s&iriskey=SBS_OPEN_API_KEY_PLACEHOLDER&IP=242.181.239.255&UDID=DEVICE_UDID_PLACEHOLDER&OS=android",
										fav.getStop().getId(),
										fav.getBusNumber());
						timingStream = UtilHttpClientSingleton.getInstance()
								.getResponse(reqUrl);
					}
				} catch (Exception e) {
					LOGGER.error(e.getMessage());
					return null;
				}

			} catch (final Exception e) {
				try {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							Toast.makeText(_context, e.getMessage(),
									Toast.LENGTH_SHORT).show();
						}
					});
				} catch (Exception e1) {
					LOGGER.error(e1.getMessage());
					return null;
				}
			}

			return timingStream;
		}

		// perform operations after receiving data from webservices
		@Override
		protected void onPostExecute(String responseStr) {
			// Runs on the UI thread. The bus is looked up again because doInBackground returns
			// only the raw response text.
			_pbTiming.setVisibility(View.GONE);
			EntDbFavourite fav = _fav;
			BlBus blBus = new BlBus();
			EntDbBus bus = blBus.getBusWithBusNumber(fav.getBusNumber());

			if ("SBS".equals(bus.getOperator().getName())) {
				// A null parse result leaves the favourite's stored timings and wheelchair flags
				// unchanged, so the code below describes the previous values.
				EntBusTiming arrivalTiming = HpEntBusTimingParser.parseSBS(
						fav.getBusNumber(), responseStr);
				if (arrivalTiming != null) {
					arrivalTiming.setToEntDbFavourite(fav);
				}
			} else if ("SMRT".equals(bus.getOperator()
					.getName())) {
				EntBusTiming arrivalTiming = HpEntBusTimingParser.parseSMRT(
						bus.getBusNumber(), responseStr);
				if (arrivalTiming != null) {
					arrivalTiming.setToEntDbFavourite(fav);
				}
			}

			// for accessibility
			String contentDescTiming = "Next bus is ";

			if ("1".equals(fav.getNextBusWab())) {
				_imgNextWab.setVisibility(View.VISIBLE);
				contentDescTiming += "wheel chair accesible and arriving ";
			} else {
				_imgNextWab.setVisibility(View.GONE);
				contentDescTiming += "not wheel chair accesible and arriving ";
			}

			// For "0" no minutes are added, so the next-bus sentence ends at "arriving ".
			if (!("0".equals(fav.getNextBusTiming())))
				contentDescTiming += " in " + fav.getNextBusTiming()
						+ " minutes.";
			// "-2" replaces the whole next-bus sentence, but only after the next wheelchair icon
			// has already been set from its flag.
			if ("-2".equals(fav.getNextBusTiming())) {
				contentDescTiming = "Next bus arrival timing not available.";
			}

			// For "-2" the subsequent WAB icon is hidden. The sentence is appended with no
			// separating space.
			if ("-2".equals(fav.getSubsequentBusTiming())) {
				_imgSubsequentWab.setVisibility(View.GONE);
				contentDescTiming += "Subsequent bus arrival timing not available.";
			} else {
				contentDescTiming += "Subsequent bus is ";
				if ("1".equals(fav.getSubsequentBusWab())) {
					_imgSubsequentWab.setVisibility(View.VISIBLE);
					contentDescTiming += "wheel chair accesible and arriving ";
				} else {
					_imgSubsequentWab.setVisibility(View.GONE);
					contentDescTiming += "not wheel chair accesible and arriving ";
				}

				if (!("0".equals(fav.getSubsequentBusTiming())))
					contentDescTiming += " in " + fav.getSubsequentBusTiming()
							+ " minutes.";

			}
			// An empty timing on either bus overrides everything built above and also shows a
			// toast.
			if ("".equals(fav.getNextBusTiming())
					|| "".equals(fav.getSubsequentBusTiming())) {
				Toast.makeText(_context, "Unable to get timing!",
						Toast.LENGTH_SHORT).show();
				contentDescTiming = "Unable to get timing!";
			}
			_rlTiming.setContentDescription(contentDescTiming);

			// read the content description if accessibility is enabled.
			AccessibilityManager am = (AccessibilityManager) _context
					.getSystemService(Context.ACCESSIBILITY_SERVICE);
			boolean isAccessibilityEnabled = am.isEnabled();
			if (isAccessibilityEnabled){
				speakOut(contentDescTiming);
			}

			// The favourite is written back where it now stands, if it is still listed, before the
			// adapter is notified, so the rebind shows the new timings through getView.
			int index = _list.indexOf(fav);
			if (index >= 0) {
				_list.set(index, fav);
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Only persists the entry; the adapter's list and rows are left as they are.
	 */
	protected void addToFavourite(int position) {
		BlFavourite blFav = new BlFavourite();
		blFav.createFavourite(_list.get(position));

	}

	/**
	 * The deletion is stored first, then the entry is removed from the adapter's data, and the
	 * refresh redraws the rows that remain.
	 */
	protected void deleteFromFavourite(int position) {
		BlFavourite blFav = new BlFavourite();
		blFav.deleteFavourite(_list.get(position));

		remove(_list.get(position));
		notifyDataSetChanged();
	}

	// schedule a repeating alarm to check the preceding stop
	private void startCheckingPrecedingStop(int position) {
		EntDbFavourite fav = _list.get(position);
		Context appContext = _context.getApplicationContext();
		try {
			EntDbTimer timer = new EntDbTimer();
			BlBus blBus = new BlBus();
			EntDbBus bus = blBus.getBusWithBusNumber(fav.getBusNumber());

			timer.setBusNumber(bus.getBusNumber());
			timer.setStopId(fav.getStop().getId());
			timer.setLastAsb("-");
			timer.setPrecedingStopId("0");
			timer.setTryCount(0);

			BlTimer blTimer = new BlTimer();
			Log.e("AdpFav", blTimer.createOrUpdateTimer(timer).toString());

			// getting reference to alarm manager and triggering the alarm receiver every 30 seconds
			AlarmManager am = (AlarmManager) appContext
					.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent(appContext, Alarm.class);
			// The fixed request code with FLAG_UPDATE_CURRENT gives the same PendingIntent on each
			// call, so setRepeating replaces the earlier alarm rather than adding another.
			PendingIntent pi = PendingIntent.getBroadcast(appContext, Alarm.REQUEST_CODE, i,
					PendingIntent.FLAG_UPDATE_CURRENT);
			// RTC_WAKEUP with the current time fires at once and then every 30000 ms, waking the
			// device if it is asleep.
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
					30000L, pi);
		} catch (Exception e) {
			Toast.makeText(_context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}

	}

	// speak out given string
	private void speakOut(String textToReadout) {
		// QUEUE_FLUSH drops any speech still playing, so only the latest result is read.
		tts.speak(textToReadout, TextToSpeech.QUEUE_FLUSH, null);
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			int result = tts.setLanguage(Locale.US);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Toast.makeText(_context, "Language is not available",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(_context, "Could not initialize TextToSpeech.",
					Toast.LENGTH_SHORT).show();
		}
	}

}
