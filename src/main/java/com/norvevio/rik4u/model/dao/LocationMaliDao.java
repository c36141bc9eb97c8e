/*
 * Provides SQLiteDao access to LocationMali rows. It takes its database from
 * FiescabsDriverFactory, and LocationMaliTable, created anew on each getTableHelper call, supplies
 * the table mapping.
 */
package com.norvevio.rik4u.model.dao;

import android.content.Context;

import com.norvevio.rik4u.database.FiescabsDriverFactory;
import com.norvevio.rik4u.model.LocationMali;
import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

public class LocationMaliDao extends SQLiteDao<LocationMali> {

	@Override
	public DatabaseHelper getDbHelper(Context ctx) {
		return FiescabsDriverFactory.getDatabaseHelper(ctx);
	}

	@Override
	public TableHelper getTableHelper() {
		return new LocationMaliTable();
	}

	public LocationMaliDao(Context ctx) {
		super(ctx);
	}
}
