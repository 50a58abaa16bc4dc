/*
 * Hosts the main tabbed screen. A ViewPager holds five fragments (nearby stops, favourites, buses,
 * MRT stations and roads), a TabPageIndicator drives it, and the buttons of a UcTopBar call back
 * into this activity. Each page change records the active tab in the static SELECTED_TAB and
 * enables only the top-bar buttons that tab uses. Search and refresh requests then go out as
 * INTENT_FILTER_FRAGMENT_UPDATER broadcasts that name the target page in an extra, rather than
 * calling a fragment directly. At start it warns when no location provider is on, and on each
 * resume it starts a location lookup and initialises both database managers.
 */
package com.jalronor.transport;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.jalronor.transport.bl.BlTimer;
import com.jalronor.transport.ctrl.UcTopBar;
import com.jalronor.transport.dl.DatabaseManager;
import com.jalronor.transport.dl.UserDatabaseManager;
import com.jalronor.transport.entity.EntDbTimer;
import com.jalronor.transport.hpl.HpAppRater;
import com.jalronor.transport.hpl.HpMyLocation;
import com.jalronor.transport.rec.Alarm;
import com.viewpagerindicator.IconPagerAdapter;
import com.viewpagerindicator.TabPageIndicator;

import java.util.List;

public class BaseActivity extends FragmentActivity implements
		UcTopBar.OnTopBarListener {

	/**
	 * Tab titles in page order. The positions match EasyBusMenuAdapter.getItem and onPageSelected,
	 * and getCount uses this array's length.
	 */
	private static final String[] CONTENT = new String[] { "NearBy", "Fav.",
			"Buses", "MRT", "Roads" };
	/**
	 * Tab icons, kept parallel to CONTENT. getIconResId indexes this array without wrapping, so it
	 * needs at least as many entries as CONTENT.
	 */
	private static final int[] ICONS = new int[] { R.drawable.perm_group_nearby,
			R.drawable.perm_group_fav, R.drawable.perm_group_bus,
			R.drawable.perm_group_mrt, R.drawable.perm_group_road };
	/**
	 * Key of the tab now shown. onPageSelected writes it, and onSearchData and onRefresh read it.
	 * It is static, so it outlives this activity instance, and it stays empty until the first page
	 * change.
	 */
	public static String SELECTED_TAB = "";

	HpMyLocation.LocationResult locationResult = new HpMyLocation.LocationResult() {
		@Override
		public void gotLocation(Location location) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The window title view exists only when the default title bar is shown. When it is
		// present, its parent bar is recoloured and the title text is set to black.
		View title = getWindow().findViewById(android.R.id.title);
		if (title != null) {
			setTitleColor(Color.BLACK);
			View titleBar = (View) title.getParent();

			titleBar.setBackgroundColor(this.getResources().getColor(
					R.color.app_theme_title));
		}

		setContentView(R.layout.activity_base);

		FragmentPagerAdapter adapter = new EasyBusMenuAdapter(
				getSupportFragmentManager());

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		checkLocationProvider();

		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Looked up once, when the listener is created after setContentView, so findViewById
			// resolves against the activity layout.
			UcTopBar topBar = (UcTopBar) findViewById(R.id.ucTopBar);

			@Override
			public void onPageSelected(int position) {

				// Each case records the tab key and enables only the buttons that page uses. Every
				// page except favourites also broadcasts an empty search, which the loaders in
				// this package treat as a request for the full list.
				switch (position) {
				case 0:
					// Restores nearby mode, which FragmentContainer turns off when it shows the
					// stops of one bus.
					UiStopFragment.set_isNearBy(true);
					SELECTED_TAB = "EXTRA_FRAGMENT_STOPS";

					// Refresh and map buttons
					topBar.set_enabledOptionMenu(false);
					topBar.set_enabledRefresh(true);
					topBar.set_enabledMap(true);
					topBar.set_enabledSearch(false);

					Intent i_nearby = new Intent(
							"INTENT_FILTER_FRAGMENT_UPDATER");
					i_nearby.putExtra("BUNDLE_SEARCH_PAGE",
							"EXTRA_FRAGMENT_STOPS");
					i_nearby.putExtra("BUNDLE_SEARCH_DATA",
							"");
					sendBroadcast(i_nearby);

					break;
				case 1:
					// Restores full-list mode, which FragmentContainer switches off for its
					// favourites view.
					UiFavouriteFragment.set_isFavouriteList(true);
					SELECTED_TAB = "EXTRA_FRAGMENT_FAVS";
					// Option menu and refresh buttons
					topBar.set_enabledOptionMenu(true);
					topBar.set_enabledRefresh(true);
					topBar.set_enabledMap(false);
					topBar.set_enabledSearch(false);
					break;
				case 2:
					SELECTED_TAB = "EXTRA_FRAGMENT_BUS";
					// Search button
					topBar.set_enabledOptionMenu(false);
					topBar.set_enabledRefresh(false);
					topBar.set_enabledMap(false);
					topBar.set_enabledSearch(true);

					Intent i_bus = new Intent(
							"INTENT_FILTER_FRAGMENT_UPDATER");
					i_bus.putExtra("BUNDLE_SEARCH_PAGE",
							"EXTRA_FRAGMENT_BUS");
					i_bus.putExtra("BUNDLE_SEARCH_DATA", "");
					sendBroadcast(i_bus);

					break;
				case 3:
					SELECTED_TAB = "EXTRA_FRAGMENT_MRTSTOP";
					// Search button
					topBar.set_enabledOptionMenu(false);
					topBar.set_enabledRefresh(false);
					topBar.set_enabledMap(false);
					topBar.set_enabledSearch(true);

					Intent i_mrtstop = new Intent(
							"INTENT_FILTER_FRAGMENT_UPDATER");
					i_mrtstop.putExtra(
							"BUNDLE_SEARCH_PAGE",
							"EXTRA_FRAGMENT_MRTSTOP");
					i_mrtstop.putExtra(
							"BUNDLE_SEARCH_DATA", "");
					sendBroadcast(i_mrtstop);

					break;
				case 4:
					SELECTED_TAB = "EXTRA_FRAGMENT_ROAD";
					// Search button
					topBar.set_enabledOptionMenu(false);
					topBar.set_enabledRefresh(false);
					topBar.set_enabledMap(false);
					topBar.set_enabledSearch(true);

					Intent i_road = new Intent(
							"INTENT_FILTER_FRAGMENT_UPDATER");
					i_road.putExtra("BUNDLE_SEARCH_PAGE",
							"EXTRA_FRAGMENT_ROAD");
					i_road.putExtra("BUNDLE_SEARCH_DATA",
							"");
					sendBroadcast(i_road);

					break;
				// Cannot be reached while there are five pages. An empty key makes onRefresh fall
				// back to the stops page.
				default:
					SELECTED_TAB = "";

					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		HpAppRater.app_launched(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts a fresh location lookup every time the screen comes back to the foreground.
		HpMyLocation myLocation = new HpMyLocation();
		myLocation.getLocation(this, locationResult);

		// Both managers are initialised on every resume and receive the application context, not
		// this activity.
		UserDatabaseManager.init(this.getApplicationContext());
		DatabaseManager.init(this.getApplicationContext());

		// reset the fragments to their default lists
		UiFavouriteFragment.set_isFavouriteList(true);
		UiStopFragment.set_isNearBy(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 and 1 are the cases that onMenuItemSelected handles.
		menu.add(0, 0, 0, R.string.menu_clear_timer);
		menu.add(0, 1, 0, R.string.about);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
		// Deletes every stored timer, then cancels the scheduled alarm. The PendingIntent is
		// rebuilt with the same Alarm component and Alarm.REQUEST_CODE, which lets
		// AlarmManager.cancel match the one that was scheduled.
		case 0:
			try {
				BlTimer blTimer = new BlTimer();
				List<EntDbTimer> timers = blTimer.getAllTimersList();
				for (EntDbTimer timer : timers) {
					blTimer.deleteTimer(timer);
				}

				Intent i = new Intent(getApplicationContext(), Alarm.class);
				PendingIntent sender = PendingIntent.getBroadcast(
						getApplicationContext(), Alarm.REQUEST_CODE, i,
						PendingIntent.FLAG_UPDATE_CURRENT);
				AlarmManager alarmManager = (AlarmManager) getApplicationContext()
						.getSystemService(Context.ALARM_SERVICE);
				alarmManager.cancel(sender);
				Toast.makeText(this, "All the time checking has been stopped.",
						Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				// A failure while deleting or cancelling shows up as a toast, and the item still
				// counts as handled.
				Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
			result = true;
			break;
		case 1:
			Intent inAbout = new Intent(this, UiAbout.class);
			startActivity(inAbout);
			result = true;
			break;

		}
		return result;
	}

	@Override
	public void onSearchData(String searchData) {
		Intent i = new Intent("INTENT_FILTER_FRAGMENT_UPDATER");
		// When SELECTED_TAB is none of the three search tabs, the broadcast goes out with only
		// BUNDLE_SEARCH_DATA and no page extra.
		if ("EXTRA_FRAGMENT_BUS".equals(SELECTED_TAB)) {
			i.putExtra("BUNDLE_SEARCH_PAGE",
					"EXTRA_FRAGMENT_BUS");
		}else if("EXTRA_FRAGMENT_ROAD".equals(SELECTED_TAB)){
			i.putExtra("BUNDLE_SEARCH_PAGE",
					"EXTRA_FRAGMENT_ROAD");
		}else if("EXTRA_FRAGMENT_MRTSTOP".equals(SELECTED_TAB)){
			i.putExtra("BUNDLE_SEARCH_PAGE",
					"EXTRA_FRAGMENT_MRTSTOP");
		}
		i.putExtra("BUNDLE_SEARCH_DATA", searchData);
		sendBroadcast(i);
	}

	@Override
	public void onMap() {
		Intent inMap = new Intent(getApplicationContext(),
				UiMapFragment.class);
		// Tells the map screen that it was opened from the nearby tab.
		inMap.putExtra("EXTRA_FRAGMENT_CALL_FROM",
				"EXTRA_FRAGMENT_NEARBY");
		inMap.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(inMap);
	}

	@Override
	public void onOptionMenu() {
		openOptionsMenu();
	}

	@Override
	public void onRefresh() {
		// start location looking up
		HpMyLocation myLocation = new HpMyLocation();
		myLocation.getLocation(this, locationResult);

		Intent i = new Intent("INTENT_FILTER_FRAGMENT_UPDATER");
		// An empty key, as before any page change, is treated as the nearby stops tab. Other tabs
		// send the broadcast with no BUNDLE_REFRESH_PAGE extra.
		if ("EXTRA_FRAGMENT_STOPS".equals(SELECTED_TAB)
				|| "".equals(SELECTED_TAB)) {
			i.putExtra("BUNDLE_REFRESH_PAGE",
					"EXTRA_FRAGMENT_STOPS");
		} else if ("EXTRA_FRAGMENT_FAVS".equals(SELECTED_TAB)) {
			i.putExtra("BUNDLE_REFRESH_PAGE",
					"EXTRA_FRAGMENT_FAVS");
		}
		sendBroadcast(i);
	}

	/**
	 * Creates a new fragment for each position and supplies the titles and icons that the
	 * TabPageIndicator draws.
	 */
	class EasyBusMenuAdapter extends FragmentPagerAdapter implements
			IconPagerAdapter {

		public EasyBusMenuAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment newInstance = null;
			switch (position) {
			case 0:
				newInstance = UiStopFragment
						.newInstance("");
				break;
			case 1:
				newInstance = UiFavouriteFragment
						.newInstance("", 0);
				break;
			case 2:
				newInstance = UiBusFragment.newInstance();
				break;
			case 3:
				newInstance = UiMrtStopFragment.newInstance();
				break;
			case 4:
				newInstance = UiRoadFragment.newInstance();
				break;
			// Cannot be reached while getCount equals CONTENT.length. The modulo keeps the lookup
			// in range, for example position 7 gives 7 % 5 = 2, which is "Buses".
			default:
				newInstance = TestFragment.newInstance(CONTENT[position
						% CONTENT.length]);
				break;
			}

			return newInstance;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are shown in upper case, so "Fav." becomes "FAV.", and the modulo wraps
			// positions the same way as in getItem.
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getIconResId(int index) {
			return ICONS[index];
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
	}

	// Location provider
	private void checkLocationProvider() {
		LocationManager locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);

		// The alert appears only when GPS and network providers are both off. Either one being on
		// is enough to skip it.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				&& !locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			buildAlertMessageNoProvider();
	}

	/**
	 * The dialog cannot be cancelled, so the user must pick a button. OK opens the location
	 * settings, and Cancel only closes the dialog.
	 */
	private void buildAlertMessageNoProvider() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getText(R.string.no_provider_message))
				.setCancelable(false)
				.setPositiveButton(getText(R.string.alert_dialog_ok),
						new DialogInterface.OnClickListener() {
							public void onClick(
									@SuppressWarnings("unused") final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {
								launchProviderOptions();
							}
						})
				.setNegativeButton(getText(R.string.alert_dialog_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									@SuppressWarnings("unused") final int id) {
								dialog.cancel();
							}
						});

		final AlertDialog alert = builder.create();
		alert.show();
	}

	private void launchProviderOptions() {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivityForResult(intent, 0);
	}

}
