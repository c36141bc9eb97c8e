/*
 * Storm data-access object for Driver rows, using the shared FiescabsDriverFactory database helper
 * and a new DriverTable mapping on each getTableHelper call.
 */
package com.norvevio.rik4u.model.dao;

import android.content.Context;

import com.norvevio.rik4u.database.FiescabsDriverFactory;
import com.norvevio.rik4u.model.Driver;
import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

public class DriverDao extends SQLiteDao<Driver> {

	@Override
	public DatabaseHelper getDbHelper(Context ctx) {
		return FiescabsDriverFactory.getDatabaseHelper(ctx);
	}
	
	@Override
	public TableHelper getTableHelper() {
		return new DriverTable();
	}
	
	public DriverDao(Context ctx) {
		super(ctx);
	}
}
