/*
 * Drives the buses, MRT and roads tabs of the home screen and the FragmentContainer screens a tap
 * on a row opens. It checks row texts and operator colours, narrowing by the search box, MRT line
 * filters, the empty-platform text and view recycling in the station list. search() fills the
 * search box and taps the search icon, and btnClear brings the full list back. The counts and
 * names asserted are those of the app's test data, so changing that data changes these numbers.
 */
package com.jalronor.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalronor.transport.entity.EntDbBus;
import com.jalronor.transport.entity.EntDbDirection;
import com.jalronor.transport.entity.EntDbMrtPlatform;
import com.jalronor.transport.entity.EntDbMrtStop;
import com.jalronor.transport.entity.EntDbRoad;
import com.jalronor.transport.entity.EntDbStop;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** The bus, MRT and road tabs, their searches and what a tap opens. */
public class ListsTest extends AppTestSupport {

	/**
	 * The text is applied by tapping imgSearch after setting it. The tests never rely on typing
	 * alone to filter.
	 */
	static void search(BaseActivity home, String text) {
		((EditText) home.findViewById(R.id.edtSearchText)).setText(text);
		home.findViewById(R.id.imgSearch).performClick();
	}

	@Test
	public void busesShowOperatorsNarrowBySearchAndOpenDirectionsAndStops() {
		BaseActivity home = home();
		ListFragment buses = tab(home, 2);
		assertEquals(View.VISIBLE, home.findViewById(R.id.edtSearchText).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.imgRefresh).getVisibility());
		rows(buses, 6);
		View sbs = row(buses.getListView(), 0);
		assertEquals("120", text(sbs, R.id.txtBusNumber));
		assertEquals("SBS", text(sbs, R.id.txtOperator));
		// The operator text colour depends on the operator: row 0's operator is drawn purple and
		// row 2's operator red.
		assertEquals(home.getResources().getColor(R.color.purple), ((TextView) sbs.findViewById(R.id.txtOperator)).getCurrentTextColor());
		View smrt = row(buses.getListView(), 2);
		assertEquals("SMRT", text(smrt, R.id.txtOperator));
		assertEquals(home.getResources().getColor(R.color.red), ((TextView) smrt.findViewById(R.id.txtOperator)).getCurrentTextColor());

		// Search matches anywhere in the number, so "9" leaves only 190 of the six buses.
		search(home, "9");
		ListAdapter found = rows(buses, 1);
		assertEquals("190", ((EntDbBus) found.getItem(0)).getBusNumber());
		// Text containing an apostrophe must yield an empty list, not a failure.
		search(home, "1'9");
		rows(buses, 0);
		home.findViewById(R.id.btnClear).performClick();
		rows(buses, 6);

		// Row 2 is bus 171, which has two directions.
		shadowOf(buses.getListView()).performItemClick(2);
		FragmentContainer directions = opened(home, FragmentContainer.class);
		ListView list = containerList(directions);
		assertEquals(2, list.getAdapter().getCount());
		EntDbDirection first = (EntDbDirection) list.getAdapter().getItem(0);
		assertEquals("171", first.getBusNumber());
		assertEquals("Goodwood Park Hotel", text(row(list, 0), R.id.txtStartStop));
		assertEquals("Somerset Stn", text(row(list, 0), R.id.txtEndStop));

		// The second direction runs opposite to the first, so its stops go from Somerset Stn back
		// to Goodwood Park Hotel. Every stop row offers add-to-favourite.
		shadowOf(list).performItemClick(1);
		ListView stops = containerList(opened(directions, FragmentContainer.class));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < stops.getAdapter().getCount(); i++) {
			View row = row(stops, i);
			names.add(text(row, R.id.txtStopName));
			assertEquals(View.VISIBLE, row.findViewById(R.id.imgAddFav).getVisibility());
		}
		assertEquals(Arrays.asList("Somerset Stn", "Ngee Ann City", "Lucky Plaza", "Orchard Stn/Tang Plaza",
				"Far East Plaza", "Goodwood Park Hotel"), names);
	}

	@Test
	public void mrtStationsFilterByLineAndSearchAndOpenPlatforms() {
		BaseActivity home = home();
		ListFragment mrt = tab(home, 3);
		// All eight listed stations have codes that do not start with "BP".
		ListAdapter all = rows(mrt, 8);
		for (int i = 0; i < all.getCount(); i++) {
			assertFalse(((EntDbMrtStop) all.getItem(i)).getCode().startsWith("BP"));
		}
		home.findViewById(R.id.imgLegendLine1).performClick();
		assertEquals(4, mrt.getListAdapter().getCount());
		home.findViewById(R.id.imgLegendLine3).performClick();
		assertEquals(4, mrt.getListAdapter().getCount());
		home.findViewById(R.id.txtAll).performClick();
		assertEquals(8, mrt.getListAdapter().getCount());

		search(home, "Ghaut");
		ListAdapter found = rows(mrt, 1);
		assertEquals("Dhoby Ghaut", ((EntDbMrtStop) found.getItem(0)).getStationName());
		// Dhoby Ghaut has four platforms listed, and the platform codes 143 and 144 are left out.
		// With rows present, the empty view stays hidden.
		shadowOf(mrt.getListView()).performItemClick(0);
		FragmentContainer platforms = opened(home, FragmentContainer.class);
		ListView list = containerList(platforms);
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			codes.add(((EntDbMrtPlatform) list.getAdapter().getItem(i)).getPlatform());
		}
		assertEquals(4, codes.size());
		assertFalse(codes.contains("143") || codes.contains("144"));
		assertEquals(View.GONE, platforms.findViewById(android.R.id.empty).getVisibility());

		// After clearing the search, row 0 is a station with no platforms, so the empty text shows
		// instead.
		home.findViewById(R.id.btnClear).performClick();
		rows(mrt, 8);
		shadowOf(mrt.getListView()).performItemClick(0);
		FragmentContainer none = opened(home, FragmentContainer.class);
		containerList(none);
		TextView empty = (TextView) none.findViewById(android.R.id.empty);
		assertEquals("No Platform found.", empty.getText().toString());
		assertEquals(View.VISIBLE, empty.getVisibility());
	}

	@Test
	public void aRecycledStationRowShowsOnlyItsOwnLines() {
		BaseActivity home = home();
		// A ninth station is written straight into the database file before the MRT tab is opened,
		// so the tab loads it with the rest.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("sgtransport.sqlite").getPath(), null, 0);
		db.execSQL("INSERT INTO mrt_stops VALUES (?, ?, ?)", new Object[] { "DT13", "Rochor", "DT13" });
		db.close();
		ListFragment mrt = tab(home, 3);
		rows(mrt, 9);
		ListView list = mrt.getListView();
		int dhobyGhaut = 0;
		int rochor = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			String name = ((EntDbMrtStop) list.getAdapter().getItem(i)).getStationName();
			dhobyGhaut = "Dhoby Ghaut".equals(name) ? i : dhobyGhaut;
			rochor = "Rochor".equals(name) ? i : rochor;
		}
		// getView gets the Dhoby Ghaut row as its convertView. All three line icons must come out
		// GONE, because Rochor's code matches none of the lines and nothing may be left from the
		// reused row.
		View row = list.getAdapter().getView(rochor, row(list, dhobyGhaut), list);
		assertEquals("Rochor", text(row, R.id.txtMrtStationName));
		for (int line : new int[] { R.id.imgLine1, R.id.imgLine2, R.id.imgLine3 }) {
			assertEquals(View.GONE, row.findViewById(line).getVisibility());
		}
	}

	@Test
	public void roadsNarrowBySearchAndListTheirStops() {
		BaseActivity home = home();
		ListFragment roads = tab(home, 4);
		rows(roads, 6);
		// The apostrophe in the road name must give zero rows, not an error.
		search(home, "St Andrew's");
		rows(roads, 0);
		search(home, "Orchard");
		// "Orchard" matches two roads, listed Blvd before Rd.
		ListAdapter found = rows(roads, 2);
		assertEquals("Orchard Blvd", ((EntDbRoad) found.getItem(0)).getName());
		assertEquals("Orchard Rd", ((EntDbRoad) found.getItem(1)).getName());

		// Item 1 is Orchard Rd. Its screen lists five stops, each on that road, under a title
		// showing the road name.
		shadowOf(roads.getListView()).performItemClick(1);
		FragmentContainer stops = opened(home, FragmentContainer.class);
		ListView list = containerList(stops);
		assertEquals(5, list.getAdapter().getCount());
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			assertEquals("Orchard Rd", ((EntDbStop) list.getAdapter().getItem(i)).getRoadName());
		}
		assertTrue(((TextView) stops.findViewById(R.id.title)).getText().toString().equals("Orchard Rd"));
	}
}
