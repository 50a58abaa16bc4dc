/*
 * Maps a row of the stops table to a bus stop with its id, name, road and coordinates. It also
 * holds a distance that is set only through the six-argument constructor. ORMLite uses the
 * no-argument constructor and the annotated fields when it builds rows that it reads itself.
 */
package com.jalronor.transport.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Columns are declared in table order, so a "SELECT *" row maps onto the six-argument constructor
 * with the computed distance last. The distance is not persisted.
 */
@DatabaseTable(tableName = "stops")
public class EntDbStop {

	/**
	 * The primary key is a String, so queryForId on this table takes the stop id as text.
	 */
	@DatabaseField(id = true, columnName = "stop_id")
	private String id;
	@DatabaseField(columnName = "name")
	private String name;
	@DatabaseField(columnName = "road_name")
	private String roadName;
	@DatabaseField(columnName = "latitude")
	private double latitude;
	@DatabaseField(columnName = "longitude")
	private double longitude;
	private double distance;

	public EntDbStop() {
	}

	public EntDbStop(String id, String name, String roadName, double latitude, double longitude, double distance) {
		this.id = id;
		this.name = name;
		this.roadName = roadName;
		this.latitude = latitude;
		this.longitude = longitude;
		this.distance = distance;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRoadName() {
		return roadName;
	}
	public void setRoadName(String roadName) {
		this.roadName = roadName;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * The doubles print through Double.toString, so a latitude of 1.3035 appears as 1.3035. The
	 * result is five fields joined by four tabs.
	 */
	@Override
	public String toString(){
		// Tab-separated in column order, as EntDbRoute does.
		return this.getId()+"\t"+this.getName()+"\t"+this.getRoadName()+"\t"+this.getLatitude()+"\t"+this.getLongitude();
	}
}
