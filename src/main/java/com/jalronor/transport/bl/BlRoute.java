/*
 * Reads and writes bus route rows, each tying a bus number and direction to a stop at an order_id
 * position. Simple lookups use the ORMLite query builder. The two stop-relative lookups run raw
 * self-joins of the routes table and map each row's bus_number, stop_id and order_id into a new
 * EntDbRoute. Every read method returns null when the database call fails, so callers must handle
 * null as well as empty results.
 */
package com.jalronor.transport.bl;

import com.jalronor.transport.dl.DatabaseManager;
import com.jalronor.transport.entity.EntDbRoute;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class BlRoute extends DatabaseManager {
	private static final Logger LOGGER = Logger.getLogger(BlRoute.class);
	/**
	 * For each direction of the bus that passes the stop, returns every stop row of that
	 * direction, unordered. If the stop appears twice in one direction, that direction's rows come
	 * back twice.
	 */
	private static final String RAW_ROUTE_BY_BUS_STOP = "select r1.bus_number,r1.stop_id,r1.order_id from routes r1  left join  routes r2 on r1.bus_number = r2.bus_number and r1.direction = r2.direction where r2.bus_number=? and r2.stop_id=?";
	/**
	 * Joins on the same order_id or one before it. The rows before the stop, in either direction,
	 * come ahead of the stop's own rows, so the stop itself comes first only when no direction has
	 * a stop before it.
	 */
	private static final String RAW_PRECEDING_STOP = "select r1.bus_number,r1.stop_id,r1.order_id from routes r1  left join  routes r2 on r1.bus_number = r2.bus_number and r1.direction = r2.direction and ( r1.order_id = r2.order_id -1 or r1.order_id = r2.order_id) where r2.bus_number=? and r2.stop_id=? order by r1.order_id = r2.order_id, r1.order_id";
	
	public List<EntDbRoute> getAllRouteList(){
		List<EntDbRoute> route = null;
		try {
			route = this.getHelper().getRouteDao().queryForAll();			
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return route;
	}
	
	public List<EntDbRoute> getAllBusRouteByDirection(String busNumber, int direction){
		List<EntDbRoute> route = null;
		try {
			// Returns the stops of one bus in one direction, in travel order by order_id.
			route = this.getHelper().getRouteDao().queryBuilder()
				.orderBy("order_id", true)
				.where()
					.eq("bus_number", busNumber)
					.and()
					.eq("direction", direction)
				.query();			
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return route;
	}	
	
	/**
	 * Takes the first row of RAW_PRECEDING_STOP. When the bus never serves the stop, get(0) on the
	 * empty result throws IndexOutOfBoundsException, which is caught here, so null is returned.
	 */
	public EntDbRoute getPrecedingStop(String busNumber, String stop){
		EntDbRoute route = null;
		try {
			GenericRawResults<EntDbRoute> rawResults = 
					this.getHelper().getRouteDao().queryRaw(RAW_PRECEDING_STOP,
		                 new RawRowMapper<EntDbRoute>() {
								@Override
								public EntDbRoute mapRow(String[] columnNames, String[] resultColumns) {
									return new EntDbRoute(resultColumns[0], resultColumns[1], Integer.parseInt(resultColumns[2]));									
								}
		                 }, busNumber, stop);
			route = rawResults.getResults().get(0);
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(IndexOutOfBoundsException e){
			LOGGER.error(e.getMessage());			
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return route;
	}
	
	public List<EntDbRoute> getAllBusesAtStop(String stopId){
		List<EntDbRoute> routes = null;
		try {
		// Grouping by bus_number gives one row per bus serving the stop; the row's other columns
		// come from whichever of that bus's rows SQLite picks.
		routes = this.getHelper().getRouteDao()
			.queryBuilder()
			.groupBy("bus_number")
			.orderBy("bus_number", true)
			.where()
			.eq("stop_id", stopId)				
			.query();
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return routes;
	}
	
	public List<EntDbRoute> getRoutesByBusAndStop(String busNumber, String stopId){
		List<EntDbRoute> routes = null;
		try {
			GenericRawResults<EntDbRoute> rawResults = 
					this.getHelper().getRouteDao().queryRaw(RAW_ROUTE_BY_BUS_STOP,
		                 new RawRowMapper<EntDbRoute>() {
		                     @Override
		                     public EntDbRoute mapRow(String[] columnNames, String[] resultColumns) {
		                    	 return new EntDbRoute(resultColumns[0], resultColumns[1], Integer.parseInt(resultColumns[2]));
								} 
		                 }, busNumber, stopId);
			routes = rawResults.getResults();
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return routes;
	}
	
	
	/**
	 * Returns the argument itself whether or not the insert succeeded.
	 */
	public EntDbRoute createRoute(EntDbRoute route){
		try {
			int temp = this.getHelper().getRouteDao().create(route);
			LOGGER.equals(temp + "");
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return route;
	}
	
	/**
	 * Removes every row of the bus across all directions. Returns false only for SQLException; any
	 * other exception is logged and the method still returns true.
	 */
	public boolean deleteRouteByBusNumber(String busNumber){
		try {
			DeleteBuilder<EntDbRoute, Integer> deleteBuilder = this.getHelper().getRouteDao().deleteBuilder();
			deleteBuilder.where().eq("bus_number", busNumber);
			deleteBuilder.delete();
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
