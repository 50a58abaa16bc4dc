/*
 * Reads MRT stop rows through the inherited helper's DAO; both queries sort by station name and
 * return null on any error.
 */
package com.jalronor.transport.bl;

import com.jalronor.transport.dl.DatabaseManager;
import com.jalronor.transport.entity.EntDbMrtStop;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class BlMrtStop extends DatabaseManager {
	private static final Logger LOGGER = Logger.getLogger(BlMrtStop.class);

	public List<EntDbMrtStop> getAllMrtStopList(){

		List<EntDbMrtStop> mrtStopList = null;
		try {
		// Excludes stops whose code begins with BP; every other stop is returned.
		mrtStopList = this.getHelper().getMrtStopDao()
			.queryBuilder()
			.orderBy("station_name", true)
			.where()
			.not().like("code", "BP%")				
			.query();
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return mrtStopList;
	}
	
	public List<EntDbMrtStop> searchStationByName(String stationNameStr)
	{
		List<EntDbMrtStop> mrtStopList = null;
		try {
		// The name is wrapped in % on both sides, so it matches anywhere in station_name; an empty
		// string matches every non-null name.
		mrtStopList = this.getHelper().getMrtStopDao()
			.queryBuilder()
			.orderBy("station_name", true)
			.where()
			    .like("station_name", "%"+stationNameStr+"%")
			.query();
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}
		
		return mrtStopList;
	}
}
