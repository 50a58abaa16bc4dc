/*
 * Favourites are read, added and removed through the user database helper's favourite DAO. Each
 * method catches and logs its exceptions instead of throwing them.
 */
package com.jalronor.transport.bl;

import com.jalronor.transport.dl.UserDatabaseManager;
import com.jalronor.transport.entity.EntDbFavourite;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Favourites live in the user's database, which survives the re-copy of the stop database.
 */
public class BlFavourite extends UserDatabaseManager {
	private static final Logger LOGGER = Logger.getLogger(BlFavourite.class);

	/**
	 * Nearest first, by EntDbFavourite.compareTo against the current location. Returns null on
	 * error.
	 */
	public List<EntDbFavourite> getAllFavoriteList(){
		List<EntDbFavourite> favList = null;
		try {
			favList = this.getHelper().getFavDao().queryForAll();
			// Sorts the list in place, so the order comes from EntDbFavourite's compareTo. If
			// queryForAll throws, this line never runs.
			Collections.sort(favList);
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return favList;
	}

	/**
	 * Returns the very object it was given, whether or not the insert succeeded.
	 */
	public EntDbFavourite createFavourite(EntDbFavourite fav){
		try {
			this.getHelper().getFavDao().create(fav);
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return fav;
	}

	/**
	 * Returns false only for an SQLException; any other exception is logged and true is still
	 * returned.
	 */
	public boolean deleteFavourite(EntDbFavourite fav){
		try {
			this.getHelper().getFavDao().delete(fav);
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
