/*
 * Maps Driver objects to and from the SQLite table "Driver" for the Storm DAO layer. The Columns
 * enum fixes the column order, and every other method relies on it. createSql builds the table in
 * that order, and bindRowValues and newInstance read or bind by position in that order.
 * getRowValues looks columns up by name and falls back to getDefaultValues, which takes its values
 * from a newly constructed Driver. getEditableValues and buildFilter turn one Driver into a set of
 * column values or a query condition.
 */
package com.norvevio.rik4u.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.norvevio.rik4u.model.Driver;
import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

/**
 * Table support for {@link com.norvevio.rik4u.model.Driver}
 */
public class DriverTable extends TableHelper<Driver> {

	/**
	 * Declaration order is the column order. getColumns sizes arrays from it, and the indexes in
	 * getRowValues, bindRowValues and newInstance follow it, so reordering constants requires the
	 * same change in createSql and all three methods.
	 */
	public enum Columns implements Column {
		_id,
		DRIVERID,
		ACTIVE,
		RATING,
		STATUS,
		USERID,
		VEHICLEID,
		VEHICLENO,
		AC;

		/**
		 * Builds an ordering fragment such as "RATING ASC" from the constant's name, which is also
		 * the SQL column name.
		 */
		@Override
		public String asc() {
			return name() + " ASC";
		}

		@Override
		public String desc() {
			return name() + " DESC";
		}

	}

	@Override
	public String getTableName() {
		return "Driver";
	}

	@Override
	public Column[] getColumns() {
		return Columns.values();
	}

	@Override
	public long getId(Driver obj) {
		return obj.getId();
	}

	@Override
	public void setId(Driver obj, long id) {
		obj.setId(id);
	}

	/**
	 * _id is the column declared INTEGER PRIMARY KEY AUTOINCREMENT in createSql.
	 */
	@Override
	public Column getIdCol() {
		return Columns._id;
	}

	@Override
	public String createSql() {
		// Columns appear in enum order. IF NOT EXISTS makes a repeated call leave an existing
		// table untouched. VEHICLENO is the only column without NOT NULL.
		return "CREATE TABLE IF NOT EXISTS Driver"
		+"("
		+"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
+","+"DRIVERID INTEGER NOT NULL"
+","+"ACTIVE INTEGER NOT NULL"
+","+"RATING INTEGER NOT NULL"
+","+"STATUS INTEGER NOT NULL"
+","+"USERID INTEGER NOT NULL"
+","+"VEHICLEID INTEGER NOT NULL"
+","+"VEHICLENO TEXT"
+","+"AC INTEGER NOT NULL"
			+")";
	}

	@Override
	public String dropSql() {
		// IF EXISTS makes this a no-op when the table is absent.
		return "DROP TABLE IF EXISTS Driver";
	}

	@Override
	public String upgradeSql(int oldVersion, int newVersion) {
		return null;
	}

	@Override
	public String[] getRowValues(Cursor c) {
		// Looks each column up by name, so a cursor with missing or reordered columns still works.
		// A column the cursor lacks (index below 0) takes the value a new Driver holds.
		String[] values = new String[getColumns().length];
		// Builds a fresh default Driver on every call, once for the whole row.
		String[] defaultValues = getDefaultValues();
		int colIdx;
		colIdx = c.getColumnIndex("_id");
		values[0] = colIdx < 0 ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(c, colIdx));
		colIdx = c.getColumnIndex("DRIVERID");
		values[1] = colIdx < 0 ? defaultValues[1] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
		colIdx = c.getColumnIndex("ACTIVE");
		// ACTIVE and AC are stored as integers but formatted through the boolean converter.
		values[2] = colIdx < 0 ? defaultValues[2] : BooleanConverter.GET.toString(getIntOrNull(c, colIdx));
		colIdx = c.getColumnIndex("RATING");
		values[3] = colIdx < 0 ? defaultValues[3] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
		colIdx = c.getColumnIndex("STATUS");
		values[4] = colIdx < 0 ? defaultValues[4] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
		colIdx = c.getColumnIndex("USERID");
		values[5] = colIdx < 0 ? defaultValues[5] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
		colIdx = c.getColumnIndex("VEHICLEID");
		values[6] = colIdx < 0 ? defaultValues[6] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
		colIdx = c.getColumnIndex("VEHICLENO");
		values[7] = colIdx < 0 ? defaultValues[7] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("AC");
		values[8] = colIdx < 0 ? defaultValues[8] : BooleanConverter.GET.toString(getIntOrNull(c, colIdx));
		return values;
	}

	@Override
	public void bindRowValues(DatabaseUtils.InsertHelper insHelper, String[] rowValues) {
		// InsertHelper positions are 1-based, so rowValues[i] binds to position i+1. A null entry
		// binds SQL NULL, which only VEHICLENO accepts under createSql's constraints.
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
			insHelper.bind(3, BooleanConverter.GET.fromString(rowValues[2]));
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
		if (rowValues[5] == null) {
			insHelper.bindNull(6);
		} else {
			insHelper.bind(6, IntegerConverter.GET.fromString(rowValues[5]));
		}
		if (rowValues[6] == null) {
			insHelper.bindNull(7);
		} else {
			insHelper.bind(7, IntegerConverter.GET.fromString(rowValues[6]));
		}
		if (rowValues[7] == null) {
			insHelper.bindNull(8);
		} else {
			insHelper.bind(8, StringConverter.GET.fromString(rowValues[7]));
		}
		if (rowValues[8] == null) {
			insHelper.bindNull(9);
		} else {
			insHelper.bind(9, BooleanConverter.GET.fromString(rowValues[8]));
		}
	}

	@Override
	public String[] getDefaultValues() {
		// Each entry is a default Driver field run through toSql and then toString, the same form
		// getRowValues produces, so these entries can stand in for absent cursor columns.
		String[] values = new String[getColumns().length];
		Driver defaultObj = new Driver();
		values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getId()));
		values[1] =
				IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getDriverId()));
		values[2] =
				BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultObj.isActive()));
		values[3] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getRating()));
		values[4] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getStatus()));
		values[5] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getUserId()));
		values[6] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getVehicleId()));
		values[7] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getVehicleNo()));
		values[8] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultObj.isAc()));
		return values;
	}

	@Override
	public Driver newInstance(Cursor c) {
		// Reads by position 0 to 8, not by name, so the cursor must hold every column in Columns
		// order. A flag is true only when the stored integer is exactly 1, so a stored 2 reads as
		// false.
		Driver obj = new Driver();
		obj.setId(c.getLong(0));
		obj.setDriverId(c.getInt(1));
		obj.setActive(c.getInt(2) == 1);
		obj.setRating(c.getInt(3));
		obj.setStatus(c.getInt(4));
		obj.setUserId(c.getInt(5));
		obj.setVehicleId(c.getInt(6));
		obj.setVehicleNo(c.getString(7));
		obj.setAc(c.getInt(8) == 1);
		return obj;
	}

	@Override
	public ContentValues getEditableValues(Driver obj) {
		// Flags are written as 1 or 0, matching newInstance's == 1 test. _id is included, so the
		// object's current id is written along with the other fields.
		ContentValues cv = new ContentValues();
		cv.put("_id", obj.getId());
		cv.put("DRIVERID", obj.getDriverId());
		cv.put("ACTIVE", obj.isActive() ? 1 : 0);
		cv.put("RATING", obj.getRating());
		cv.put("STATUS", obj.getStatus());
		cv.put("USERID", obj.getUserId());
		cv.put("VEHICLEID", obj.getVehicleId());
		cv.put("VEHICLENO", obj.getVehicleNo());
		cv.put("AC", obj.isAc() ? 1 : 0);
		return cv;
	}

	@Override
	public Query buildFilter(Query filter, Driver obj) {
		// Adds an equality condition only for fields whose value differs, by the != test, from a
		// new Driver's. A default Driver therefore returns the filter unchanged, and no field can
		// be matched against its own default value. Conditions are chained in column order onto
		// the Query that is returned.
		Driver defaultObj = new Driver();
		if (obj.getId() != defaultObj.getId()) {
			filter = filter.eq(DriverTable.Columns._id,
					LongConverter.GET.toSql(obj.getId()));
		}
		if (obj.getDriverId() != defaultObj.getDriverId()) {
			filter = filter.eq(DriverTable.Columns.DRIVERID,
					IntegerConverter.GET.toSql(obj.getDriverId()));
		}
		if (obj.isActive() != defaultObj.isActive()) {
			filter = filter.eq(DriverTable.Columns.ACTIVE,
					BooleanConverter.GET.toSql(obj.isActive()));
		}
		if (obj.getRating() != defaultObj.getRating()) {
			filter = filter.eq(DriverTable.Columns.RATING,
					IntegerConverter.GET.toSql(obj.getRating()));
		}
		if (obj.getStatus() != defaultObj.getStatus()) {
			filter = filter.eq(DriverTable.Columns.STATUS,
					IntegerConverter.GET.toSql(obj.getStatus()));
		}
		if (obj.getUserId() != defaultObj.getUserId()) {
			filter = filter.eq(DriverTable.Columns.USERID,
					IntegerConverter.GET.toSql(obj.getUserId()));
		}
		if (obj.getVehicleId() != defaultObj.getVehicleId()) {
			filter = filter.eq(DriverTable.Columns.VEHICLEID,
					IntegerConverter.GET.toSql(obj.getVehicleId()));
		}
		if (obj.getVehicleNo() != defaultObj.getVehicleNo()) {
			filter = filter.eq(DriverTable.Columns.VEHICLENO,
					StringConverter.GET.toSql(obj.getVehicleNo()));
		}
		if (obj.isAc() != defaultObj.isAc()) {
			filter = filter.eq(DriverTable.Columns.AC,
					BooleanConverter.GET.toSql(obj.isAc()));
		}
		return filter;
	}
}
