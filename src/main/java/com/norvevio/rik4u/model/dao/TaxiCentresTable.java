/*
 * Maps TaxiCentres entities to a six-column SQLite table for Storm's TableHelper base class. It
 * supplies the create and drop SQL and turns cursor rows into entities or string arrays. It binds
 * those arrays back into an insert, builds ContentValues for writes and builds equality filters
 * from an example entity. Every positional step relies on one column order, fixed by the Columns
 * enum and repeated in createSql, getRowValues, bindRowValues and newInstance, so adding or
 * reordering a column means changing all of them together.
 */
package com.norvevio.rik4u.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.norvevio.rik4u.model.TaxiCentres;
import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

public class TaxiCentresTable extends TableHelper<TaxiCentres> {

	@Override
	public String getTableName() {
		return "TaxiCentres";
	}

	@Override
	public Column[] getColumns() {
		return Columns.values();
	}

	@Override
	public long getId(TaxiCentres entity) {
		return entity.getId();
	}

	@Override
	public void setId(TaxiCentres entity, long id) {
		entity.setId(id);
	}

	@Override
	public Column getIdCol() {
		return Columns._id;
	}

	@Override
	public String createSql() {
		// _id is the autoincrement key, while TAXICENTREID is a separate NOT NULL integer, so an
		// insert must supply it even though all four text columns may be null.
		return "CREATE TABLE IF NOT EXISTS TaxiCentres(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" +
				",TAXICENTREID INTEGER NOT NULL" +
				",CENTRENUMBER TEXT" +
				",CENTRENAME TEXT" +
				",ADDRESS TEXT" +
				",CONTACTNUMBER TEXT" +
				")";
	}

	@Override
	public String dropSql() {
		return "DROP TABLE IF EXISTS TaxiCentres";
	}

	@Override
	public String upgradeSql(int oldVersion, int newVersion) {
		return null;
	}

	@Override
	public String[] getRowValues(Cursor c) {
		String[] rowValues = new String[getColumns().length];
		String[] dvs = getDefaultValues();
		int index;

		index = c.getColumnIndex("_id");
		if (index < 0) {
			rowValues[0] = dvs[0];
		} else {
			rowValues[0] = LongConverter.GET.toString(getLongOrNull(c, index));
		}

		index = c.getColumnIndex("TAXICENTREID");
		if (index < 0) {
			rowValues[1] = dvs[1];
		} else {
			rowValues[1] = LongConverter.GET.toString(getLongOrNull(c, index));
		}

		index = c.getColumnIndex("CENTRENUMBER");
		if (index < 0) {
			rowValues[2] = dvs[2];
		} else {
			rowValues[2] = StringConverter.GET.toString(getStringOrNull(c, index));
		}

		index = c.getColumnIndex("CENTRENAME");
		if (index < 0) {
			rowValues[3] = dvs[3];
		} else {
			rowValues[3] = StringConverter.GET.toString(getStringOrNull(c, index));
		}

		index = c.getColumnIndex("ADDRESS");
		if (index < 0) {
			rowValues[4] = dvs[4];
		} else {
			rowValues[4] = StringConverter.GET.toString(getStringOrNull(c, index));
		}

		index = c.getColumnIndex("CONTACTNUMBER");
		if (index < 0) {
			rowValues[5] = dvs[5];
		} else {
			rowValues[5] = StringConverter.GET.toString(getStringOrNull(c, index));
		}

		return rowValues;
	}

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
			insHelper.bind(2, LongConverter.GET.fromString(rowValues[1]));
		}
		if (rowValues[2] == null) {
			insHelper.bindNull(3);
		} else {
			insHelper.bind(3, StringConverter.GET.fromString(rowValues[2]));
		}
		if (rowValues[3] == null) {
			insHelper.bindNull(4);
		} else {
			insHelper.bind(4, StringConverter.GET.fromString(rowValues[3]));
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
	}

	@Override
	public String[] getDefaultValues() {
		String[] rowValues = new String[getColumns().length];
		TaxiCentres entity = new TaxiCentres();

		rowValues[0] = LongConverter.GET.toString(LongConverter.GET.toSql(entity.getId()));

		rowValues[1] = LongConverter.GET.toString(LongConverter.GET.toSql(entity.getTaxiCentreId()));

		rowValues[2] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getCentreNumber()));

		rowValues[3] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getCentreName()));

		rowValues[4] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getAddress()));

		rowValues[5] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getContactNumber()));

		return rowValues;
	}

	@Override
	public TaxiCentres newInstance(Cursor c) {
		TaxiCentres entity = new TaxiCentres();
		int col = 0;
		entity.setId(c.getLong(col++));
		entity.setTaxiCentreId(c.getLong(col++));
		entity.setCentreNumber(c.getString(col++));
		entity.setCentreName(c.getString(col++));
		entity.setAddress(c.getString(col++));
		entity.setContactNumber(c.getString(col++));
		return entity;
	}

	@Override
	public ContentValues getEditableValues(TaxiCentres entity) {
		ContentValues cv = new ContentValues();
		cv.put("_id", entity.getId());
		cv.put("TAXICENTREID", entity.getTaxiCentreId());
		cv.put("CENTRENUMBER", entity.getCentreNumber());
		cv.put("CENTRENAME", entity.getCentreName());
		cv.put("ADDRESS", entity.getAddress());
		cv.put("CONTACTNUMBER", entity.getContactNumber());
		return cv;
	}

	@Override
	public Query buildFilter(Query filter, TaxiCentres entity) {
		TaxiCentres example = new TaxiCentres();
		// Compare id if not the default
		if (entity.getId() != example.getId()) {
			filter = filter.eq(Columns._id, LongConverter.GET.toSql(entity.getId()));
		}
		if (entity.getTaxiCentreId() != example.getTaxiCentreId()) {
			filter = filter.eq(Columns.TAXICENTREID, LongConverter.GET.toSql(entity.getTaxiCentreId()));
		}
		if (entity.getCentreNumber() != example.getCentreNumber()) {
			filter = filter.eq(Columns.CENTRENUMBER, StringConverter.GET.toSql(entity.getCentreNumber()));
		}
		if (entity.getCentreName() != example.getCentreName()) {
			filter = filter.eq(Columns.CENTRENAME, StringConverter.GET.toSql(entity.getCentreName()));
		}
		if (entity.getAddress() != example.getAddress()) {
			filter = filter.eq(Columns.ADDRESS, StringConverter.GET.toSql(entity.getAddress()));
		}
		if (entity.getContactNumber() != example.getContactNumber()) {
			filter = filter.eq(Columns.CONTACTNUMBER, StringConverter.GET.toSql(entity.getContactNumber()));
		}
		return filter;
	}

	/**
	 * Declaration order defines the column indexes used throughout this class and must match
	 * createSql; asc and desc build ORDER BY fragments such as "CENTRENAME ASC".
	 */
	public enum Columns implements Column {
		_id, TAXICENTREID, CENTRENUMBER, CENTRENAME, ADDRESS, CONTACTNUMBER;

		@Override
		public String asc() {
			return name() + " ASC";
		}

		@Override
		public String desc() {
			return name() + " DESC";
		}
	}

}
