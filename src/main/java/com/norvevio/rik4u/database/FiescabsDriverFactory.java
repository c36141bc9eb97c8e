/*
 * Supplies the database name, version and table helpers that Storm uses to build the schema, and
 * holds one process-wide DatabaseHelper that is created lazily. getDatabaseHelper wraps a new
 * instance of this factory in a DBHelper, and the helper then reads the name, version and tables
 * back through the three overridden getters. The name and version here repeat the constants in
 * DBHelper, so the two copies have to be kept in step.
 */
package com.norvevio.rik4u.database;

import android.content.Context;

import com.norvevio.rik4u.model.dao.CurrentLocationTable;
import com.norvevio.rik4u.model.dao.DriverTable;
import com.norvevio.rik4u.model.dao.LicenseTable;
import com.norvevio.rik4u.model.dao.LocationMaliTable;
import com.norvevio.rik4u.model.dao.RideRequestTable;
import com.norvevio.rik4u.model.dao.RideTable;
import com.norvevio.rik4u.model.dao.TaxiCentresTable;
import com.norvevio.rik4u.model.dao.TaxiTypeTable;
import com.norvevio.rik4u.model.dao.UserImageTable;
import com.norvevio.rik4u.model.dao.UserTable;
import com.norvevio.rik4u.model.dao.VehicleTable;
import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.api.DatabaseFactory;

public class FiescabsDriverFactory implements DatabaseFactory {

	private static final int DB_VERSION = 1;

	private static final String DB_NAME = "fiescabsDriver";

	/**
	 * One helper per table. The same array instance is returned by every getTableHelpers call.
	 */
	private static final TableHelper[] TABLE_HELPERS = {
            new UserImageTable(),
            new LicenseTable(),
            new TaxiTypeTable(),
            new VehicleTable(),
            new CurrentLocationTable(),
            new LocationMaliTable(),
            new RideRequestTable(),
            new DriverTable(),
            new RideTable(),
            new TaxiCentresTable(),
            new UserTable()
	};

	/**
	 * Marked volatile so that a thread which reads a non-null value also sees a fully constructed
	 * helper, which the double-checked locking below relies on.
	 */
	private static volatile DatabaseHelper mInstance;

	/**
	 * Instances are created only inside getDatabaseHelper.
	 */
	private FiescabsDriverFactory() { }

	public static DatabaseHelper getDatabaseHelper(Context ctx) {
		if (mInstance == null) {
			synchronized (FiescabsDriverFactory.class) {
				// Checked again under the lock because another thread may have created the helper
				// while this one waited. The Context from the first call wins, and Contexts from
				// later calls are ignored.
				if (mInstance == null) {
					// Always pass in the Application Context
					mInstance = new DBHelper(ctx.getApplicationContext(),
							new FiescabsDriverFactory());
				}
			}
		}
		return mInstance;
	}

	@Override
	public String getName() {
		return DB_NAME;
	}

	@Override
	public int getVersion() {
		return DB_VERSION;
	}

	@Override
	public TableHelper[] getTableHelpers() {
		return TABLE_HELPERS;
	}
}
