/*
 * Storm data-access object for CurrentLocation rows, tying the shared database helper from
 * FiescabsDriverFactory to the CurrentLocationTable mapping.
 */
package com.norvevio.rik4u.model.dao;

import android.content.Context;

import com.norvevio.rik4u.database.FiescabsDriverFactory;
import com.norvevio.rik4u.model.CurrentLocation;
import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

public class CurrentLocationDao extends SQLiteDao<CurrentLocation> {

	@Override
	public DatabaseHelper getDbHelper(Context ctx) {
		return FiescabsDriverFactory.getDatabaseHelper(ctx);
	}
	
	@Override
	public TableHelper getTableHelper() {
		// Builds a fresh table helper on every call; the helper carries no state of its own here.
		return new CurrentLocationTable();
	}
	
	public CurrentLocationDao(Context ctx) {
		super(ctx);
	}
}
