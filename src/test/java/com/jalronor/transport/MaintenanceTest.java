/*
 * Checks two database maintenance paths: UiTest's check-database button, which rebuilds the route
 * table, and DatabaseHelper.importDatabase, which swaps in a stop database from a file. routesOf
 * counts bus 120's routes through BlRoute after each rebuild so repeated presses can be compared.
 */
package com.jalronor.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import com.jalronor.transport.bl.BlRoute;
import com.jalronor.transport.dl.DatabaseHelper;
import com.jalronor.transport.entity.EntDbRoute;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The route rebuild of UiTest, and importing a stop database. */
public class MaintenanceTest extends AppTestSupport {

	/**
	 * Counts one bus's rows across the full route list and asserts operator id 0 on each row it
	 * counts.
	 */
	static int routesOf(String bus) {
		int count = 0;
		for (EntDbRoute route : new BlRoute().getAllRouteList()) {
			if (bus.equals(route.getBusNumber())) {
				assertEquals(0, route.getOperatorId());
				count++;
			}
		}
		return count;
	}

	@Test
	public void routeRebuildReplacesBus120sRouteEachTime() {
		initApp();
		UiTest screen = Robolectric.buildActivity(UiTest.class).setup().get();
		final TextView result = (TextView) screen.findViewById(R.id.txtResult);
		// Each press appends one "Database update finished!" line, so the wait for press n looks
		// for n copies. The count staying 8 after the second press shows the rebuild replaces bus
		// 120's routes rather than adding to them.
		for (int press = 1; press <= 2; press++) {
			final String done = "Database update finished!\n".repeat(press);
			screen.findViewById(R.id.btnCheckDB).performClick();
			waitUntil(() -> result.getText().toString().equals(done));
			assertEquals(8, routesOf("120"));
		}
		// Direction 2 of bus 120 starts at stop 09219, and its fourth stop is 10371.
		List<EntDbRoute> direction = new BlRoute().getAllBusRouteByDirection("120", 2);
		assertEquals("09219", direction.get(0).getStopId());
		assertEquals("10371", direction.get(3).getStopId());
	}

	@Test
	public void importDatabaseReplacesTheStopDatabase() throws Exception {
		DatabaseHelper helper = new DatabaseHelper(app);
		// A missing file returns false and leaves the existing stop data readable.
		assertFalse(helper.importDatabase(new File(app.getCacheDir(), "missing.sqlite").getPath()));
		assertEquals("Lucky Plaza", helper.getStopDao().queryForId("09022").getName());

		File file = new File(app.getCacheDir(), "update.sqlite");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// The update file holds one row for an existing stop id with a new name.
		db.execSQL("CREATE TABLE stops (stop_id TEXT PRIMARY KEY, name TEXT, road_name TEXT, latitude REAL, longitude REAL)");
		db.execSQL("INSERT INTO stops VALUES ('09022', 'Lucky Plaza (renamed)', 'Orchard Rd', 1.3043, 103.834)");
		db.close();
		assertTrue(helper.importDatabase(file.getPath()));
		// Afterwards the app database holds only that one row, so the import replaces the stop
		// table wholesale instead of merging with it.
		SQLiteDatabase imported = SQLiteDatabase.openDatabase(helper.GetDatabaseFolder() + "sgtransport.sqlite", null, 0);
		Cursor stops = imported.rawQuery("SELECT name FROM stops", null);
		assertEquals(1, stops.getCount());
		stops.moveToFirst();
		assertEquals("Lucky Plaza (renamed)", stops.getString(0));
		stops.close();
		imported.close();
	}
}
