/*
 * Maps Vehicle objects to and from a SQLite table named Vehicle for the Storm TableHelper base
 * class. The order of the Columns enum is the positional contract shared by getRowValues,
 * bindRowValues, getDefaultValues and newInstance: index 0 is _id and index 10 is TAXICENTREID.
 * getRowValues turns a cursor row into strings, filling absent columns from getDefaultValues, and
 * bindRowValues parses those strings back into typed insert bindings. newInstance reads a row by
 * position, getEditableValues writes by column name, and buildFilter turns the fields that differ
 * from a fresh Vehicle into equality conditions.
 */
package com.norvevio.rik4u.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.norvevio.rik4u.model.Vehicle;
import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

/**
 * TableHelper class for Vehicle
 *
 */
public class VehicleTable extends TableHelper<Vehicle> {

  /**
   * Column definitions
   */
  public enum Columns implements Column {
    /**
     * Constant order matters because values() feeds getColumns, and the array indexes and cursor
     * positions below assume it; inserting a constant in the middle shifts every index. Each name
     * must match the SQL column name in createSql exactly, VEHIVLEMODEL as spelled.
     */
    _id,
    VEHICLEID,
    VEHICLENO,
    STATUS,
    VEHICLEMAKE,
    VEHIVLEMODEL,
    MANUFACTURINGDATE,
    VEHICLETYPEID,
    VEHICLECOLOR,
    ISAC,
    TAXICENTREID;
    @Override
    public String asc() {
      // Produces an ordering term, for example STATUS gives "STATUS ASC".
      return name() + " ASC";
    }

    @Override
    public String desc() {
      return name() + " DESC";
    }
  }

  @Override
  public String getTableName() {
    // Must match the table name used in createSql and dropSql.
    return "Vehicle";
  }

  @Override
  public Column[] getColumns() {
    return Columns.values();
  }

  @Override
  public long getId(Vehicle t) {
    return t.getId();
  }

  @Override
  public void setId(Vehicle t, long id) {
    t.setId(id);
  }

  @Override
  public Column getIdCol() {
    // _id is the AUTOINCREMENT primary key declared in createSql, and getId and setId move it
    // between the Vehicle and the row.
    return Columns._id;
  }

  @Override
  public String createSql() {
    // Column order here matches the Columns enum. ISAC holds a boolean as INTEGER, and
    // VEHICLETYPEID is TEXT. VEHICLEID, STATUS, ISAC and TAXICENTREID are NOT NULL, so an insert
    // that binds null to any of them is rejected by SQLite.
    return "CREATE TABLE IF NOT EXISTS Vehicle("
    +"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
    +"VEHICLEID INTEGER NOT NULL,"
    +"VEHICLENO TEXT,"
    +"STATUS INTEGER NOT NULL,"
    +"VEHICLEMAKE TEXT,"
    +"VEHIVLEMODEL TEXT,"
    +"MANUFACTURINGDATE TEXT,"
    +"VEHICLETYPEID TEXT,"
    +"VEHICLECOLOR TEXT,"
    +"ISAC INTEGER NOT NULL,"
    +"TAXICENTREID INTEGER NOT NULL)";
  }

  @Override
  public String dropSql() {
    return "DROP TABLE IF EXISTS Vehicle";
  }
  
  @Override
  public String upgradeSql(int oldVersion, int newVersion) {
    // Null is returned for every version pair.
    return null;
  }

  @SuppressWarnings("deprecation")
  @Override
  public String[] getRowValues(Cursor c) {
    // One slot per column, 11 in all, with slot i matching Columns.values()[i].
    String[] values = new String[getColumns().length];
    // Defaults come from a freshly built Vehicle on each call. getColumnIndex returns -1 for a
    // column the cursor lacks, so a projection without VEHICLECOLOR gets values[8] from the
    // default object.
    String[] defaultValues = getDefaultValues();
    int colIdx;
    colIdx = c.getColumnIndex("_id");
    values[0] = colIdx < 0 ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(c, colIdx));
    colIdx = c.getColumnIndex("VEHICLEID");
    values[1] = colIdx < 0 ? defaultValues[1] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
    colIdx = c.getColumnIndex("VEHICLENO");
    values[2] = colIdx < 0 ? defaultValues[2] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
    colIdx = c.getColumnIndex("STATUS");
    values[3] = colIdx < 0 ? defaultValues[3] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
    colIdx = c.getColumnIndex("VEHICLEMAKE");
    values[4] = colIdx < 0 ? defaultValues[4] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
    colIdx = c.getColumnIndex("VEHIVLEMODEL");
    values[5] = colIdx < 0 ? defaultValues[5] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
    colIdx = c.getColumnIndex("MANUFACTURINGDATE");
    values[6] = colIdx < 0 ? defaultValues[6] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
    colIdx = c.getColumnIndex("VEHICLETYPEID");
    values[7] = colIdx < 0 ? defaultValues[7] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
    colIdx = c.getColumnIndex("VEHICLECOLOR");
    values[8] = colIdx < 0 ? defaultValues[8] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
    colIdx = c.getColumnIndex("ISAC");
    // ISAC is read as its stored integer and passed to BooleanConverter, so the string has the
    // form that bindRowValues later parses with BooleanConverter.fromString.
    values[9] = colIdx < 0 ? defaultValues[9] : BooleanConverter.GET.toString(getIntOrNull(c, colIdx));
    colIdx = c.getColumnIndex("TAXICENTREID");
    // TAXICENTREID is read as a long while VEHICLEID is read as an int, matching the converters
    // used for each in getDefaultValues.
    values[10] = colIdx < 0 ? defaultValues[10] : LongConverter.GET.toString(getLongOrNull(c, colIdx));
    return values;
  }

  @Override
  public void bindRowValues(DatabaseUtils.InsertHelper insHelper, String[] rowValues) {
    // Insert parameters are 1-based, so rowValues[i] binds to parameter i+1. A null string binds
    // SQL NULL.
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
      insHelper.bind(3, StringConverter.GET.fromString(rowValues[2]));
    }
    if (rowValues[3] == null) {
      insHelper.bindNull(4);
    } else {
      insHelper.bind(4, IntegerConverter.GET.fromString(rowValues[3]));
    }
    if (rowValues[4] == null) {
      insHelper.bindNull(5);
    } else {
      insHelper.bind(5, StringConverter.GET.fromString(rowValues[4]));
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
      insHelper.bind(9, StringConverter.GET.fromString(rowValues[8]));
    }
    if (rowValues[9] == null) {
      insHelper.bindNull(10);
    } else {
      // This parses the boolean string produced by getRowValues and getDefaultValues, completing
      // the round trip for ISAC.
      insHelper.bind(10, BooleanConverter.GET.fromString(rowValues[9]));
    }
    if (rowValues[10] == null) {
      insHelper.bindNull(11);
    } else {
      insHelper.bind(11, LongConverter.GET.fromString(rowValues[10]));
    }
  }

  @Override
  public String[] getDefaultValues() {
    String[] values = new String[getColumns().length];
    // Each getter goes through toSql and then toString, so these strings have the same format as
    // those built from a cursor in getRowValues.
    Vehicle defaultObj = new Vehicle();
    values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getId()));
    values[1] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getVehicleId()));
    values[2] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getVehicleNo()));
    values[3] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getStatus()));
    values[4] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getVehicleMake()));
    values[5] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getVehivleModel()));
    values[6] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getManufacturingDate()));
    values[7] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getVehicleTypeId()));
    values[8] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getVehicleColor()));
    values[9] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultObj.isIsAC()));
    values[10] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getTaxiCentreId()));
    return values;
  }

  @Override
  public Vehicle newInstance(Cursor c) {
    Vehicle obj = new Vehicle();
    // Values are read by position, not by name, so the cursor must hold all 11 columns in Columns
    // order, as a full-table query does. A narrower projection would put values in the wrong
    // fields.
    obj.setId(c.getLong(0));
    obj.setVehicleId(c.getInt(1));
    obj.setVehicleNo(c.getString(2));
    obj.setStatus(c.getInt(3));
    obj.setVehicleMake(c.getString(4));
    obj.setVehivleModel(c.getString(5));
    obj.setManufacturingDate(c.getString(6));
    obj.setVehicleTypeId(c.getString(7));
    obj.setVehicleColor(c.getString(8));
    // Only a stored 1 yields true; 0, 2 or any other integer yields false.
    obj.setIsAC(c.getInt(9) == 1);
    obj.setTaxiCentreId(c.getLong(10));
    return obj;
  }

  @Override
  public ContentValues getEditableValues(Vehicle obj) {
    ContentValues cv = new ContentValues();
    // Values are keyed by column name, so their order here does not matter.
    cv.put("_id",  obj.getId());
    cv.put("VEHICLEID",  obj.getVehicleId());
    cv.put("VEHICLENO",  obj.getVehicleNo());
    cv.put("STATUS",  obj.getStatus());
    cv.put("VEHICLEMAKE",  obj.getVehicleMake());
    cv.put("VEHIVLEMODEL",  obj.getVehivleModel());
    cv.put("MANUFACTURINGDATE",  obj.getManufacturingDate());
    cv.put("VEHICLETYPEID",  obj.getVehicleTypeId());
    cv.put("VEHICLECOLOR",  obj.getVehicleColor());
    // ISAC is written as 1 or 0, which is the encoding newInstance tests with == 1.
    cv.put("ISAC", obj.isIsAC() ? 1 : 0);
    cv.put("TAXICENTREID",  obj.getTaxiCentreId());
    return cv;
  }

  @Override
  public Query buildFilter(Query filter, Vehicle obj) {
    // A field whose value equals the fresh object's is treated as unset and skipped, so a search
    // for a value that happens to equal the default cannot be expressed. Each differing field adds
    // one eq condition to the chain.
    Vehicle defaultObj = new Vehicle();
    if (obj.getId() != defaultObj.getId()) {
      filter = filter.eq(Columns._id, LongConverter.GET.toSql(obj.getId()));
    }
    if (obj.getVehicleId() != defaultObj.getVehicleId()) {
      filter = filter.eq(Columns.VEHICLEID, IntegerConverter.GET.toSql(obj.getVehicleId()));
    }
    if (obj.getVehicleNo() != defaultObj.getVehicleNo()) {
      filter = filter.eq(Columns.VEHICLENO, StringConverter.GET.toSql(obj.getVehicleNo()));
    }
    if (obj.getStatus() != defaultObj.getStatus()) {
      filter = filter.eq(Columns.STATUS, IntegerConverter.GET.toSql(obj.getStatus()));
    }
    if (obj.getVehicleMake() != defaultObj.getVehicleMake()) {
      filter = filter.eq(Columns.VEHICLEMAKE, StringConverter.GET.toSql(obj.getVehicleMake()));
    }
    if (obj.getVehivleModel() != defaultObj.getVehivleModel()) {
      filter = filter.eq(Columns.VEHIVLEMODEL, StringConverter.GET.toSql(obj.getVehivleModel()));
    }
    if (obj.getManufacturingDate() != defaultObj.getManufacturingDate()) {
      filter = filter.eq(Columns.MANUFACTURINGDATE, StringConverter.GET.toSql(obj.getManufacturingDate()));
    }
    if (obj.getVehicleTypeId() != defaultObj.getVehicleTypeId()) {
      filter = filter.eq(Columns.VEHICLETYPEID, StringConverter.GET.toSql(obj.getVehicleTypeId()));
    }
    if (obj.getVehicleColor() != defaultObj.getVehicleColor()) {
      filter = filter.eq(Columns.VEHICLECOLOR, StringConverter.GET.toSql(obj.getVehicleColor()));
    }
    // A boolean can take only two values, so only the one that differs from the default can ever
    // become a condition.
    if (obj.isIsAC() != defaultObj.isIsAC()) {
      filter = filter.eq(Columns.ISAC, BooleanConverter.GET.toSql(obj.isIsAC()));
    }
    if (obj.getTaxiCentreId() != defaultObj.getTaxiCentreId()) {
      filter = filter.eq(Columns.TAXICENTREID, LongConverter.GET.toSql(obj.getTaxiCentreId()));
    }
    // If no field differs from the default, the incoming filter is returned unchanged.
    return filter;
  }

}
