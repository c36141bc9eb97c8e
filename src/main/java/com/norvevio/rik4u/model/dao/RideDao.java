/*
 * Gives Storm's SQLiteDao the database helper from FiescabsDriverFactory for the given context and
 * a new RideTable on each getTableHelper call, so Ride reads and writes follow RideTable's
 * mapping.
 */
package com.norvevio.rik4u.model.dao;

import android.content.Context;

import com.norvevio.rik4u.database.FiescabsDriverFactory;
import com.norvevio.rik4u.model.Ride;
import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

public class RideDao extends SQLiteDao<Ride> {
  public RideDao(Context ctx) {
    super(ctx);
  }
  @Override
  public DatabaseHelper getDbHelper(Context ctx) {
    return FiescabsDriverFactory.getDatabaseHelper(ctx);
  }

  @Override
  public TableHelper<Ride> getTableHelper() {
    return new RideTable();
  }
}
