/*
 * Opens the per-user SQLite file through ORMLite and builds the favourite and timer tables in
 * onCreate. It hands out one DAO per table. Each DAO is fetched on first request and then cached
 * in a field, so later calls return the same object.
 */
package com.jalronor.transport.dl;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.jalronor.transport.entity.EntDbFavourite;
import com.jalronor.transport.entity.EntDbTimer;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

import org.apache.log4j.Logger;

/**
 * The user's own favourites and timers. Unlike the stop database, this file is never replaced, so
 * its tables are created on first open.
 */
public class UserDatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "sgtransport_user.sqlite";
	/**
	 * When this number is raised, Android calls onUpgrade with the old and new values on the next
	 * open. onUpgrade leaves the tables as they are.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final Logger LOGGER = Logger.getLogger(UserDatabaseHelper.class);

	private Dao<EntDbFavourite, Integer> favDao = null;
	private Dao<EntDbTimer, Integer> timerDao = null;

	public UserDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// If the first createTable throws, the second table is not created, and the failure is
			// only logged.
			TableUtils.createTable(connectionSource, EntDbFavourite.class);
			TableUtils.createTable(connectionSource, EntDbTimer.class);
		} catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
	}

	public Dao<EntDbFavourite, Integer> getFavDao() {
		if (null == favDao) {
			try {
				// If getDao throws, the field stays null, the caller receives null, and the next
				// call tries again.
				favDao = getDao(EntDbFavourite.class);
			} catch (SQLException e) {
				LOGGER.error(e.getMessage());
			}
		}
		return favDao;
	}

	public Dao<EntDbTimer, Integer> getTimerDao() {
		if (null == timerDao) {
			try {
				timerDao = getDao(EntDbTimer.class);
			} catch (SQLException e) {
				LOGGER.error(e.getMessage());
			}
		}
		return timerDao;
	}
}
