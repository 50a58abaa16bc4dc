/*
 * Reads one bus's directions from the stop database through the ORMLite DAO that the inherited
 * helper supplies, filtering on the bus_number column and sorting on the direction column.
 */
package com.jalronor.transport.bl;

import com.jalronor.transport.dl.DatabaseManager;
import com.jalronor.transport.entity.EntDbDirection;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;

public class BlDirection extends DatabaseManager {
	private static final Logger LOGGER = Logger.getLogger(BlDirection.class);

	/**
	 * The directions of one bus, ascending by direction. Returns null on error.
	 */
	public List<EntDbDirection> getDirectionOfBus(String busNumber){
		List<EntDbDirection> directionList = null;
		try {
		// The bus number is wrapped in a SelectArg, so it is bound as a query parameter and not
		// written into the SQL text.
		directionList = this.getHelper().getDirectionDao()
			.queryBuilder()
			.orderBy("direction", true)
			.where()
				.eq("bus_number", new SelectArg(busNumber))
			.query();
		} 
		catch (SQLException e) {
			LOGGER.error(e.getMessage());
		}
		catch(Exception ex){
			LOGGER.error(ex.getMessage());
		}		
		return directionList;
	}
}
