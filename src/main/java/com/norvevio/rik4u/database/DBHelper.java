/*
 * Database helper for the Storm ORM, built from a DatabaseFactory, that uses the drop-and-recreate
 * upgrade strategy when the schema version changes.
 */
package com.norvevio.rik4u.database;

import android.content.Context;

import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.api.DatabaseFactory;

public class DBHelper extends DatabaseHelper {

	public static final int DB_VERSION = 1;

	public static final String DB_NAME = "fiescabsDriver";

	public DBHelper(Context ctx,
					DatabaseFactory dbFactory) {
		super(ctx, dbFactory);
	}

	@Override
	public UpgradeStrategy getUpgradeStrategy() {
		return UpgradeStrategy.DROP_CREATE;
	}
}
