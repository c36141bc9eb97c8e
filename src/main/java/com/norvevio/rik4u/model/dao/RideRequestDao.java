/*
 * Gives Storm's SQLiteDao the database helper from FiescabsDriverFactory for the given context and
 * a new RideRequestTable on each getTableHelper call, so RideRequest reads and writes follow that
 * table mapping.
 */
package com.norvevio.rik4u.model.dao;

import android.content.Context;

import com.norvevio.rik4u.database.FiescabsDriverFactory;
import com.norvevio.rik4u.model.RideRequest;
import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

public class RideRequestDao extends SQLiteDao<RideRequest> {
  public RideRequestDao(Context ctx) {
    super(ctx);
  }
  @Override
  public DatabaseHelper getDbHelper(Context ctx) {
    return FiescabsDriverFactory.getDatabaseHelper(ctx);
  }

  @Override
  public TableHelper<RideRequest> getTableHelper() {
    return new RideRequestTable();
  }
}
