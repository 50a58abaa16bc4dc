/*
 * Queries MRT platform rows from the local database through the inherited helper's DAO.
 */
package com.jalronor.transport.bl;

import com.jalronor.transport.dl.DatabaseManager;
import com.jalronor.transport.entity.EntDbMrtPlatform;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class BlMrtPlatform extends DatabaseManager {
	private static final Logger LOGGER = Logger.getLogger(BlMrtPlatform.class);

	/**
	 * Matches stationName anywhere in station_name, drops platforms "143" and "144", and sorts by
	 * station name ascending. Returns null, not an empty list, if the query fails.
	 */
	public List<EntDbMrtPlatform> getPlatformsByStationName(String stationName){
		List<EntDbMrtPlatform> mrtPlatformList = null;
		try {
		mrtPlatformList = this.getHelper().getMrtPlatformDao()
			.queryBuilder()
			.orderBy("station_name", true)
			.where()
				.like("station_name", "%"+stationName+"%")				
				.and()
				.ne("platform", "143")
				.and()
				.ne("platform", "144")
			.query();
				
		} catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return mrtPlatformList;
	}

}
