package com.jalronor.transport.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A bus operator; the name is "SBS" or "SMRT", which picks the timing back end.
 */
@DatabaseTable(tableName = "operators")
public class EntDbOperator {

	@DatabaseField(id = true, columnName = "id")
	private Integer id;
	@DatabaseField(columnName = "name")
	private String name;

	public String getName() {
		return name;
	}
}
