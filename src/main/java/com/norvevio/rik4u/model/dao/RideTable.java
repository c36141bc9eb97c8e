/*
 * Maps Ride objects to and from rows of a SQLite table named Ride, with one column per Ride
 * property plus an autoincrement _id key. The column order set in createSql is repeated by the
 * Columns enum and by the fixed positions 0 to 16 used when reading, binding and defaulting
 * values, so a column added or moved must be changed in all of them together. Row values move as
 * strings: getRowValues turns a cursor row into strings and bindRowValues converts such strings
 * back into typed insert bindings. buildFilter turns a sample Ride into equality conditions, and
 * getEditableValues and newInstance convert whole objects for writing and reading.
 */
package com.norvevio.rik4u.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.norvevio.rik4u.model.Ride;
import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.DoubleConverter;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

public class RideTable extends TableHelper<Ride> {

  /**
   * Must stay equal to the table name used in createSql and dropSql.
   */
  public String getTableName() {
    return "Ride";
  }

  /**
   * The enum's declaration order gives the array length of seventeen that getRowValues and
   * getDefaultValues use to size their arrays.
   */
  public Column[] getColumns() {
    return Columns.values();
  }


  public long getId(Ride obj) {
    return obj.getId();
  }

  public void setId(Ride obj, long id) {
    obj.setId(id);
  }

  /**
   * The _id column is the AUTOINCREMENT primary key that getId and setId read and write on the
   * Ride.
   */
  public Column getIdCol() {
    return Columns._id;
  }
  /**
   * Integers and booleans are stored as INTEGER, doubles as REAL and strings as TEXT. Only the
   * TEXT columns accept NULL, so a numeric or boolean slot bound as null by bindRowValues makes
   * that insert fail its NOT NULL constraint.
   */
  public String createSql() {
    return "CREATE TABLE IF NOT EXISTS Ride(" +
            "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "RIDEID INTEGER NOT NULL," +
            "STATUS INTEGER NOT NULL," +
            "ACTIVE INTEGER NOT NULL," +
            "PASSENGERID INTEGER NOT NULL," +
            "DISTANCETRAVELLED REAL NOT NULL," +
            "FARECOLLECTED REAL NOT NULL," +
            "STARTPOINT TEXT," +
            "ENDPOINT TEXT," +
            "STARTPOINTLATITUDE REAL NOT NULL," +
            "STARTPOINTLONGITUDE REAL NOT NULL," +
            "ENDPOINTLATITUDE REAL NOT NULL," +
            "ENDPOINTLONGITUDE REAL NOT NULL," +
            "TIMETAKEN TEXT," +
            "REMARKS TEXT," +
            "CREATEDTIME TEXT," +
            "LASTUPDATEDTIME TEXT)";
  }

  public String dropSql() {
    return "DROP TABLE IF EXISTS Ride";
  }

  public String upgradeSql(int oldVersion, int newVersion) {
    // Override this to provide SQL required to migrate an older version of the schema
    // to the newest version.
    return null;
  }

  /**
   * Each constant's name is exactly a column name and its ordinal is the column's position in
   * createSql. asc and desc build ORDER BY fragments from that name, for example STATUS DESC.
   */
  public static enum Columns implements TableHelper.Column {
    _id,
    RIDEID,
    STATUS,
    ACTIVE,
    PASSENGERID,
    DISTANCETRAVELLED,
    FARECOLLECTED,
    STARTPOINT,
    ENDPOINT,
    STARTPOINTLATITUDE,
    STARTPOINTLONGITUDE,
    ENDPOINTLATITUDE,
    ENDPOINTLONGITUDE,
    TIMETAKEN,
    REMARKS,
    CREATEDTIME,
    LASTUPDATEDTIME;
    @Override
    public String asc() {
      return name() + " ASC";
    }
    @Override
    public String desc() {
      return name() + " DESC";
    }
  }

  /**
   * Looks columns up by name rather than position, so the cursor may hold fewer columns or hold
   * them in another order. For any column the cursor lacks, getColumnIndex gives -1 and that slot
   * takes the value from getDefaultValues. For example, a cursor with only _id and STATUS fills
   * values[0] and values[2] from the row and the other fifteen slots from a new Ride.
   */
  public String[] getRowValues(Cursor c) {
    String[] values = new String[getColumns().length];
    // Defaults are computed once per call, before any column is read, and cost one new Ride.
    String[] defaultValues = getDefaultValues();
    int colIdx;

    colIdx = c.getColumnIndex("_id");
    values[0] = colIdx < 0 ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(c, colIdx));
    colIdx = c.getColumnIndex("RIDEID");
    values[1] = colIdx < 0 ? defaultValues[1] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
    colIdx = c.getColumnIndex("STATUS");
    values[2] = colIdx < 0 ? defaultValues[2] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
    colIdx = c.getColumnIndex("ACTIVE");
    // ACTIVE is stored as an integer, so it is read with getIntOrNull and then turned into its
    // string form by BooleanConverter.
    values[3] = colIdx < 0 ? defaultValues[3] : BooleanConverter.GET.toString(getIntOrNull(c, colIdx));
    colIdx = c.getColumnIndex("PASSENGERID");
    values[4] = colIdx < 0 ? defaultValues[4] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
    colIdx = c.getColumnIndex("DISTANCETRAVELLED");
    values[5] = colIdx < 0 ? defaultValues[5] : DoubleConverter.GET.toString(getDoubleOrNull(c, colIdx));
    colIdx = c.getColumnIndex("FARECOLLECTED");
    values[6] = colIdx < 0 ? defaultValues[6] : DoubleConverter.GET.toString(getDoubleOrNull(c, colIdx));
    colIdx = c.getColumnIndex("STARTPOINT");
    values[7] = colIdx < 0 ? defaultValues[7] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
    colIdx = c.getColumnIndex("ENDPOINT");
    values[8] = colIdx < 0 ? defaultValues[8] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
    colIdx = c.getColumnIndex("STARTPOINTLATITUDE");
    values[9] = colIdx < 0 ? defaultValues[9] : DoubleConverter.GET.toString(getDoubleOrNull(c, colIdx));
    colIdx = c.getColumnIndex("STARTPOINTLONGITUDE");
    values[10] = colIdx < 0 ? defaultValues[10] : DoubleConverter.GET.toString(getDoubleOrNull(c, colIdx));
    colIdx = c.getColumnIndex("ENDPOINTLATITUDE");
    values[11] = colIdx < 0 ? defaultValues[11] : DoubleConverter.GET.toString(getDoubleOrNull(c, colIdx));
    colIdx = c.getColumnIndex("ENDPOINTLONGITUDE");
    values[12] = colIdx < 0 ? defaultValues[12] : DoubleConverter.GET.toString(getDoubleOrNull(c, colIdx));
    colIdx = c.getColumnIndex("TIMETAKEN");
    values[13] = colIdx < 0 ? defaultValues[13] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
    colIdx = c.getColumnIndex("REMARKS");
    values[14] = colIdx < 0 ? defaultValues[14] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
    colIdx = c.getColumnIndex("CREATEDTIME");
    values[15] = colIdx < 0 ? defaultValues[15] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
    colIdx = c.getColumnIndex("LASTUPDATEDTIME");
    values[16] = colIdx < 0 ? defaultValues[16] : StringConverter.GET.toString(getStringOrNull(c, colIdx));

    return values;
  }

  /**
   * Expects rowValues in the slot order produced by getRowValues. A null slot binds SQL NULL; any
   * other slot is parsed back to the column's type with the same converter that produced the
   * string.
   */
  public void bindRowValues(DatabaseUtils.InsertHelper insHelper, String[] rowValues) {
    // InsertHelper.bind takes a 1-based column index,
    // that's why the column indices here are 1-based.
    if (rowValues[0] == null) {
      insHelper.bindNull(1);
    } else {
      insHelper.bind(1, LongConverter.GET.fromString(rowValues[0]).longValue());
    }
    if (rowValues[1] == null) {
      insHelper.bindNull(2);
    } else {
      insHelper.bind(2, IntegerConverter.GET.fromString(rowValues[1]).intValue());
    }
    if (rowValues[2] == null) {
      insHelper.bindNull(3);
    } else {
      insHelper.bind(3, IntegerConverter.GET.fromString(rowValues[2]).intValue());
    }
    if (rowValues[3] == null) {
      insHelper.bindNull(4);
    } else {
      // BooleanConverter turns the ACTIVE string back into the integer that the INTEGER column
      // holds.
      insHelper.bind(4, BooleanConverter.GET.fromString(rowValues[3]).intValue());
    }
    if (rowValues[4] == null) {
      insHelper.bindNull(5);
    } else {
      insHelper.bind(5, IntegerConverter.GET.fromString(rowValues[4]).intValue());
    }
    if (rowValues[5] == null) {
      insHelper.bindNull(6);
    } else {
      insHelper.bind(6, DoubleConverter.GET.fromString(rowValues[5]).doubleValue());
    }
    if (rowValues[6] == null) {
      insHelper.bindNull(7);
    } else {
      insHelper.bind(7, DoubleConverter.GET.fromString(rowValues[6]).doubleValue());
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
      insHelper.bind(10, DoubleConverter.GET.fromString(rowValues[9]).doubleValue());
    }
    if (rowValues[10] == null) {
      insHelper.bindNull(11);
    } else {
      insHelper.bind(11, DoubleConverter.GET.fromString(rowValues[10]).doubleValue());
    }
    if (rowValues[11] == null) {
      insHelper.bindNull(12);
    } else {
      insHelper.bind(12, DoubleConverter.GET.fromString(rowValues[11]).doubleValue());
    }
    if (rowValues[12] == null) {
      insHelper.bindNull(13);
    } else {
      insHelper.bind(13, DoubleConverter.GET.fromString(rowValues[12]).doubleValue());
    }
    if (rowValues[13] == null) {
      insHelper.bindNull(14);
    } else {
      insHelper.bind(14, StringConverter.GET.fromString(rowValues[13]));
    }
    if (rowValues[14] == null) {
      insHelper.bindNull(15);
    } else {
      insHelper.bind(15, StringConverter.GET.fromString(rowValues[14]));
    }
    if (rowValues[15] == null) {
      insHelper.bindNull(16);
    } else {
      insHelper.bind(16, StringConverter.GET.fromString(rowValues[15]));
    }
    if (rowValues[16] == null) {
      insHelper.bindNull(17);
    } else {
      insHelper.bind(17, StringConverter.GET.fromString(rowValues[16]));
    }
  }

  /**
   * Defaults come from the field values of a newly constructed Ride. Each one goes through toSql
   * and then toString, so it has the same string form that getRowValues gives for a value read
   * from a cursor.
   */
  public String[] getDefaultValues() {
    String[] values = new String[getColumns().length];
    Ride defaultObj = new Ride();
    values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getId()));
    values[1] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getRideId()));
    values[2] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getStatus()));
    values[3] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultObj.isActive()));
    values[4] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getPassengerId()));
    values[5] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(defaultObj.getDistanceTravelled()));
    values[6] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(defaultObj.getFareCollected()));
    values[7] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getStartPoint()));
    values[8] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getEndPoint()));
    values[9] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(defaultObj.getStartPointLatitude()));
    values[10] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(defaultObj.getStartPointLongitude()));
    values[11] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(defaultObj.getEndPointLatitude()));
    values[12] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(defaultObj.getEndPointLongitude()));
    values[13] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getTimeTaken()));
    values[14] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getRemarks()));
    values[15] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getCreatedTime()));
    values[16] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getLastUpdatedTime()));

    return values;
  }

  /**
   * Unlike getRowValues, reads by fixed position, so the cursor must hold all seventeen columns in
   * createSql order, as a SELECT * on this table does.
   */
  public Ride newInstance(Cursor c) {
    Ride obj = new Ride();


    obj.setId(c.getLong(0));
    obj.setRideId(c.getInt(1));
    obj.setStatus(c.getInt(2));
    // Only a stored value of exactly 1 gives true; 0 or any other integer gives false. This
    // matches the 1 or 0 written by getEditableValues.
    obj.setActive(c.getInt(3) == 1);
    obj.setPassengerId(c.getInt(4));
    obj.setDistanceTravelled(c.getDouble(5));
    obj.setFareCollected(c.getDouble(6));
    obj.setStartPoint(c.getString(7));
    obj.setEndPoint(c.getString(8));
    obj.setStartPointLatitude(c.getDouble(9));
    obj.setStartPointLongitude(c.getDouble(10));
    obj.setEndPointLatitude(c.getDouble(11));
    obj.setEndPointLongitude(c.getDouble(12));
    obj.setTimeTaken(c.getString(13));
    obj.setRemarks(c.getString(14));
    obj.setCreatedTime(c.getString(15));
    obj.setLastUpdatedTime(c.getString(16));

    return obj;
  }

  /**
   * Includes _id, so the values written carry the Ride's current id along with every other
   * property.
   */
  public ContentValues getEditableValues(Ride obj) {
    ContentValues cv = new ContentValues();

    cv.put("_id", obj.getId());
    cv.put("RIDEID", obj.getRideId());
    cv.put("STATUS", obj.getStatus());
    // Stores true as 1 and false as 0, the two values newInstance reads back.
    cv.put("ACTIVE", obj.isActive() ? 1 : 0);
    cv.put("PASSENGERID", obj.getPassengerId());
    cv.put("DISTANCETRAVELLED", obj.getDistanceTravelled());
    cv.put("FARECOLLECTED", obj.getFareCollected());
    cv.put("STARTPOINT", obj.getStartPoint());
    cv.put("ENDPOINT", obj.getEndPoint());
    cv.put("STARTPOINTLATITUDE", obj.getStartPointLatitude());
    cv.put("STARTPOINTLONGITUDE", obj.getStartPointLongitude());
    cv.put("ENDPOINTLATITUDE", obj.getEndPointLatitude());
    cv.put("ENDPOINTLONGITUDE", obj.getEndPointLongitude());
    cv.put("TIMETAKEN", obj.getTimeTaken());
    cv.put("REMARKS", obj.getRemarks());
    cv.put("CREATEDTIME", obj.getCreatedTime());
    cv.put("LASTUPDATEDTIME", obj.getLastUpdatedTime());

    return cv;
  }

  /**
   * Query by example: each property of obj that differs from the same property of a new Ride adds
   * an equality condition, and a property left at its default adds none. A property therefore
   * cannot be filtered for its default value. For instance, a sample that differs from a new Ride
   * only in STATUS, with status 2, yields the single condition STATUS = 2. The String properties
   * are compared with != as references, not by content.
   */
  public Query buildFilter(Query filter, Ride obj) {
    Ride defaultObj = new Ride();
    // The id takes part like any other property, so a sample whose id equals the default id is not
    // filtered by _id.
    if (obj.getId() != defaultObj.getId()) {
      filter = filter.eq(Columns._id, LongConverter.GET.toSql(obj.getId()));
    }
    if (obj.getRideId() != defaultObj.getRideId()) {
      filter = filter.eq(Columns.RIDEID, IntegerConverter.GET.toSql(obj.getRideId()));
    }
    if (obj.getStatus() != defaultObj.getStatus()) {
      filter = filter.eq(Columns.STATUS, IntegerConverter.GET.toSql(obj.getStatus()));
    }
    if (obj.isActive() != defaultObj.isActive()) {
      filter = filter.eq(Columns.ACTIVE, BooleanConverter.GET.toSql(obj.isActive()));
    }
    if (obj.getPassengerId() != defaultObj.getPassengerId()) {
      filter = filter.eq(Columns.PASSENGERID, IntegerConverter.GET.toSql(obj.getPassengerId()));
    }
    if (obj.getDistanceTravelled() != defaultObj.getDistanceTravelled()) {
      filter = filter.eq(Columns.DISTANCETRAVELLED, DoubleConverter.GET.toSql(obj.getDistanceTravelled()));
    }
    if (obj.getFareCollected() != defaultObj.getFareCollected()) {
      filter = filter.eq(Columns.FARECOLLECTED, DoubleConverter.GET.toSql(obj.getFareCollected()));
    }
    // Reference comparison: a condition is added whenever the sample holds a different String
    // object than the default, even one with equal text.
    if (obj.getStartPoint() != defaultObj.getStartPoint()) {
      filter = filter.eq(Columns.STARTPOINT, StringConverter.GET.toSql(obj.getStartPoint()));
    }
    if (obj.getEndPoint() != defaultObj.getEndPoint()) {
      filter = filter.eq(Columns.ENDPOINT, StringConverter.GET.toSql(obj.getEndPoint()));
    }
    if (obj.getStartPointLatitude() != defaultObj.getStartPointLatitude()) {
      filter = filter.eq(Columns.STARTPOINTLATITUDE, DoubleConverter.GET.toSql(obj.getStartPointLatitude()));
    }
    if (obj.getStartPointLongitude() != defaultObj.getStartPointLongitude()) {
      filter = filter.eq(Columns.STARTPOINTLONGITUDE, DoubleConverter.GET.toSql(obj.getStartPointLongitude()));
    }
    if (obj.getEndPointLatitude() != defaultObj.getEndPointLatitude()) {
      filter = filter.eq(Columns.ENDPOINTLATITUDE, DoubleConverter.GET.toSql(obj.getEndPointLatitude()));
    }
    if (obj.getEndPointLongitude() != defaultObj.getEndPointLongitude()) {
      filter = filter.eq(Columns.ENDPOINTLONGITUDE, DoubleConverter.GET.toSql(obj.getEndPointLongitude()));
    }
    if (obj.getTimeTaken() != defaultObj.getTimeTaken()) {
      filter = filter.eq(Columns.TIMETAKEN, StringConverter.GET.toSql(obj.getTimeTaken()));
    }
    if (obj.getRemarks() != defaultObj.getRemarks()) {
      filter = filter.eq(Columns.REMARKS, StringConverter.GET.toSql(obj.getRemarks()));
    }
    if (obj.getCreatedTime() != defaultObj.getCreatedTime()) {
      filter = filter.eq(Columns.CREATEDTIME, StringConverter.GET.toSql(obj.getCreatedTime()));
    }
    if (obj.getLastUpdatedTime() != defaultObj.getLastUpdatedTime()) {
      filter = filter.eq(Columns.LASTUPDATEDTIME, StringConverter.GET.toSql(obj.getLastUpdatedTime()));
    }

    // The Query returned by each eq call is kept and the next condition is added to it, so every
    // condition added above is part of the returned filter.
    return filter;
  }
}
