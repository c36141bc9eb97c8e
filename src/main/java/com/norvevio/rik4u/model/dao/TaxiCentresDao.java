/*
 * Provides SQLite data access for TaxiCentres objects. It plugs the FiescabsDriverFactory database
 * helper and a TaxiCentresTable column mapping into the Storm SQLiteDao base; the constructor
 * passes the context on.
 */
package com.norvevio.rik4u.model.dao;

import android.content.Context;

import com.norvevio.rik4u.database.FiescabsDriverFactory;
import com.norvevio.rik4u.model.TaxiCentres;
import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

public class TaxiCentresDao extends SQLiteDao<TaxiCentres> {

	@Override
	public DatabaseHelper getDbHelper(Context ctx) {
		return FiescabsDriverFactory.getDatabaseHelper(ctx);
	}

	@Override
	public TableHelper getTableHelper() {
		return new TaxiCentresTable();
	}

	public TaxiCentresDao(Context ctx) {
		super(ctx);
	}
}
