/*
 * Maps LocationMali objects to and from the LocationMali SQLite table for Storm's TableHelper base
 * class. createSql and dropSql manage the schema. newInstance and getEditableValues convert
 * between a cursor row or ContentValues and an object. getRowValues, getDefaultValues and
 * bindRowValues move rows as arrays of strings. buildFilter turns an example object into a query,
 * and the Columns enum fixes the one column order that every positional array and cursor index
 * here depends on.
 */
package com.norvevio.rik4u.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.norvevio.rik4u.model.LocationMali;
import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.DoubleConverter;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

/**
 * Holds no state of its own; each method works only from its arguments or a freshly built
 * LocationMali, so one instance can serve repeated calls.
 */
public class LocationMaliTable extends TableHelper<LocationMali> {
  @Override
  public String getTableName() {
    // Must match the table name written into createSql and dropSql.
    return "LocationMali";
  }

  @Override
  public Column[] getColumns() {
    // Returned in declaration order, which sets both the array length and the slot of each column
    // in getRowValues, getDefaultValues and bindRowValues.
    return Columns.values();
  }

  @Override
  public long getId(LocationMali obj) {
    return obj.getId();
  }

  @Override
  public void setId(LocationMali obj, long id) {
    obj.setId(id);
  }

  @Override
  public Column getIdCol() {
    // The _id column is the AUTOINCREMENT primary key whose value getId and setId read and write
    // on the object.
    return Columns._id;
  }

  @Override
  public String createSql() {
    // IF NOT EXISTS leaves an existing table untouched on repeat runs; the column order here
    // matches Columns, which newInstance relies on when it reads by position.
    return "CREATE TABLE IF NOT EXISTS LocationMali(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,LOCID INTEGER NOT NULL,DISTRICTID INTEGER NOT NULL,DISTRICTNAME TEXT,HOMEID INTEGER NOT NULL,HOMENAME TEXT,ROADNAME TEXT,BLOCKNUMBER TEXT,LATITUDE REAL NOT NULL,LONGITUDE REAL NOT NULL,ALTITUDE REAL NOT NULL,CATEGORY TEXT,CREATED TEXT)";
  }

  @Override
  public String dropSql() {
    return "DROP TABLE IF EXISTS LocationMali";
  }

  @Override
  public String upgradeSql(int oldVersion, int newVersion) {
    // No upgrade statement is supplied for any pair of versions.
    return null;
  }

  /**
   * Looks each column up by name, so the cursor may hold columns in any order or leave some out; a
   * column absent from the cursor (index -1) takes the value a new LocationMali would have.
   * Example: a cursor with only _id and LATITUDE fills values[0] and values[8] from the row and
   * the other eleven slots from getDefaultValues.
   */
  @Override
  public String[] getRowValues(Cursor c) {
    String[] values = new String[getColumns().length];
    String[] defaultValues = getDefaultValues();
    int colIdx = c.getColumnIndex("_id");
    values[0] = (colIdx < 0) ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(c, colIdx));
    colIdx = c.getColumnIndex("LOCID");
    // LOCID is read as an int while DISTRICTID and HOMEID are read as longs, matching the
    // converters used for the same fields in getDefaultValues and bindRowValues.
    values[1] = (colIdx < 0) ? defaultValues[1] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
    colIdx = c.getColumnIndex("DISTRICTID");
    values[2] = (colIdx < 0) ? defaultValues[2] : LongConverter.GET.toString(getLongOrNull(c, colIdx));
    colIdx = c.getColumnIndex("DISTRICTNAME");
    values[3] = (colIdx < 0) ? defaultValues[3] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
    colIdx = c.getColumnIndex("HOMEID");
    values[4] = (colIdx < 0) ? defaultValues[4] : LongConverter.GET.toString(getLongOrNull(c, colIdx));
    colIdx = c.getColumnIndex("HOMENAME");
    values[5] = (colIdx < 0) ? defaultValues[5] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
    colIdx = c.getColumnIndex("ROADNAME");
    values[6] = (colIdx < 0) ? defaultValues[6] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
    colIdx = c.getColumnIndex("BLOCKNUMBER");
    values[7] = (colIdx < 0) ? defaultValues[7] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
    colIdx = c.getColumnIndex("LATITUDE");
    values[8] = (colIdx < 0) ? defaultValues[8] : DoubleConverter.GET.toString(getDoubleOrNull(c, colIdx));
    colIdx = c.getColumnIndex("LONGITUDE");
    values[9] = (colIdx < 0) ? defaultValues[9] : DoubleConverter.GET.toString(getDoubleOrNull(c, colIdx));
    colIdx = c.getColumnIndex("ALTITUDE");
    values[10] = (colIdx < 0) ? defaultValues[10] : DoubleConverter.GET.toString(getDoubleOrNull(c, colIdx));
    colIdx = c.getColumnIndex("CATEGORY");
    values[11] = (colIdx < 0) ? defaultValues[11] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
    colIdx = c.getColumnIndex("CREATED");
    values[12] = (colIdx < 0) ? defaultValues[12] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
    return values;
  }

  /**
   * InsertHelper bind indexes start at 1, so rowValues[i] goes to index i+1; a null string binds
   * SQL NULL instead of being parsed. Example: a latitude string in rowValues[8] is parsed by
   * DoubleConverter and bound at index 9.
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
        insHelper.bind(3, LongConverter.GET.fromString(rowValues[2]));
    }
    if (rowValues[3] == null) {
      insHelper.bindNull(4);
    } else {
        insHelper.bind(4, StringConverter.GET.fromString(rowValues[3]));
    }
    if (rowValues[4] == null) {
      insHelper.bindNull(5);
    } else {
        insHelper.bind(5, LongConverter.GET.fromString(rowValues[4]));
    }
    if (rowValues[5] == null) {
      insHelper.bindNull(6);
    } else {
        insHelper.bind(6, StringConverter.GET.fromString(rowValues[5]));
    }
    if (rowValues[6] == null) {
      insHelper.bindNull(7);
    } else {
        insHelper.bind(7, StringConverter.GET.fromString(rowValues[6]));
    }
    if (rowValues[7] == null) {
      insHelper.bindNull(8);
    } else {
        insHelper.bind(8, StringConverter.GET.fromString(rowValues[7]));
    }
    if (rowValues[8] == null) {
      insHelper.bindNull(9);
    } else {
        insHelper.bind(9, DoubleConverter.GET.fromString(rowValues[8]));
    }
    if (rowValues[9] == null) {
      insHelper.bindNull(10);
    } else {
        insHelper.bind(10, DoubleConverter.GET.fromString(rowValues[9]));
    }
    if (rowValues[10] == null) {
      insHelper.bindNull(11);
    } else {
        insHelper.bind(11, DoubleConverter.GET.fromString(rowValues[10]));
    }
    if (rowValues[11] == null) {
      insHelper.bindNull(12);
    } else {
        insHelper.bind(12, StringConverter.GET.fromString(rowValues[11]));
    }
    if (rowValues[12] == null) {
      insHelper.bindNull(13);
    } else {
        insHelper.bind(13, StringConverter.GET.fromString(rowValues[12]));
    }
  }

  /**
   * Derives every default from a freshly constructed LocationMali, converting each field to its
   * SQL form and then to a string, so changing the model's initial field values changes what
   * getRowValues fills in for missing columns.
   */
  @Override
  public String[] getDefaultValues() {
    String[] values = new String[getColumns().length];
    LocationMali defaultObj = new LocationMali();
    values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getId()));
    values[1] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getLocId()));
    values[2] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getDistrictId()));
    values[3] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getDistrictName()));
    values[4] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getHomeId()));
    values[5] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getHomeName()));
    values[6] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getRoadName()));
    values[7] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getBlockNumber()));
    values[8] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(defaultObj.getLatitude()));
    values[9] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(defaultObj.getLongitude()));
    values[10] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(defaultObj.getAltitude()));
    values[11] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getCategory()));
    values[12] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getCreated()));
    return values;
  }

  /**
   * Reads by position, not by name, so the cursor must contain all thirteen columns in Columns
   * order.
   */
  @Override
  public LocationMali newInstance(Cursor c) {
    LocationMali obj = new LocationMali();
    obj.setId(c.getLong(0));
    obj.setLocId(c.getInt(1));
    obj.setDistrictId(c.getLong(2));
    obj.setDistrictName(c.getString(3));
    obj.setHomeId(c.getLong(4));
    obj.setHomeName(c.getString(5));
    obj.setRoadName(c.getString(6));
    obj.setBlockNumber(c.getString(7));
    obj.setLatitude(c.getDouble(8));
    obj.setLongitude(c.getDouble(9));
    obj.setAltitude(c.getDouble(10));
    obj.setCategory(c.getString(11));
    obj.setCreated(c.getString(12));
    return obj;
  }

  /**
   * Puts every column, _id included, under the same names createSql uses.
   */
  @Override
  public ContentValues getEditableValues(LocationMali obj) {
    ContentValues cv = new ContentValues();
    cv.put("_id", obj.getId());
    cv.put("LOCID", obj.getLocId());
    cv.put("DISTRICTID", obj.getDistrictId());
    cv.put("DISTRICTNAME", obj.getDistrictName());
    cv.put("HOMEID", obj.getHomeId());
    cv.put("HOMENAME", obj.getHomeName());
    cv.put("ROADNAME", obj.getRoadName());
    cv.put("BLOCKNUMBER", obj.getBlockNumber());
    cv.put("LATITUDE", obj.getLatitude());
    cv.put("LONGITUDE", obj.getLongitude());
    cv.put("ALTITUDE", obj.getAltitude());
    cv.put("CATEGORY", obj.getCategory());
    cv.put("CREATED", obj.getCreated());
    return cv;
  }

  /**
   * Builds a query by example: a field adds an equality clause only when it differs from the value
   * in a new LocationMali, so fields left at their initial values are not filtered on, and no
   * field can be matched against its initial value. Example: an object changed only by
   * setLocId(7), with 7 differing from the initial LOCID, yields the single clause LOCID = 7.
   */
  @Override
  public Query buildFilter(Query filter, LocationMali obj) {
    LocationMali defaultObj = new LocationMali();
    if (obj.getId() != defaultObj.getId()) {
      filter = filter.eq(Columns._id, LongConverter.GET.toSql(obj.getId()));
    }
    if (obj.getLocId() != defaultObj.getLocId()) {
      filter = filter.eq(Columns.LOCID, IntegerConverter.GET.toSql(obj.getLocId()));
    }
    if (obj.getDistrictId() != defaultObj.getDistrictId()) {
      filter = filter.eq(Columns.DISTRICTID, LongConverter.GET.toSql(obj.getDistrictId()));
    }
    // String fields are compared with != against the default object's value, so this check
    // compares references, not contents.
    if (obj.getDistrictName() != defaultObj.getDistrictName()) {
      filter = filter.eq(Columns.DISTRICTNAME, StringConverter.GET.toSql(obj.getDistrictName()));
    }
    if (obj.getHomeId() != defaultObj.getHomeId()) {
      filter = filter.eq(Columns.HOMEID, LongConverter.GET.toSql(obj.getHomeId()));
    }
    if (obj.getHomeName() != defaultObj.getHomeName()) {
      filter = filter.eq(Columns.HOMENAME, StringConverter.GET.toSql(obj.getHomeName()));
    }
    if (obj.getRoadName() != defaultObj.getRoadName()) {
      filter = filter.eq(Columns.ROADNAME, StringConverter.GET.toSql(obj.getRoadName()));
    }
    if (obj.getBlockNumber() != defaultObj.getBlockNumber()) {
      filter = filter.eq(Columns.BLOCKNUMBER, StringConverter.GET.toSql(obj.getBlockNumber()));
    }
    if (obj.getLatitude() != defaultObj.getLatitude()) {
      filter = filter.eq(Columns.LATITUDE, DoubleConverter.GET.toSql(obj.getLatitude()));
    }
    if (obj.getLongitude() != defaultObj.getLongitude()) {
      filter = filter.eq(Columns.LONGITUDE, DoubleConverter.GET.toSql(obj.getLongitude()));
    }
    if (obj.getAltitude() != defaultObj.getAltitude()) {
      filter = filter.eq(Columns.ALTITUDE, DoubleConverter.GET.toSql(obj.getAltitude()));
    }
    if (obj.getCategory() != defaultObj.getCategory()) {
      filter = filter.eq(Columns.CATEGORY, StringConverter.GET.toSql(obj.getCategory()));
    }
    if (obj.getCreated() != defaultObj.getCreated()) {
      filter = filter.eq(Columns.CREATED, StringConverter.GET.toSql(obj.getCreated()));
    }
    // Each eq call returns a Query that replaces filter, so later clauses build on earlier ones in
    // Columns order.
    return filter;
  }

  /**
   * Constant names are used verbatim as SQL column names, and their declaration order is the
   * positional layout every array and cursor index in this class follows.
   */
  public enum Columns implements Column {
      _id,
      LOCID,
      DISTRICTID,
      DISTRICTNAME,
      HOMEID,
      HOMENAME,
      ROADNAME,
      BLOCKNUMBER,
      LATITUDE,
      LONGITUDE,
      ALTITUDE,
      CATEGORY,
      CREATED;

      /**
       * Yields an ORDER BY fragment such as "LATITUDE ASC"; desc below gives "LATITUDE DESC".
       */
      @Override
      public String asc() { return name() + " ASC"; }

      @Override
      public String desc() { return name() + " DESC"; }
    }
}
