/*
 * ORMLite mapping for the intersecting table, where each row pairs two bus numbers in the
 * bus_number1 and bus_number2 columns with no id column.
 */
package com.jalronor.transport.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "intersecting")
public class EntDbIntersecting {

	@DatabaseField(columnName="bus_number1")
	private String busNumber1;
	@DatabaseField(columnName="bus_number2")
	private String busNumber2;
	public String getBusNumber1() {
		return busNumber1;
	}
	public void setBusNumber1(String busNumber1) {
		this.busNumber1 = busNumber1;
	}
	public String getBusNumber2() {
		return busNumber2;
	}
	public void setBusNumber2(String busNumber2) {
		this.busNumber2 = busNumber2;
	}
	
}
