package com.norvevio.rik4u.model.dao;

import android.content.Context;

import com.norvevio.rik4u.database.FiescabsDriverFactory;
import com.norvevio.rik4u.model.Vehicle;
import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

/**
 * Provides CRUD access to Vehicle entities.
 */
public class VehicleDao extends SQLiteDao<Vehicle> {

	public VehicleDao(Context ctx) {
		super(ctx);
	}

	/**
	 * Get the DatabaseHelper
	 */
	@Override
	public DatabaseHelper getDbHelper(Context ctx) {
		// Vehicle rows are read and written through whatever helper FiescabsDriverFactory returns
		// for this context.
		return FiescabsDriverFactory.getDatabaseHelper(ctx);
	}

	/**
	 * Get helper for this Entity class
	 */
	@Override
	public TableHelper getTableHelper() {
		return new VehicleTable();
	}
}
