/*
 * Opens or creates a SQLite database file holding one flight table of four required text columns
 * keyed by an autoincrement id. Android calls onCreate once for a new database and onUpgrade when
 * DATABASE_VERSION rises above the stored version.
 */
package net.melvono.utility.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class UtilSQLite extends SQLiteOpenHelper {
  
	
	private static final String OGL_FLIGHT_TAB = "ogl_flight";

	
	private static final String DATABASE_NAME = "oneglance.db";
	private static final int DATABASE_VERSION = 1;



	 //flight
	 private static final String DATABASE_CREATE =
		      "create table " + OGL_FLIGHT_TAB
		          + " (_id integer primary key autoincrement, taskname text not null, urno text not null, wfid text not null, tsid text not null);";
 
	public UtilSQLite(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		
	}

	  @Override
	  public void onCreate(SQLiteDatabase database) {
	    database.execSQL(DATABASE_CREATE);
	  }

	  @Override
	  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    Log.w(UtilSQLite.class.getName(),
	        "Upgrading database from version " + oldVersion + " to "
	            + newVersion + ", which will destroy all old data");
	    // The old table must be dropped before recreating, or the CREATE would fail on the
	    // existing table; every stored row is lost.
	    db.execSQL("DROP TABLE IF EXISTS " + OGL_FLIGHT_TAB);
	    onCreate(db);
	  }
}
