/*
 * Maps UserImage objects to and from the UserImage SQLite table for the storm TableHelper base
 * class. The Columns enum sets one column order, and createSql, getRowValues, getDefaultValues,
 * bindRowValues and newInstance all depend on it by position. A row travels as a String array:
 * getRowValues fills it from a cursor by column name, falling back to getDefaultValues for absent
 * columns, and bindRowValues binds it into an insert helper. buildFilter turns the non-default
 * fields of a sample object into equality conditions.
 */
package com.norvevio.rik4u.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.norvevio.rik4u.model.UserImage;
import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

/**
 * Helper for creating instances of UserImage and
 * binding row values for bulk inserts.
 */
public class UserImageTable extends TableHelper<UserImage> {

	/**
	 * Enum of all column names for this table.
	 */
	public enum Columns implements Column {
		/**
		 * Declaration order is the positional contract: constant i is array slot i in getRowValues
		 * and getDefaultValues, cursor index i in newInstance and insert parameter i+1 in
		 * bindRowValues, matching the column order written in createSql.
		 */
		_id,
		USERIMAGEID,
		USERID,
		USERDIRECTORY,
		FILEPATH,
		FILENAME,
		FILELENGTH,
		URLPREFIX,
		IMAGEURL;

		@Override
		public String asc() {
			// name() is the constant's exact spelling, so FILENAME yields "FILENAME ASC", which
			// works as a sort term only because the enum names equal the SQL column names.
			return name() + " ASC";
		}

		@Override
		public String desc() {
			return name() + " DESC";
		}
	}

	@Override
	public String getTableName() {
		return "UserImage";
	}

	@Override
	public Column[] getColumns() {
		return Columns.values();
	}

	@Override
	public long getId(UserImage obj) {
		return obj.getId();
	}

	@Override
	public void setId(UserImage obj, long id) {
		obj.setId(id);
	}

	@Override
	public Column getIdCol() {
		return Columns._id;
	}

	@Override
	public String createSql() {
		// IF NOT EXISTS lets this run again on an existing table without error; USERIMAGEID,
		// USERID and FILELENGTH are NOT NULL while the text columns accept null.
		return "CREATE TABLE IF NOT EXISTS UserImage(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,USERIMAGEID INTEGER NOT NULL,USERID INTEGER NOT NULL,USERDIRECTORY TEXT,FILEPATH TEXT,FILENAME TEXT,FILELENGTH INTEGER NOT NULL,URLPREFIX TEXT,IMAGEURL TEXT)";
	}

	@Override
	public String dropSql() {
		return "DROP TABLE IF EXISTS UserImage";
	}

	/**
	 * No-op unless overridden.
	 */
	@Override
	public String upgradeSql(int oldVersion, int newVersion) {
		// Null means this table supplies no upgrade statement for any version pair.
		return null;
	}

	@Override
	public String[] getRowValues(Cursor c) {
		String[] values = new String[getColumns().length];
		String[] defaultValues = getDefaultValues();
		int colIdx;
		// getColumnIndex gives -1 when the cursor lacks the named column, so that slot takes the
		// default instead; a cursor over only _id and FILENAME gets values[1] from a fresh
		// UserImage's userImageId.
		colIdx = c.getColumnIndex("_id");
		values[0] = colIdx < 0 ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(c, colIdx));
		colIdx = c.getColumnIndex("USERIMAGEID");
		values[1] = colIdx < 0 ? defaultValues[1] : LongConverter.GET.toString(getLongOrNull(c, colIdx));
		colIdx = c.getColumnIndex("USERID");
		values[2] = colIdx < 0 ? defaultValues[2] : LongConverter.GET.toString(getLongOrNull(c, colIdx));
		colIdx = c.getColumnIndex("USERDIRECTORY");
		values[3] = colIdx < 0 ? defaultValues[3] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("FILEPATH");
		values[4] = colIdx < 0 ? defaultValues[4] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("FILENAME");
		values[5] = colIdx < 0 ? defaultValues[5] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("FILELENGTH");
		values[6] = colIdx < 0 ? defaultValues[6] : LongConverter.GET.toString(getLongOrNull(c, colIdx));
		colIdx = c.getColumnIndex("URLPREFIX");
		values[7] = colIdx < 0 ? defaultValues[7] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("IMAGEURL");
		values[8] = colIdx < 0 ? defaultValues[8] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		return values;
	}

	@Override
	public void bindRowValues(DatabaseUtils.InsertHelper insHelper, String[] rowValues) {
		// Slot i binds to parameter i+1 because InsertHelper parameters are 1-based; a null slot
		// binds SQL NULL instead of being parsed, and other slots are parsed with the same
		// converter type getRowValues used.
		if (rowValues[0] == null) {
			insHelper.bindNull(1);
		}
		else {
			insHelper.bind(1, LongConverter.GET.fromString(rowValues[0]).longValue());
		}
		if (rowValues[1] == null) {
			insHelper.bindNull(2);
		}
		else {
			insHelper.bind(2, LongConverter.GET.fromString(rowValues[1]).longValue());
		}
		if (rowValues[2] == null) {
			insHelper.bindNull(3);
		}
		else {
			insHelper.bind(3, LongConverter.GET.fromString(rowValues[2]).longValue());
		}
		if (rowValues[3] == null) {
			insHelper.bindNull(4);
		}
		else {
			insHelper.bind(4, StringConverter.GET.fromString(rowValues[3]));
		}
		if (rowValues[4] == null) {
			insHelper.bindNull(5);
		}
		else {
			insHelper.bind(5, StringConverter.GET.fromString(rowValues[4]));
		}
		if (rowValues[5] == null) {
			insHelper.bindNull(6);
		}
		else {
			insHelper.bind(6, StringConverter.GET.fromString(rowValues[5]));
		}
		if (rowValues[6] == null) {
			insHelper.bindNull(7);
		}
		else {
			insHelper.bind(7, LongConverter.GET.fromString(rowValues[6]).longValue());
		}
		if (rowValues[7] == null) {
			insHelper.bindNull(8);
		}
		else {
			insHelper.bind(8, StringConverter.GET.fromString(rowValues[7]));
		}
		if (rowValues[8] == null) {
			insHelper.bindNull(9);
		}
		else {
			insHelper.bind(9, StringConverter.GET.fromString(rowValues[8]));
		}
	}

	@Override
	public String[] getDefaultValues() {
		String[] values = new String[getColumns().length];
		// Each default is whatever the no-argument UserImage constructor leaves in the field,
		// converted the same way getRowValues converts cursor values so both kinds of slot can be
		// bound alike.
		UserImage defaultObj = new UserImage();
		values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getId()));
		values[1] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getUserImageId()));
		values[2] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getUserId()));
		values[3] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getUserDirectory()));
		values[4] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getFilePath()));
		values[5] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getFileName()));
		values[6] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getFileLength()));
		values[7] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getUrlPrefix()));
		values[8] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getImageUrl()));
		return values;
	}

	@Override
	public UserImage newInstance(Cursor c) {
		UserImage obj = new UserImage();
		// Reads by position rather than by name, so the cursor must hold all nine columns in
		// Columns order; a narrower projection would shift or miss fields.
		obj.setId(c.getLong(0));
		obj.setUserImageId(c.getLong(1));
		obj.setUserId(c.getLong(2));
		obj.setUserDirectory(c.getString(3));
		obj.setFilePath(c.getString(4));
		obj.setFileName(c.getString(5));
		obj.setFileLength(c.getLong(6));
		obj.setUrlPrefix(c.getString(7));
		obj.setImageUrl(c.getString(8));
		return obj;
	}

	@Override
	public ContentValues getEditableValues(UserImage obj) {
		ContentValues cv = new ContentValues();
		cv.put("_id", obj.getId());
		cv.put("USERIMAGEID", obj.getUserImageId());
		cv.put("USERID", obj.getUserId());
		cv.put("USERDIRECTORY", obj.getUserDirectory());
		cv.put("FILEPATH", obj.getFilePath());
		cv.put("FILENAME", obj.getFileName());
		cv.put("FILELENGTH", obj.getFileLength());
		cv.put("URLPREFIX", obj.getUrlPrefix());
		cv.put("IMAGEURL", obj.getImageUrl());
		return cv;
	}

	@Override
	public Query buildFilter(Query filter, UserImage obj) {
		Query q = filter;
		UserImage defaultObj = new UserImage();
		// Each field is compared with a fresh default UserImage and an equality condition is
		// chained onto the given filter only where they differ; a sample whose only non-default
		// field is userId 7 adds just USERID = 7.
		if (obj.getId() != defaultObj.getId()) {
			q = q.eq(Columns._id, LongConverter.GET.toSql(obj.getId()));
		}
		if (obj.getUserImageId() != defaultObj.getUserImageId()) {
			q = q.eq(Columns.USERIMAGEID, LongConverter.GET.toSql(obj.getUserImageId()));
		}
		if (obj.getUserId() != defaultObj.getUserId()) {
			q = q.eq(Columns.USERID, LongConverter.GET.toSql(obj.getUserId()));
		}
		// String fields are compared by reference with !=, so a string is skipped only when it is
		// the very object the default holds, for example when both are null.
		if (obj.getUserDirectory() != defaultObj.getUserDirectory()) {
			q = q.eq(Columns.USERDIRECTORY, StringConverter.GET.toSql(obj.getUserDirectory()));
		}
		if (obj.getFilePath() != defaultObj.getFilePath()) {
			q = q.eq(Columns.FILEPATH, StringConverter.GET.toSql(obj.getFilePath()));
		}
		if (obj.getFileName() != defaultObj.getFileName()) {
			q = q.eq(Columns.FILENAME, StringConverter.GET.toSql(obj.getFileName()));
		}
		if (obj.getFileLength() != defaultObj.getFileLength()) {
			q = q.eq(Columns.FILELENGTH, LongConverter.GET.toSql(obj.getFileLength()));
		}
		if (obj.getUrlPrefix() != defaultObj.getUrlPrefix()) {
			q = q.eq(Columns.URLPREFIX, StringConverter.GET.toSql(obj.getUrlPrefix()));
		}
		if (obj.getImageUrl() != defaultObj.getImageUrl()) {
			q = q.eq(Columns.IMAGEURL, StringConverter.GET.toSql(obj.getImageUrl()));
		}
		return q;
	}
}
