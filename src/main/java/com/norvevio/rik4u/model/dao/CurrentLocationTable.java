/*
 * Storm table mapping for CurrentLocation, with four columns: _id, LATITUDE, LONGITUDE and USERID.
 * The Columns enum order is the positional contract: getRowValues and getDefaultValues fill
 * indexes 0 to 3, bindRowValues binds positions 1 to 4, and newInstance reads cursor columns 0 to
 * 3. Reordering the enum or the CREATE statement breaks all of these together.
 */
package com.norvevio.rik4u.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.norvevio.rik4u.model.CurrentLocation;
import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.DoubleConverter;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;

public class CurrentLocationTable extends TableHelper<CurrentLocation> {

	/**
	 * Declaration order fixes each column's array index and cursor position used below.
	 */
	public enum Columns implements com.turbomanage.storm.TableHelper.Column {
	
		_id,
		LATITUDE,
		LONGITUDE,
		USERID;
	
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
		return "CurrentLocation";
	}
	
	@Override
	public com.turbomanage.storm.TableHelper.Column[] getColumns() {
		return Columns.values();
	}
	
	@Override
	public long getId(CurrentLocation obj) {
		return obj.getId();
	}
	
	@Override
	public void setId(CurrentLocation obj, long id) {
		obj.setId(id);
	}
	
	@Override
	public com.turbomanage.storm.TableHelper.Column getIdCol() {
		return Columns._id;
	}
	
	@Override
	public String createSql() {
		return "CREATE TABLE IF NOT EXISTS CurrentLocation" +
				"(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
				"LATITUDE REAL NOT NULL," +
				"LONGITUDE REAL NOT NULL," +
				"USERID INTEGER NOT NULL)";
	}
	
	@Override
	public String dropSql() {
		return "DROP TABLE IF EXISTS CurrentLocation";
	}
	
	/**
	 * Returns null, so there is no upgrade statement for this table.
	 */
	@Override
	public String upgradeSql(int oldVersion, int newVersion) {
		return null;
	}
	
	/**
	 * Reads columns by name. Any column missing from the cursor falls back to the value from a new
	 * CurrentLocation, so partial projections still produce four entries.
	 */
	@Override
	public String[] getRowValues(Cursor c) {
		final String[] values = new String[getColumns().length];
		final String[] defaultValues = getDefaultValues();
		
		int colIdx = c.getColumnIndex("_id");
		values[0] = 
		(colIdx < 0) ? defaultValues[0] :
		LongConverter.GET.toString(getLongOrNull(c, colIdx));

		colIdx = c.getColumnIndex("LATITUDE");
		values[1] = 
		(colIdx < 0) ? defaultValues[1] :
		DoubleConverter.GET.toString(getDoubleOrNull(c, colIdx));

		colIdx = c.getColumnIndex("LONGITUDE");
		values[2] = 
		(colIdx < 0) ? defaultValues[2] :
		DoubleConverter.GET.toString(getDoubleOrNull(c, colIdx));

		colIdx = c.getColumnIndex("USERID");
		values[3] = 
		(colIdx < 0) ? defaultValues[3] :
		IntegerConverter.GET.toString(getIntOrNull(c, colIdx));

		return values;
	}
	
	/**
	 * InsertHelper positions start at 1, so rowValues[0] binds to position 1, rowValues[3] to
	 * position 4, and a null string binds SQL NULL.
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
			insHelper.bind(2, DoubleConverter.GET.fromString(rowValues[1]));
		}
		if (rowValues[2] == null) {
			insHelper.bindNull(3);
		} else {
			insHelper.bind(3, DoubleConverter.GET.fromString(rowValues[2]));
		}
		if (rowValues[3] == null) {
			insHelper.bindNull(4);
		} else {
			insHelper.bind(4, IntegerConverter.GET.fromString(rowValues[3]));
		}
	}

	/**
	 * Defaults come from whatever a no-argument CurrentLocation holds, converted to strings in
	 * column order.
	 */
	@Override
	public String[] getDefaultValues() {
		final String[] values = new String[getColumns().length];
		
		CurrentLocation defaultObj = new CurrentLocation();
		values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getId()));
		values[1] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(defaultObj.getLatitude()));
		values[2] = DoubleConverter.GET.toString(DoubleConverter.GET.toSql(defaultObj.getLongitude()));
		values[3] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getUserID()));
		
		return values;
	}

	/**
	 * Reads by position, not name, so the cursor must return all four columns in Columns order.
	 */
	@Override
	public CurrentLocation newInstance(Cursor c) {
		final CurrentLocation obj = new CurrentLocation();

		obj.setId(c.getLong(0));
		obj.setLatitude(c.getDouble(1));
		obj.setLongitude(c.getDouble(2));
		obj.setUserID(c.getInt(3));
		
		return obj;
	}

	/**
	 * Includes _id, so the row's id is part of the written values.
	 */
	@Override
	public ContentValues getEditableValues(CurrentLocation obj) {
		final ContentValues cv = new ContentValues();

		cv.put("_id", obj.getId());
		cv.put("LATITUDE", obj.getLatitude());
		cv.put("LONGITUDE", obj.getLongitude());
		cv.put("USERID", obj.getUserID());
		
		return cv;
	}
	
	/**
	 * Adds an equality test only for fields that differ from a new CurrentLocation. For example,
	 * an object whose userID alone differs yields just USERID = that value, and a field left at
	 * its default cannot be used as a filter.
	 */
	@Override
	public Query buildFilter(Query filter, CurrentLocation obj) {
		final CurrentLocation defaultObj = new CurrentLocation();

		if (obj.getId() != defaultObj.getId()) {
			filter = filter.eq(Columns._id, LongConverter.GET.toSql(obj.getId()));
		}
		if (obj.getLatitude() != defaultObj.getLatitude()) {
			filter = filter.eq(Columns.LATITUDE, DoubleConverter.GET.toSql(obj.getLatitude()));
		}
		if (obj.getLongitude() != defaultObj.getLongitude()) {
			filter = filter.eq(Columns.LONGITUDE, DoubleConverter.GET.toSql(obj.getLongitude()));
		}
		if (obj.getUserID() != defaultObj.getUserID()) {
			filter = filter.eq(Columns.USERID, IntegerConverter.GET.toSql(obj.getUserID()));
		}
		
		return filter;
	}
}
