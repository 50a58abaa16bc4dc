/*
 * ORMLite mapping for the buses table, keyed by bus_number, with each row linked to an operator
 * record.
 */
package com.jalronor.transport.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "buses")
public class EntDbBus {

	@DatabaseField(id=true,columnName = "bus_number")
	private String busNumber;
	/**
	 * Stored as a foreign key; foreignAutoRefresh makes ORMLite load the full operator object when
	 * a bus is queried, not just its id.
	 */
	@DatabaseField(foreign = true,foreignAutoRefresh = true)
	private EntDbOperator operator;
	
	public String getBusNumber() {
		return busNumber;
	}
	public void setBusNumber(String busNumber) {
		this.busNumber = busNumber;
	}
	public EntDbOperator getOperator() {
		return operator;
	}
	public void setOperator(EntDbOperator operator) {
		this.operator = operator;
	}
	
	
}
