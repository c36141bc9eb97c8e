/*
 * Maps TaxiType entities to a three-column SQLite table for Storm's TableHelper, covering the
 * create and drop SQL, cursor-to-entity and cursor-to-array conversion, insert binding,
 * ContentValues for writes and query-by-example filters. Unlike the centre table, TAXITYPEID is
 * handled as an int through IntegerConverter and getInt, while _id stays a long. The order of the
 * Columns enum is the index order that every positional method uses.
 */
package com.norvevio.rik4u.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.norvevio.rik4u.model.TaxiType;
import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

public class TaxiTypeTable extends TableHelper<TaxiType> {

	@Override
	public String getTableName() {
		return "TaxiType";
	}

	@Override
	public Column[] getColumns() {
		return Columns.values();
	}

	@Override
	public long getId(TaxiType entity) {
		return entity.getId();
	}

	@Override
	public void setId(TaxiType entity, long id) {
		entity.setId(id);
	}

	@Override
	public Column getIdCol() {
		return Columns._id;
	}

	@Override
	public String createSql() {
		return "CREATE TABLE IF NOT EXISTS TaxiType(" +
				"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL" +
				",TAXITYPEID INTEGER NOT NULL" +
				",TAXITYPE TEXT" +
				")";
	}

	@Override
	public String dropSql() {
		return "DROP TABLE IF EXISTS TaxiType";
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

		index = c.getColumnIndex("TAXITYPEID");
		if (index < 0) {
			rowValues[1] = dvs[1];
		} else {
			rowValues[1] = IntegerConverter.GET.toString(getIntOrNull(c, index));
		}

		index = c.getColumnIndex("TAXITYPE");
		if (index < 0) {
			rowValues[2] = dvs[2];
		} else {
			rowValues[2] = StringConverter.GET.toString(getStringOrNull(c, index));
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
			insHelper.bind(2, IntegerConverter.GET.fromString(rowValues[1]));
		}
		if (rowValues[2] == null) {
			insHelper.bindNull(3);
		} else {
			insHelper.bind(3, StringConverter.GET.fromString(rowValues[2]));
		}
	}

	@Override
	public String[] getDefaultValues() {
		String[] rowValues = new String[getColumns().length];
		TaxiType entity = new TaxiType();

		rowValues[0] = LongConverter.GET.toString(LongConverter.GET.toSql(entity.getId()));

		rowValues[1] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(entity.getTaxiTypeId()));

		rowValues[2] = StringConverter.GET.toString(StringConverter.GET.toSql(entity.getTaxiType()));

		return rowValues;
	}

	@Override
	public TaxiType newInstance(Cursor c) {
		TaxiType entity = new TaxiType();
		int col = 0;
		entity.setId(c.getLong(col++));
		entity.setTaxiTypeId(c.getInt(col++));
		entity.setTaxiType(c.getString(col++));
		return entity;
	}

	@Override
	public ContentValues getEditableValues(TaxiType entity) {
		ContentValues cv = new ContentValues();
		cv.put("_id", entity.getId());
		cv.put("TAXITYPEID", entity.getTaxiTypeId());
		cv.put("TAXITYPE", entity.getTaxiType());
		return cv;
	}

	@Override
	public Query buildFilter(Query filter, TaxiType entity) {
		TaxiType example = new TaxiType();
		// Compare id if not the default
		if (entity.getId() != example.getId()) {
			filter = filter.eq(Columns._id, LongConverter.GET.toSql(entity.getId()));
		}
		if (entity.getTaxiTypeId() != example.getTaxiTypeId()) {
			filter = filter.eq(Columns.TAXITYPEID, IntegerConverter.GET.toSql(entity.getTaxiTypeId()));
		}
		if (entity.getTaxiType() != example.getTaxiType()) {
			filter = filter.eq(Columns.TAXITYPE, StringConverter.GET.toSql(entity.getTaxiType()));
		}
		return filter;
	}

	/**
	 * Enum order must match createSql and the array slots 0 to 2 used by getRowValues and
	 * bindRowValues.
	 */
	public enum Columns implements Column {
		_id, TAXITYPEID, TAXITYPE;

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
