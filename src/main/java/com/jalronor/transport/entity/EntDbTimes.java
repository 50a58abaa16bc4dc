/*
 * ORMLite mapping for the times table. For a bus number, direction and target stop, it stores
 * first-bus and last-bus strings under three suffixes: wd, sat and sp.
 */
package com.jalronor.transport.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "times")
public class EntDbTimes {

	@DatabaseField(columnName = "bus_number")
	private String busNumber;
	@DatabaseField(columnName = "direction")
	private int direction;
	/**
	 * Unlike the string stop_id columns in the other tables, target_stop_id is an int, so only
	 * numeric stop ids fit here.
	 */
	@DatabaseField(columnName = "target_stop_id")
	private int targetStopId;
	/**
	 * The times are plain strings; this class does no parsing or format checking on them.
	 */
	@DatabaseField(columnName = "fbus_wd")
	private String fbusWd;
	@DatabaseField(columnName = "lbus_wd")
	private String lbusWd;
	@DatabaseField(columnName = "fbus_sat")
	private String fbusSat;
	@DatabaseField(columnName = "lbus_sat")
	private String lbusSat;
	@DatabaseField(columnName = "fbus_sp")
	private String fbusSp;
	@DatabaseField(columnName = "lbus_sp")
	private String lbusSp;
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
	public int getTargetStopId() {
		return targetStopId;
	}
	public void setTargetStopId(int targetStopId) {
		this.targetStopId = targetStopId;
	}
	public String getFbusWd() {
		return fbusWd;
	}
	public void setFbusWd(String fbusWd) {
		this.fbusWd = fbusWd;
	}
	public String getLbusWd() {
		return lbusWd;
	}
	public void setLbusWd(String lbusWd) {
		this.lbusWd = lbusWd;
	}
	public String getFbusSat() {
		return fbusSat;
	}
	public void setFbusSat(String fbusSat) {
		this.fbusSat = fbusSat;
	}
	public String getLbusSat() {
		return lbusSat;
	}
	public void setLbusSat(String lbusSat) {
		this.lbusSat = lbusSat;
	}
	public String getFbusSp() {
		return fbusSp;
	}
	public void setFbusSp(String fbusSp) {
		this.fbusSp = fbusSp;
	}
	public String getLbusSp() {
		return lbusSp;
	}
	public void setLbusSp(String lbusSp) {
		this.lbusSp = lbusSp;
	}
	
	
	
	
}
