package com.evlavan.beans;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A school of an area, cached in SQLite for the letter-indexed list. The cursor adapter needs the
 * "_id" column.
 */
@DatabaseTable(tableName = "school")
public class School {
	@DatabaseField(columnName = "_id")
	private int rowId;
	@DatabaseField(id = true)
	private String catid;
	@DatabaseField
	private String catname;
	@DatabaseField
	private String letter;

	public String getCatid() {
		return catid;
	}

	public String getCatname() {
		return catname;
	}

	public String getLetter() {
		return letter;
	}
}
