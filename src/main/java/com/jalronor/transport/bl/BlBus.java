package com.jalronor.transport.bl;

import com.jalronor.transport.dl.DatabaseManager;
import com.jalronor.transport.entity.EntDbBus;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class BlBus extends DatabaseManager {
	private static final Logger LOGGER = Logger.getLogger(BlBus.class);

	/**
	 * Every bus, ascending by bus number. Returns null on error.
	 */
	public List<EntDbBus> getAllBusList(){
		List<EntDbBus> busList = null;
		try {
		busList = this.getHelper().getBusDao()
			.queryBuilder()
			.orderBy("bus_number", true)
			.query();
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return busList;
	}

	/**
	 * Matches the bus number as a substring. Returns null on error.
	 */
	public List<EntDbBus> searchBusByBusNumber(String busNumberStr){
		List<EntDbBus> busList = null;
		try {
		busList = this.getHelper().getBusDao()
			.queryBuilder()
			.orderBy("bus_number", true)
			.where()
			    .like("bus_number", new SelectArg("%"+busNumberStr+"%"))
			.query();
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return busList;
	}

	/**
	 * Returns null when the bus number is absent or on error.
	 */
	public EntDbBus getBusWithBusNumber(String busNumber){
		EntDbBus bus = null;
		try {
			bus = this.getHelper().getBusDao().queryForId(busNumber);
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return bus;
	}
}
