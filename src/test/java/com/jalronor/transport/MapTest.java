/*
 * Opens UiMapFragment from the nearby tab's map icon and directly with the road and favourite
 * extras. It checks which stop markers appear and that the marker list opens the buses at a stop.
 * It also covers the toast shown without a location fix and leaving the screen before markers
 * load. map() finds the map fragment in android.R.id.content, and titles() waits for markers,
 * which arrive after the screen is set up, before reading them.
 */
package com.jalronor.transport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The map from the nearby tab, a road and a favourite, and a tap on a marker. */
public class MapTest extends AppTestSupport {

	/**
	 * The map fragment is looked up in the activity's content frame.
	 */
	static GoogleMap map(UiMapFragment screen) {
		return ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content)).getMap();
	}

	/**
	 * Markers are added after setup, so this waits until at least one exists before collecting the
	 * titles. Each title has the form "stop name (stop id)".
	 */
	static List<String> titles(final GoogleMap map) {
		waitUntil(() -> !map.getMarkers().isEmpty());
		List<String> titles = new ArrayList<String>();
		for (Marker marker : map.getMarkers()) {
			titles.add(marker.getTitle());
		}
		return titles;
	}

	/** The map of Scotts Rd, as its road row's map icon opens it. */
	Intent scottsRoadMap() {
		// These are the same call-from and parameter extras that a road row's map icon supplies.
		return new Intent(app, UiMapFragment.class)
				.putExtra("EXTRA_FRAGMENT_CALL_FROM", "EXTRA_FRAGMENT_ROAD")
				.putExtra("EXTRA_FRAGMENT_PARA1", "Scotts Rd");
	}

	@Test
	public void nearbyMapShowsTheStopsAroundAndAMarkerOpensItsBuses() {
		BaseActivity home = home();
		home.findViewById(R.id.imgMap).performClick();
		UiMapFragment screen = opened(home, UiMapFragment.class);
		GoogleMap map = map(screen);
		// The nearby map shows nine markers, the same count as the nearby list. A snippet holds
		// the road and the comma-joined buses at that stop.
		assertEquals(9, titles(map).size());
		Marker first = map.getMarkers().get(0);
		assertEquals("Orchard Stn/Tang Plaza (09011)", first.getTitle());
		assertEquals("Orchard Rd (171,36,7)", first.getSnippet());

		// The map fragment's first child view is a ListView of the markers. Tapping row 0 opens
		// the buses at that stop, three of them.
		ListView markers = (ListView) ((ViewGroup) screen.getSupportFragmentManager().findFragmentById(android.R.id.content).getView()).getChildAt(0);
		shadowOf(markers).performItemClick(0);
		FragmentContainer buses = opened(screen, FragmentContainer.class);
		assertEquals(3, containerList(buses).getAdapter().getCount());
	}

	@Test
	public void roadMapShowsTheStopsOfThatRoad() {
		initApp();
		GoogleMap map = map(Robolectric.buildActivity(UiMapFragment.class, scottsRoadMap()).setup().get());
		assertEquals(Arrays.asList("Far East Plaza (09059)", "Goodwood Park Hotel (09069)"), titles(map));
	}

	@Test
	public void mapWithNoLocationFixSaysSo() {
		initApp();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With no last GPS location, the screen must show this toast. Its text is matched exactly
		// as the code shows it.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		Robolectric.buildActivity(UiMapFragment.class, scottsRoadMap()).setup();
		waitUntil(() -> "Unable to get current locatoin!".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void leavingTheMapBeforeItsMarkersLoadIsSafe() {
		initApp();
		// The screen is torn down at once, before any marker loads. The test passes if the delayed
		// marker work that still runs during the wait below does not throw.
		Robolectric.buildActivity(UiMapFragment.class, scottsRoadMap()).setup().pause().stop().destroy();
		// the location fallback fires after a second and then starts the marker task
		final long end = System.currentTimeMillis() + 3000;
		waitUntil(() -> System.currentTimeMillis() > end);
	}

	@Test
	public void favouriteMapShowsTheRouteOfThatBus() {
		initApp();
		// A favourite map takes the bus number and the stop id, and shows four stops of that bus's
		// route, including both ends asked for below.
		Intent intent = new Intent(app, UiMapFragment.class)
				.putExtra("EXTRA_FRAGMENT_CALL_FROM", "EXTRA_FRAGMENT_FAVS")
				.putExtra("EXTRA_FRAGMENT_PARA1", "120")
				.putExtra("EXTRA_FRAGMENT_PARA2", "10499");
		GoogleMap map = map(Robolectric.buildActivity(UiMapFragment.class, intent).setup().get());
		List<String> titles = titles(map);
		assertEquals(4, titles.size());
		assertEquals(true, titles.contains("Blk 18 (10371)") && titles.contains("Paterson Hill (09219)"));
	}
}
