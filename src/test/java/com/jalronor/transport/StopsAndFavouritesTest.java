/*
 * Covers the nearby tab's stop order, its refresh, the buses listed at a stop, the network-only
 * location path, and adding, listing and deleting favourites. Bus lists at a stop and the
 * favourites list both hold EntDbFavourite items, so busNumbers reads either. Favourites are added
 * from the bus-at-stop screens, and the favourites tab shows them after its refresh icon is
 * tapped.
 */
package com.jalronor.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalronor.transport.bl.BlFavourite;
import com.jalronor.transport.bl.BlStop;
import com.jalronor.transport.entity.EntDbFavourite;
import com.jalronor.transport.entity.EntDbStop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Nearby stops, the buses at a stop, favourites. */
public class StopsAndFavouritesTest extends AppTestSupport {

	/**
	 * The items are cast to EntDbFavourite, which holds for both the buses-at-a-stop list and the
	 * favourites list.
	 */
	static List<String> busNumbers(ListAdapter adapter) {
		List<String> numbers = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			numbers.add(((EntDbFavourite) adapter.getItem(i)).getBusNumber());
		}
		return numbers;
	}

	@Test
	public void nearbyStopsComeNearestFirstAndATapListsTheBusesThere() {
		BaseActivity home = home();
		ListFragment nearby = tab(home, 0);
		ListAdapter stops = nearby.getListAdapter();
		assertEquals(9, stops.getCount());
		double previous = 0;
		for (int i = 0; i < stops.getCount(); i++) {
			EntDbStop stop = new BlStop().getStopWithStopId(((EntDbStop) stops.getItem(i)).getId());
			// Each stop is reloaded by id for its coordinates. Distance is the sum of the absolute
			// latitude and longitude differences from 1.3035, 103.8317, which is enough to check
			// that the order never decreases.
			double distance = Math.abs(1.3035 - stop.getLatitude()) + Math.abs(103.8317 - stop.getLongitude());
			assertTrue(stop.getId() + " out of order", distance >= previous);
			previous = distance;
		}

		// Refresh reloads the list and signals it with a toast, which the wait looks for.
		home.findViewById(R.id.imgRefresh).performClick();
		waitUntil(() -> "Refreshed nearby stops!".equals(ShadowToast.getTextOfLatestToast()));

		shadowOf(nearby.getListView()).performItemClick(0);
		FragmentContainer buses = opened(home, FragmentContainer.class);
		ListView list = containerList(buses);
		// The nearest stop's buses are 171, 36 and 7. Each row shows the add-favourite,
		// preceding-stop and map icons.
		assertEquals(Arrays.asList("171", "36", "7"), busNumbers(list.getAdapter()));
		View row = row(list, 0);
		assertEquals("Orchard Stn/Tang Plaza", text(row, R.id.txtStopName));
		assertEquals(View.VISIBLE, row.findViewById(R.id.imgAddFav).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imgPrecedingStop).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imgMap).getVisibility());
	}

	@Test
	public void withoutGpsNearbyStopsComeFromTheNetworkFix() {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With GPS removed, the network fix at the same point must give the same nine stops.
		shadowOf(lm).removeProvider(LocationManager.GPS_PROVIDER);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(1.3035);
		here.setLongitude(103.8317);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
		assertEquals(9, tab(home(), 0).getListAdapter().getCount());
	}

	@Test
	public void favouritesAreAddedListedNearestFirstAndDeleted() throws Exception {
		BaseActivity home = home();
		ListFragment favourites = tab(home, 1);
		TextView hint = (TextView) favourites.getView().findViewById(android.R.id.empty);
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals("Add to favourites from NEARBY, BUSES and ROADS tabs.", hint.getText().toString());

		// Bus 120 at the farther stop 10499 is added first and bus 14 at 09022 second. The
		// expected order below puts 14 first because that stop is nearer.
		ListView far = containerList(busesAtStop("10499"));
		row(far, busNumbers(far.getAdapter()).indexOf("120")).findViewById(R.id.imgAddFav).performClick();
		ListView near = containerList(busesAtStop("09022"));
		row(near, busNumbers(near.getAdapter()).indexOf("14")).findViewById(R.id.imgAddFav).performClick();
		assertEquals("Added to favourite.", ShadowToast.getTextOfLatestToast());

		backHome();
		// The new favourites appear on the tab only after a refresh.
		home.findViewById(R.id.imgRefresh).performClick();
		waitUntil(() -> "Refreshed favourites!".equals(ShadowToast.getTextOfLatestToast()));
		ListView list = favourites.getListView();
		assertEquals(Arrays.asList("14", "120"), busNumbers(list.getAdapter()));
		assertEquals(View.GONE, hint.getVisibility());
		View row = row(list, 0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imgDeleteFav).getVisibility());
		// Rows on the favourites tab swap the add icon for the delete icon.
		assertEquals(View.GONE, row.findViewById(R.id.imgAddFav).getVisibility());

		// A delete removes the row from the list at once and from the stored favourites.
		row.findViewById(R.id.imgDeleteFav).performClick();
		assertEquals(Arrays.asList("120"), busNumbers(list.getAdapter()));
		assertEquals(1, new BlFavourite().getAllFavoriteList().size());
		row(list, 0).findViewById(R.id.imgDeleteFav).performClick();
		// After the last delete, a refresh brings the empty hint back.
		home.findViewById(R.id.imgRefresh).performClick();
		waitUntil(() -> hint.getVisibility() == View.VISIBLE);
		assertEquals(0, new BlFavourite().getAllFavoriteList().size());
	}
}
