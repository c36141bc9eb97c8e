/*
 * Maps RideRequest objects to the RideRequest SQLite table: an autoincrement _id plus four NOT
 * NULL integer columns RIDEREQUESTID, RIDEID, DRIVERID and STATUS. newInstance and
 * getEditableValues convert between cursor rows or ContentValues and objects. getRowValues,
 * getDefaultValues and bindRowValues move rows as string arrays, and buildFilter turns an example
 * object into a query. Every positional array and cursor index follows the Columns enum order.
 */
package com.norvevio.rik4u.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.norvevio.rik4u.model.RideRequest;
import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;

public class RideRequestTable extends TableHelper<RideRequest> {
  @Override
  public String getTableName() {
    return "RideRequest";
  }

  @Override
  public Column[] getColumns() {
    return Columns.values();
  }

  @Override
  public long getId(RideRequest obj) {
    return obj.getId();
  }

  @Override
  public void setId(RideRequest obj, long id) {
    obj.setId(id);
  }

  @Override
  public Column getIdCol() {
    return Columns._id;
  }

  @Override
  public String createSql() {
    // Column order matches Columns, on which the positional reads in newInstance depend; only _id
    // goes through LongConverter, the other four through IntegerConverter.
    return "CREATE TABLE IF NOT EXISTS RideRequest(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,RIDEREQUESTID INTEGER NOT NULL,RIDEID INTEGER NOT NULL,DRIVERID INTEGER NOT NULL,STATUS INTEGER NOT NULL)";
  }

  @Override
  public String dropSql() {
    return "DROP TABLE IF EXISTS RideRequest";
  }

  @Override
  public String upgradeSql(int oldVersion, int newVersion) {
    return null;
  }

  /**
   * Columns missing from the cursor take the value of a new RideRequest. Example: a cursor holding
   * only RIDEID and STATUS fills values[2] and values[4] from the row and values[0], values[1] and
   * values[3] from getDefaultValues.
   */
  @Override
  public String[] getRowValues(Cursor c) {
    String[] values = new String[getColumns().length];
    String[] defaultValues = getDefaultValues();
    int colIdx = c.getColumnIndex("_id");
    values[0] = (colIdx < 0) ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(c, colIdx));
    colIdx = c.getColumnIndex("RIDEREQUESTID");
    values[1] = (colIdx < 0) ? defaultValues[1] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
    colIdx = c.getColumnIndex("RIDEID");
    values[2] = (colIdx < 0) ? defaultValues[2] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
    colIdx = c.getColumnIndex("DRIVERID");
    values[3] = (colIdx < 0) ? defaultValues[3] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
    colIdx = c.getColumnIndex("STATUS");
    values[4] = (colIdx < 0) ? defaultValues[4] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
    return values;
  }

  /**
   * Bind indexes are 1-based, so rowValues[i] binds at i+1; a null string binds SQL NULL, which
   * SQLite rejects on insert for the four NOT NULL integer columns.
   */
  @Override
  public void bindRowValues(DatabaseUtils.InsertHelper insHelper, String[] rowValues) {
    if (rowValues[0] == null) {
      insHelper.bindNull(1);
    } else {
        insHelper.bind(1, LongConverter.GET.fromString(rowValues[0]));
    }
    if (rowValues[1] == null) {
      insHelper.bindNull(2);
    } else {
        insHelper.bind(2, IntegerConverter.GET.fromString(rowValues[1]));
    }
    if (rowValues[2] == null) {
      insHelper.bindNull(3);
    } else {
        insHelper.bind(3, IntegerConverter.GET.fromString(rowValues[2]));
    }
    if (rowValues[3] == null) {
      insHelper.bindNull(4);
    } else {
        insHelper.bind(4, IntegerConverter.GET.fromString(rowValues[3]));
    }
    if (rowValues[4] == null) {
      insHelper.bindNull(5);
    } else {
        insHelper.bind(5, IntegerConverter.GET.fromString(rowValues[4]));
    }
  }

  /**
   * Defaults come from a freshly constructed RideRequest, so they follow the model's initial field
   * values.
   */
  @Override
  public String[] getDefaultValues() {
    String[] values = new String[getColumns().length];
    RideRequest defaultObj = new RideRequest();
    values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getId()));
    values[1] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getRideRequestId()));
    values[2] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getRideId()));
    values[3] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getDriverId()));
    values[4] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getStatus()));
    return values;
  }

  /**
   * Reads positions 0 to 4, so the cursor must hold all five columns in Columns order.
   */
  @Override
  public RideRequest newInstance(Cursor c) {
    RideRequest obj = new RideRequest();
    obj.setId(c.getLong(0));
    obj.setRideRequestId(c.getInt(1));
    obj.setRideId(c.getInt(2));
    obj.setDriverId(c.getInt(3));
    obj.setStatus(c.getInt(4));
    return obj;
  }

  @Override
  public ContentValues getEditableValues(RideRequest obj) {
    ContentValues cv = new ContentValues();
    cv.put("_id", obj.getId());
    cv.put("RIDEREQUESTID", obj.getRideRequestId());
    cv.put("RIDEID", obj.getRideId());
    cv.put("DRIVERID", obj.getDriverId());
    cv.put("STATUS", obj.getStatus());
    return cv;
  }

  /**
   * Query by example: only fields that differ from a new RideRequest add an equality clause.
   * Example: an object whose DRIVERID is 12 and whose other fields are unchanged, with 12
   * differing from the initial value, gives just DRIVERID = 12.
   */
  @Override
  public Query buildFilter(Query filter, RideRequest obj) {
    RideRequest defaultObj = new RideRequest();
    if (obj.getId() != defaultObj.getId()) {
      filter = filter.eq(Columns._id, LongConverter.GET.toSql(obj.getId()));
    }
    if (obj.getRideRequestId() != defaultObj.getRideRequestId()) {
      filter = filter.eq(Columns.RIDEREQUESTID, IntegerConverter.GET.toSql(obj.getRideRequestId()));
    }
    if (obj.getRideId() != defaultObj.getRideId()) {
      filter = filter.eq(Columns.RIDEID, IntegerConverter.GET.toSql(obj.getRideId()));
    }
    if (obj.getDriverId() != defaultObj.getDriverId()) {
      filter = filter.eq(Columns.DRIVERID, IntegerConverter.GET.toSql(obj.getDriverId()));
    }
    if (obj.getStatus() != defaultObj.getStatus()) {
      filter = filter.eq(Columns.STATUS, IntegerConverter.GET.toSql(obj.getStatus()));
    }
    return filter;
  }

  /**
   * Constant names double as SQL column names and fix the index order used throughout this class;
   * asc and desc append the sort direction, as in "STATUS DESC".
   */
  public enum Columns implements Column {
      _id,
      RIDEREQUESTID,
      RIDEID,
      DRIVERID,
      STATUS;

      @Override
      public String asc() { return name() + " ASC"; }

      @Override
      public String desc() { return name() + " DESC"; }
    }
}
