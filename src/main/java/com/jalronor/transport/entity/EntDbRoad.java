package com.jalronor.transport.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The name matches the road_name of the stops on that road.
 */
@DatabaseTable(tableName = "roads")
public class EntDbRoad {

	@DatabaseField(id = true, columnName = "id")
	private Integer id;
	@DatabaseField(columnName = "name")
	private String name;

	public String getName() {
		return name;
	}
}
