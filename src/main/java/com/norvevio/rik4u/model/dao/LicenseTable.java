/*
 * Maps License objects to and from the SQLite table "License" for the Storm DAO layer. The Columns
 * enum order is the contract shared by createSql, bindRowValues and newInstance, which work by
 * position. getRowValues matches columns by name and uses getDefaultValues, built from a new
 * License, for any column the cursor lacks. getEditableValues and buildFilter turn one License
 * into column values or query conditions. The date fields are stored and returned as plain text,
 * with no parsing.
 */
package com.norvevio.rik4u.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.norvevio.rik4u.model.License;
import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

/**
 * Table support for {@link com.norvevio.rik4u.model.License}
 */
public class LicenseTable extends TableHelper<License> {

	/**
	 * The position of each constant is its column index in every positional method here. Adding or
	 * moving one requires matching changes in createSql, getRowValues, bindRowValues,
	 * getDefaultValues and newInstance.
	 */
	public enum Columns implements Column {
		_id,
		LICENSEID,
		LICENSENO,
		ISSUEDATE,
		EXPIRYDATE,
		ISSUINGAUTHORITY,
		AUTHORISATIONTODRIVE,
		DRIVERID;

		/**
		 * Returns the column name followed by " ASC", for use as an ordering clause.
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
		return "License";
	}

	@Override
	public Column[] getColumns() {
		return Columns.values();
	}

	@Override
	public long getId(License obj) {
		return obj.getId();
	}

	@Override
	public void setId(License obj, long id) {
		obj.setId(id);
	}

	/**
	 * _id is the autoincrement primary key declared in createSql.
	 */
	@Override
	public Column getIdCol() {
		return Columns._id;
	}

	@Override
	public String createSql() {
		// _id, LICENSEID and DRIVERID are NOT NULL, while the five text columns accept NULL.
		// DRIVERID is a plain integer column with no declared foreign key. IF NOT EXISTS keeps an
		// existing table on a repeated call.
		return "CREATE TABLE IF NOT EXISTS License"
		+"("
		+"_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
+","+"LICENSEID INTEGER NOT NULL"
+","+"LICENSENO TEXT"
+","+"ISSUEDATE TEXT"
+","+"EXPIRYDATE TEXT"
+","+"ISSUINGAUTHORITY TEXT"
+","+"AUTHORISATIONTODRIVE TEXT"
+","+"DRIVERID INTEGER NOT NULL"
			+")";
	}

	@Override
	public String dropSql() {
		// IF EXISTS keeps this from failing when the table is already gone.
		return "DROP TABLE IF EXISTS License";
	}

	@Override
	public String upgradeSql(int oldVersion, int newVersion) {
		return null;
	}

	@Override
	public String[] getRowValues(Cursor c) {
		// A name lookup returns -1 when the cursor lacks that column, and the slot then takes the
		// default License value instead.
		String[] values = new String[getColumns().length];
		String[] defaultValues = getDefaultValues();
		int colIdx;
		colIdx = c.getColumnIndex("_id");
		values[0] = colIdx < 0 ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(c, colIdx));
		colIdx = c.getColumnIndex("LICENSEID");
		values[1] = colIdx < 0 ? defaultValues[1] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
		colIdx = c.getColumnIndex("LICENSENO");
		values[2] = colIdx < 0 ? defaultValues[2] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("ISSUEDATE");
		values[3] = colIdx < 0 ? defaultValues[3] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("EXPIRYDATE");
		values[4] = colIdx < 0 ? defaultValues[4] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("ISSUINGAUTHORITY");
		values[5] = colIdx < 0 ? defaultValues[5] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("AUTHORISATIONTODRIVE");
		values[6] = colIdx < 0 ? defaultValues[6] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("DRIVERID");
		values[7] = colIdx < 0 ? defaultValues[7] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
		return values;
	}

	@Override
	public void bindRowValues(DatabaseUtils.InsertHelper insHelper, String[] rowValues) {
		// Binding positions start at 1, so rowValues[k] goes to position k+1. A null entry binds
		// SQL NULL, which is only valid for positions 3 to 7, the text columns.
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
		if (rowValues[6] == null) {
			insHelper.bindNull(7);
		} else {
			insHelper.bind(7, StringConverter.GET.fromString(rowValues[6]));
		}
		if (rowValues[7] == null) {
			insHelper.bindNull(8);
		} else {
			insHelper.bind(8, IntegerConverter.GET.fromString(rowValues[7]));
		}
	}

	@Override
	public String[] getDefaultValues() {
		// Builds the defaults from a new License, converting each field to its SQL form and then
		// to a string, the same form getRowValues produces.
		String[] values = new String[getColumns().length];
		License defaultObj = new License();
		values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getId()));
		values[1] =
				IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getLicenseId()));
		values[2] =
				StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getLicenseNo()));
		values[3] =
				StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getIssueDate()));
		values[4] =
				StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getExpiryDate()));
		values[5] =
				StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getIssuingAuthority()));
		values[6] =
				StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getAuthorisationToDrive()));
		values[7] =
				IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getDriverId()));
		return values;
	}

	@Override
	public License newInstance(Cursor c) {
		// Reads columns by index 0 to 7, so the cursor must contain all columns in Columns order,
		// as a SELECT * on the table created by createSql does.
		License obj = new License();
		obj.setId(c.getLong(0));
		obj.setLicenseId(c.getInt(1));
		obj.setLicenseNo(c.getString(2));
		obj.setIssueDate(c.getString(3));
		obj.setExpiryDate(c.getString(4));
		obj.setIssuingAuthority(c.getString(5));
		obj.setAuthorisationToDrive(c.getString(6));
		obj.setDriverId(c.getInt(7));
		return obj;
	}

	@Override
	public ContentValues getEditableValues(License obj) {
		// Puts every field, _id included, under its column name. Text fields may be null, which
		// stores SQL NULL.
		ContentValues cv = new ContentValues();
		cv.put("_id", obj.getId());
		cv.put("LICENSEID", obj.getLicenseId());
		cv.put("LICENSENO", obj.getLicenseNo());
		cv.put("ISSUEDATE", obj.getIssueDate());
		cv.put("EXPIRYDATE", obj.getExpiryDate());
		cv.put("ISSUINGAUTHORITY", obj.getIssuingAuthority());
		cv.put("AUTHORISATIONTODRIVE", obj.getAuthorisationToDrive());
		cv.put("DRIVERID", obj.getDriverId());
		return cv;
	}

	@Override
	public Query buildFilter(Query filter, License obj) {
		// Only fields whose value is != to a new License's add an equality condition, so a License
		// left at its defaults returns the filter as given. Each added condition is chained onto
		// the Query that is returned.
		License defaultObj = new License();
		if (obj.getId() != defaultObj.getId()) {
			filter = filter.eq(LicenseTable.Columns._id,
					LongConverter.GET.toSql(obj.getId()));
		}
		if (obj.getLicenseId() != defaultObj.getLicenseId()) {
			filter = filter.eq(LicenseTable.Columns.LICENSEID,
					IntegerConverter.GET.toSql(obj.getLicenseId()));
		}
		if (obj.getLicenseNo() != defaultObj.getLicenseNo()) {
			filter = filter.eq(LicenseTable.Columns.LICENSENO,
					StringConverter.GET.toSql(obj.getLicenseNo()));
		}
		if (obj.getIssueDate() != defaultObj.getIssueDate()) {
			filter = filter.eq(LicenseTable.Columns.ISSUEDATE,
					StringConverter.GET.toSql(obj.getIssueDate()));
		}
		if (obj.getExpiryDate() != defaultObj.getExpiryDate()) {
			filter = filter.eq(LicenseTable.Columns.EXPIRYDATE,
					StringConverter.GET.toSql(obj.getExpiryDate()));
		}
		if (obj.getIssuingAuthority() != defaultObj.getIssuingAuthority()) {
			filter = filter.eq(LicenseTable.Columns.ISSUINGAUTHORITY,
					StringConverter.GET.toSql(obj.getIssuingAuthority()));
		}
		if (obj.getAuthorisationToDrive() != defaultObj.getAuthorisationToDrive()) {
			filter = filter.eq(LicenseTable.Columns.AUTHORISATIONTODRIVE,
					StringConverter.GET.toSql(obj.getAuthorisationToDrive()));
		}
		if (obj.getDriverId() != defaultObj.getDriverId()) {
			filter = filter.eq(LicenseTable.Columns.DRIVERID,
					IntegerConverter.GET.toSql(obj.getDriverId()));
		}
		return filter;
	}
}
