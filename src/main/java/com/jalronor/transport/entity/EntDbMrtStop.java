package com.jalronor.transport.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An MRT station. The code lists every line code of the station, e.g. "NS24/NE6/CC1".
 */
@DatabaseTable(tableName = "mrt_stops")
public class EntDbMrtStop {

	@DatabaseField(id = true, columnName = "id")
	private String id;
	@DatabaseField(columnName = "station_name")
	private String stationName;
	@DatabaseField(columnName = "code")
	private String code;

	public String getStationName() {
		return stationName;
	}
	public String getCode() {
		return code;
	}
}
