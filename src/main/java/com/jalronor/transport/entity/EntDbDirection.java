/*
 * ORMLite mapping for the directions table; each row pairs a bus number and a direction number
 * with the stop and road names at its start and at its end.
 */
package com.jalronor.transport.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * No field is marked as id, so ORMLite DAO operations that need an id, such as update or delete by
 * id, are not available for this table.
 */
@DatabaseTable(tableName = "directions")
public class EntDbDirection {

	@DatabaseField(columnName="bus_number")
	private String busNumber;
	/**
	 * Primitive int, so a newly constructed object holds 0 here until a value is set or loaded.
	 */
	@DatabaseField(columnName="direction")
	private int direction;
	@DatabaseField(columnName="start_stop_name")
	private String startStopName;
	@DatabaseField(columnName="start_road_name")
	private String startRoadName;
	@DatabaseField(columnName="end_stop_name")
	private String endStopName;
	@DatabaseField(columnName="end_road_name")
	private String endRoadName;
	public String getBusNumber() {
		return busNumber;
	}
	public void setBusNumber(String busNumber) {
		this.busNumber = busNumber;
	}
	public int getDirection() {
		return direction;
	}
	public void setDirection(int direction) {
		this.direction = direction;
	}
	public String getStartStopName() {
		return startStopName;
	}
	public void setStartStopName(String startStopName) {
		this.startStopName = startStopName;
	}
	public String getStartRoadName() {
		return startRoadName;
	}
	public void setStartRoadName(String startRoadName) {
		this.startRoadName = startRoadName;
	}
	public String getEndStopName() {
		return endStopName;
	}
	public void setEndStopName(String endStopName) {
		this.endStopName = endStopName;
	}
	public String getEndRoadName() {
		return endRoadName;
	}
	public void setEndRoadName(String endRoadName) {
		this.endRoadName = endRoadName;
	}
	
}
