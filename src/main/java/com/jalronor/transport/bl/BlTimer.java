/*
 * Wraps the user database's timer DAO in four calls: list, create-or-update, update and delete.
 * Each call catches and logs its own exceptions, so callers get null or false back and never an
 * exception.
 */
package com.jalronor.transport.bl;

import com.jalronor.transport.dl.UserDatabaseManager;
import com.jalronor.transport.entity.EntDbTimer;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Preceding-stop timers live in the user's database, which survives the re-copy of the stop
 * database.
 */
public class BlTimer extends UserDatabaseManager {
	private static final Logger LOGGER = Logger.getLogger(BlTimer.class);

	/**
	 * Returns every stored timer in whatever order the DAO returns them. Returns null if the query
	 * throws.
	 */
	public List<EntDbTimer> getAllTimersList(){
		List<EntDbTimer> timers = null;
		try {
			timers = this.getHelper().getTimerDao().queryForAll();
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return timers;
	}

	/**
	 * Inserts or updates by id. Returns null on error.
	 */
	public Dao.CreateOrUpdateStatus createOrUpdateTimer(EntDbTimer timer){
		Dao.CreateOrUpdateStatus result = null;
		try {
			// ORMLite looks the timer up by its id. It updates the row when one exists and inserts
			// it otherwise, and the status it returns tells which happened and how many rows
			// changed.
			result = this.getHelper().getTimerDao().createOrUpdate(timer);
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}
		return result;
	}

	public boolean saveTimer(EntDbTimer timer){
		try {
			// The row count that update returns is not checked, so true means only that no
			// SQLException was raised.
			this.getHelper().getTimerDao().update(timer);
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
			return false;
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return true;
	}

	public boolean deleteTimer(EntDbTimer timer){
		try {
			this.getHelper().getTimerDao().delete(timer);
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
			return false;
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return true;
	}
}
