/*
 * Provides SQLiteDao access to License rows. It takes its database from FiescabsDriverFactory, and
 * its column mapping comes from a new LicenseTable on each getTableHelper call.
 */
package com.norvevio.rik4u.model.dao;

import android.content.Context;

import com.norvevio.rik4u.database.FiescabsDriverFactory;
import com.norvevio.rik4u.model.License;
import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

public class LicenseDao extends SQLiteDao<License> {

	@Override
	public DatabaseHelper getDbHelper(Context ctx) {
		return FiescabsDriverFactory.getDatabaseHelper(ctx);
	}

	@Override
	public TableHelper getTableHelper() {
		return new LicenseTable();
	}

	public LicenseDao(Context ctx) {
		super(ctx);
	}
}
