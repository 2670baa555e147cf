/*
 * Opens express.db through OrmLite and creates the school table from School on first open. A
 * higher version drops the table and builds it again, so every cached row is lost. getHelloDataDao
 * makes its Dao once and reuses it.
 */
package com.zhy.listview;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evlavan.beans.School;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * DLAct's database: the "school" table of School rows.
 */
public class ExpressDbHelper extends OrmLiteSqliteOpenHelper {
	private Dao<School, String> schoolDao;

	public ExpressDbHelper(Context context) {
		// Version 1; raising it makes onUpgrade run on the next open.
		super(context, "express.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, School.class);
		} catch (SQLException e) {
			// The overrides cannot throw SQLException, so it is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// true makes the drop ignore errors, such as the table not existing.
			TableUtils.dropTable(connectionSource, School.class, true);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}

	public Dao<School, String> getHelloDataDao() throws SQLException {
		if (schoolDao == null) {
			schoolDao = getDao(School.class);
		}
		return schoolDao;
	}
}
