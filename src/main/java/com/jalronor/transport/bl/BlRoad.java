/*
 * Reads roads from the stop database through the inherited helper's ORMLite road DAO, either all
 * of them or those whose name contains a search string, always sorted by name in ascending order.
 */
package com.jalronor.transport.bl;

import com.jalronor.transport.dl.DatabaseManager;
import com.jalronor.transport.entity.EntDbRoad;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class BlRoad extends DatabaseManager {
	private static final Logger LOGGER = Logger.getLogger(BlRoad.class);

	/**
	 * Every road, ascending by name. Returns null on error.
	 */
	public List<EntDbRoad> getAllRoadList(){
		List<EntDbRoad> roadList = null;
		try {
		roadList = this.getHelper().getRoadDao()
			.queryBuilder()
			.orderBy("name", true)
			.query();
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return roadList;
	}

	/**
	 * Matches the road name as a substring. Returns null on error.
	 */
	public List<EntDbRoad> searchRoadByRoadName(String roadNameStr){
		List<EntDbRoad> roadList = null;
		try {
		// The input is wrapped in % on both sides, so "Ang" matches any name that contains it.
		// Because the whole pattern is a bound SelectArg, a % or _ typed by the user still acts as
		// a LIKE wildcard.
		roadList = this.getHelper().getRoadDao()
			.queryBuilder()
			.orderBy("name", true)
			.where()
			    .like("name", new SelectArg("%"+roadNameStr+"%"))
			.query();
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return roadList;
	}
}
