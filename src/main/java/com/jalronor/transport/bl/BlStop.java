/*
 * Reads and writes bus stop rows through the inherited helper's DAO, including a nearby search
 * that fills a raw SQL template. Lookups by id, id list and road name return null when the
 * database call fails, while the nearby search returns an empty list.
 */
package com.jalronor.transport.bl;

import com.jalronor.transport.dl.DatabaseManager;
import com.jalronor.transport.entity.EntDbStop;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class BlStop extends DatabaseManager {
	private static final Logger LOGGER = Logger.getLogger(BlStop.class);
	/**
	 * [LAT], [LON] and [OFFSET] are replaced as plain text. The query returns stops inside
	 * latitude ± offset by longitude ± offset, nearest first, with distance taken as the sum of
	 * the absolute latitude and longitude differences.
	 */
	private static final String RAW_NEARBY_STOPS = "SELECT *, (abs([LAT]-latitude) + abs([LON]-longitude)) distance FROM stops s where s.latitude between ([LAT]-[OFFSET]) and ([LAT]+ [OFFSET])  AND s.longitude between  ([LON]-[OFFSET]) and ([LON]+[OFFSET])  order by distance asc";


	public EntDbStop getStopWithStopId(String stopId){
		EntDbStop stop = null;
		try {
			stop = this.getHelper().getStopDao().queryForId(stopId);	
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}	
		
		return stop;
	}

	public List<EntDbStop> getStopWithStopIds(List<String> stopIdList){
		List<EntDbStop> stopList = null;
		try {
			stopList = this.getHelper().getStopDao().queryBuilder()				
			.where()
				.in("stop_id", stopIdList)
			.query();
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return stopList;
    }    
	
	public List<EntDbStop> getStopsByRoadName(String roadName){
		List<EntDbStop> stops = null;
		try {
		// No wildcards are added, so this is an exact match unless roadName contains % or _.
		// Results run from lowest to highest latitude.
		stops = this.getHelper().getStopDao()
			.queryBuilder()
			.orderBy("latitude", true)
			.where()
				.like("road_name", roadName)
			.query();
				
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return stops;
	}	
	
	
	public List<EntDbStop> getNearByStops(double latitude, double longitude, double radius){
		// Bounding box half-size in degrees, derived from the radius
		double offsetRadian = radius * 0.01;
		// Example: radius 2 gives an offset of 0.02, so latitude 1.30 searches 1.28 to 1.32.
		List<EntDbStop> stops = new ArrayList<EntDbStop>();
		try {
			String rawSql = RAW_NEARBY_STOPS;
			rawSql = rawSql.replace("[LAT]", latitude + "");
			rawSql = rawSql.replace("[LON]", longitude + "");
			rawSql = rawSql.replace("[OFFSET]", offsetRadian + "");
			
			GenericRawResults<EntDbStop> rawResults = 
					this.getHelper().getStopDao().queryRaw(rawSql,
		                 new RawRowMapper<EntDbStop>() 
		                 {
		                     @Override
		                     public EntDbStop mapRow(String[] columnNames, String[] resultColumns) {
		                    	 // Reads the first six columns by position, three strings then
		                    	 // three doubles, so it depends on the stops table's column order.
		                    	 // A non-numeric value throws and leaves the empty list.
		                    	 return new EntDbStop(resultColumns[0], resultColumns[1], resultColumns[2], Double.parseDouble(resultColumns[3]), Double.parseDouble(resultColumns[4]), Double.parseDouble(resultColumns[5]));
								} 
		                     });

			stops = rawResults.getResults();
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}	
		
		return stops;
	}
	
	public Dao.CreateOrUpdateStatus createOrUpdateStop(EntDbStop stop){
		Dao.CreateOrUpdateStatus result = null;
		
		try {
			// The returned status reports whether the row was created or updated; null means the
			// call failed.
			result = this.getHelper().getStopDao().createOrUpdate(stop);
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}
		return result;
	}	
}
