/*
 * Wires the TaxiType entity into Storm's generic SQLiteDao: the database helper comes from the
 * same factory method the other DAOs use, and each getTableHelper call returns a new TaxiTypeTable
 * mapping.
 */
package com.norvevio.rik4u.model.dao;

import android.content.Context;

import com.norvevio.rik4u.database.FiescabsDriverFactory;
import com.norvevio.rik4u.model.TaxiType;
import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

public class TaxiTypeDao extends SQLiteDao<TaxiType> {

	@Override
	public DatabaseHelper getDbHelper(Context ctx) {
		return FiescabsDriverFactory.getDatabaseHelper(ctx);
	}

	@Override
	public TableHelper getTableHelper() {
		return new TaxiTypeTable();
	}

	public TaxiTypeDao(Context context) {
		super(context);
	}

}
