/*
 * ORMLite mapping for the timers table; each row ties a bus number and stop to a preceding stop
 * id, a last_asb string and a try count, under a database-generated id.
 */
package com.jalronor.transport.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "timers")
public class EntDbTimer {

	/**
	 * allowGeneratedIdInsert lets an insert keep an id already set on the object; if id is null,
	 * the database generates one.
	 */
	@DatabaseField(columnName = "id",allowGeneratedIdInsert=true, generatedId = true)
	private Integer id;
	@DatabaseField(columnName = "bus_number")
	private String busNumber;
	@DatabaseField(columnName = "stop_id")
	private String stopId;
	@DatabaseField(columnName = "preceding_stop_id")
	private String precedingStopId;
	@DatabaseField(columnName = "last_asb")
	private String lastAsb;
	/**
	 * Boxed Integer, so it stays null until set, and code that increments it has to handle that
	 * null.
	 */
	@DatabaseField(columnName = "try_count")
	private Integer tryCount;
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getBusNumber() {
		return busNumber;
	}
	public void setBusNumber(String busNumber) {
		this.busNumber = busNumber;
	}
	public String getStopId() {
		return stopId;
	}
	public void setStopId(String stopId) {
		this.stopId = stopId;
	}
	public String getPrecedingStopId() {
		return precedingStopId;
	}
	public void setPrecedingStopId(String precedingStopId) {
		this.precedingStopId = precedingStopId;
	}
	public String getLastAsb() {
		return lastAsb;
	}
	public void setLastAsb(String lastAsb) {
		this.lastAsb = lastAsb;
	}
	
	public Integer getTryCount() {
		return tryCount;
	}
	public void setTryCount(Integer tryCount) {
		this.tryCount = tryCount;
	}	
}
