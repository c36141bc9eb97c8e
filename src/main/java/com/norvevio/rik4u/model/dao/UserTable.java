/*
 * Maps User objects to and from the User SQLite table for the storm TableHelper base class.
 * Columns fixes one order of fourteen columns, and createSql, getRowValues, getDefaultValues,
 * bindRowValues and newInstance rely on it by position. Rows move as String arrays: getRowValues
 * builds them from a cursor by column name, substituting values from a fresh User for absent
 * columns, and bindRowValues binds them into an insert helper. The active flag is kept as an
 * INTEGER column holding 1 or 0, and buildFilter makes equality conditions from the fields of a
 * sample User that differ from a default one.
 */
package com.norvevio.rik4u.model.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.norvevio.rik4u.model.User;
import com.turbomanage.storm.TableHelper;
import com.turbomanage.storm.query.Query;
import com.turbomanage.storm.types.BooleanConverter;
import com.turbomanage.storm.types.IntegerConverter;
import com.turbomanage.storm.types.LongConverter;
import com.turbomanage.storm.types.StringConverter;

/**
 * Helper for creating instances of User and
 * binding row values for bulk inserts.
 */
public class UserTable extends TableHelper<User> {

	/**
	 * Enum of all column names for this table.
	 */
	public enum Columns implements Column {
		/**
		 * Declaration order is the positional contract: constant i is array slot i in getRowValues
		 * and getDefaultValues, cursor index i in newInstance and insert parameter i+1 in
		 * bindRowValues, matching createSql's column order.
		 */
		_id,
		USERID,
		FIRSTNAME,
		LASTNAME,
		EMAILID,
		IDCARDNO,
		GENDER,
		AGE,
		DATEOFBIRTH,
		ADDRESS,
		PHONENO,
		NATIONALITY,
		RATING,
		ACTIVE;

		@Override
		public String asc() {
			// name() is the constant's exact spelling, so RATING yields "RATING ASC", usable as a
			// sort term only because enum names equal the SQL column names.
			return name() + " ASC";
		}

		@Override
		public String desc() {
			return name() + " DESC";
		}
	}

	@Override
	public String getTableName() {
		return "User";
	}

	@Override
	public Column[] getColumns() {
		return Columns.values();
	}

	@Override
	public long getId(User obj) {
		return obj.getId();
	}

	@Override
	public void setId(User obj, long id) {
		obj.setId(id);
	}

	@Override
	public Column getIdCol() {
		return Columns._id;
	}

	@Override
	public String createSql() {
		// USERID, RATING and ACTIVE are NOT NULL; AGE and DATEOFBIRTH are TEXT, so they sort and
		// compare as strings, not numbers.
		return "CREATE TABLE IF NOT EXISTS User(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,USERID INTEGER NOT NULL,FIRSTNAME TEXT,LASTNAME TEXT,EMAILID TEXT,IDCARDNO TEXT,GENDER TEXT,AGE TEXT,DATEOFBIRTH TEXT,ADDRESS TEXT,PHONENO TEXT,NATIONALITY TEXT,RATING INTEGER NOT NULL,ACTIVE INTEGER NOT NULL)";
	}

	@Override
	public String dropSql() {
		return "DROP TABLE IF EXISTS User";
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
		// Computed once per call and read only for columns the cursor lacks.
		String[] defaultValues = getDefaultValues();
		int colIdx;
		// getColumnIndex gives -1 for a column absent from the cursor, and that slot then takes
		// the default; a cursor over only _id and EMAILID gets values[12] from a fresh User's
		// rating.
		colIdx = c.getColumnIndex("_id");
		values[0] = colIdx < 0 ? defaultValues[0] : LongConverter.GET.toString(getLongOrNull(c, colIdx));
		colIdx = c.getColumnIndex("USERID");
		// USERID is read as an int through IntegerConverter, matching getUserID and the int bind
		// in bindRowValues.
		values[1] = colIdx < 0 ? defaultValues[1] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
		colIdx = c.getColumnIndex("FIRSTNAME");
		values[2] = colIdx < 0 ? defaultValues[2] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("LASTNAME");
		values[3] = colIdx < 0 ? defaultValues[3] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("EMAILID");
		values[4] = colIdx < 0 ? defaultValues[4] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("IDCARDNO");
		values[5] = colIdx < 0 ? defaultValues[5] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("GENDER");
		values[6] = colIdx < 0 ? defaultValues[6] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("AGE");
		values[7] = colIdx < 0 ? defaultValues[7] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("DATEOFBIRTH");
		values[8] = colIdx < 0 ? defaultValues[8] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("ADDRESS");
		values[9] = colIdx < 0 ? defaultValues[9] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("PHONENO");
		values[10] = colIdx < 0 ? defaultValues[10] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("NATIONALITY");
		values[11] = colIdx < 0 ? defaultValues[11] : StringConverter.GET.toString(getStringOrNull(c, colIdx));
		colIdx = c.getColumnIndex("RATING");
		values[12] = colIdx < 0 ? defaultValues[12] : IntegerConverter.GET.toString(getIntOrNull(c, colIdx));
		colIdx = c.getColumnIndex("ACTIVE");
		// ACTIVE is fetched as an int and handed to the boolean converter, since the column stores
		// the flag as an integer.
		values[13] = colIdx < 0 ? defaultValues[13] : BooleanConverter.GET.toString(getIntOrNull(c, colIdx));
		return values;
	}

	@Override
	public void bindRowValues(DatabaseUtils.InsertHelper insHelper, String[] rowValues) {
		// Slot i binds to parameter i+1 because InsertHelper parameters are 1-based; a null slot
		// binds SQL NULL instead of being parsed.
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
			// The string in slot 1 is parsed back with IntegerConverter, the same converter
			// getRowValues used to write it.
			insHelper.bind(2, IntegerConverter.GET.fromString(rowValues[1]).intValue());
		}
		if (rowValues[2] == null) {
			insHelper.bindNull(3);
		}
		else {
			insHelper.bind(3, StringConverter.GET.fromString(rowValues[2]));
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
			insHelper.bind(7, StringConverter.GET.fromString(rowValues[6]));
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
		if (rowValues[9] == null) {
			insHelper.bindNull(10);
		}
		else {
			insHelper.bind(10, StringConverter.GET.fromString(rowValues[9]));
		}
		if (rowValues[10] == null) {
			insHelper.bindNull(11);
		}
		else {
			insHelper.bind(11, StringConverter.GET.fromString(rowValues[10]));
		}
		if (rowValues[11] == null) {
			insHelper.bindNull(12);
		}
		else {
			insHelper.bind(12, StringConverter.GET.fromString(rowValues[11]));
		}
		if (rowValues[12] == null) {
			insHelper.bindNull(13);
		}
		else {
			insHelper.bind(13, IntegerConverter.GET.fromString(rowValues[12]).intValue());
		}
		if (rowValues[13] == null) {
			insHelper.bindNull(14);
		}
		else {
			// The boolean converter's result is bound through intValue, so the flag is written as
			// a number into the INTEGER column.
			insHelper.bind(14, BooleanConverter.GET.fromString(rowValues[13]).intValue());
		}
	}

	@Override
	public String[] getDefaultValues() {
		String[] values = new String[getColumns().length];
		// Each default is whatever the no-argument User constructor leaves in the field, converted
		// as getRowValues converts cursor values so both kinds of slot can be bound alike.
		User defaultObj = new User();
		values[0] = LongConverter.GET.toString(LongConverter.GET.toSql(defaultObj.getId()));
		values[1] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getUserID()));
		values[2] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getFirstName()));
		values[3] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getLastName()));
		values[4] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getEmailID()));
		values[5] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getIdCardNo()));
		values[6] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getGender()));
		values[7] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getAge()));
		values[8] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getDateOfBirth()));
		values[9] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getAddress()));
		values[10] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getPhoneNo()));
		values[11] = StringConverter.GET.toString(StringConverter.GET.toSql(defaultObj.getNationality()));
		values[12] = IntegerConverter.GET.toString(IntegerConverter.GET.toSql(defaultObj.getRating()));
		// The boolean default passes through toSql first, giving the same stored form used for
		// ACTIVE elsewhere.
		values[13] = BooleanConverter.GET.toString(BooleanConverter.GET.toSql(defaultObj
				.isActive()));
		return values;
	}

	@Override
	public User newInstance(Cursor c) {
		User obj = new User();
		// Reads by position, so the cursor must hold all fourteen columns in Columns order; a
		// narrower projection would shift or miss fields.
		obj.setId(c.getLong(0));
		obj.setUserID(c.getInt(1));
		obj.setFirstName(c.getString(2));
		obj.setLastName(c.getString(3));
		obj.setEmailID(c.getString(4));
		obj.setIdCardNo(c.getString(5));
		obj.setGender(c.getString(6));
		obj.setAge(c.getString(7));
		obj.setDateOfBirth(c.getString(8));
		obj.setAddress(c.getString(9));
		obj.setPhoneNo(c.getString(10));
		obj.setNationality(c.getString(11));
		obj.setRating(c.getInt(12));
		// Only a stored 1 becomes true; 0 and any other integer, such as 2, read back as false.
		obj.setActive(c.getInt(13) == 1 ? true : false);
		return obj;
	}

	@Override
	public ContentValues getEditableValues(User obj) {
		ContentValues cv = new ContentValues();
		cv.put("_id", obj.getId());
		cv.put("USERID", obj.getUserID());
		cv.put("FIRSTNAME", obj.getFirstName());
		cv.put("LASTNAME", obj.getLastName());
		cv.put("EMAILID", obj.getEmailID());
		cv.put("IDCARDNO", obj.getIdCardNo());
		cv.put("GENDER", obj.getGender());
		cv.put("AGE", obj.getAge());
		cv.put("DATEOFBIRTH", obj.getDateOfBirth());
		cv.put("ADDRESS", obj.getAddress());
		cv.put("PHONENO", obj.getPhoneNo());
		cv.put("NATIONALITY", obj.getNationality());
		cv.put("RATING", obj.getRating());
		// Writes 1 or 0, the two values newInstance maps back to true and false, so a flag saved
		// here round-trips.
		cv.put("ACTIVE", obj.isActive() ? 1 : 0);
		return cv;
	}

	@Override
	public Query buildFilter(Query filter, User obj) {
		Query q = filter;
		User defaultObj = new User();
		// Each field is compared with a fresh default User and an equality condition is chained
		// onto the given filter only where they differ; a sample with only rating 4 changed adds
		// just RATING = 4.
		if (obj.getId() != defaultObj.getId()) {
			q = q.eq(Columns._id, LongConverter.GET.toSql(obj.getId()));
		}
		if (obj.getUserID() != defaultObj.getUserID()) {
			q = q.eq(Columns.USERID, IntegerConverter.GET.toSql(obj.getUserID()));
		}
		// String fields are compared by reference with !=, so a string is skipped only when it is
		// the very object the default holds, for example when both are null.
		if (obj.getFirstName() != defaultObj.getFirstName()) {
			q = q.eq(Columns.FIRSTNAME, StringConverter.GET.toSql(obj.getFirstName()));
		}
		if (obj.getLastName() != defaultObj.getLastName()) {
			q = q.eq(Columns.LASTNAME, StringConverter.GET.toSql(obj.getLastName()));
		}
		if (obj.getEmailID() != defaultObj.getEmailID()) {
			q = q.eq(Columns.EMAILID, StringConverter.GET.toSql(obj.getEmailID()));
		}
		if (obj.getIdCardNo() != defaultObj.getIdCardNo()) {
			q = q.eq(Columns.IDCARDNO, StringConverter.GET.toSql(obj.getIdCardNo()));
		}
		if (obj.getGender() != defaultObj.getGender()) {
			q = q.eq(Columns.GENDER, StringConverter.GET.toSql(obj.getGender()));
		}
		if (obj.getAge() != defaultObj.getAge()) {
			q = q.eq(Columns.AGE, StringConverter.GET.toSql(obj.getAge()));
		}
		if (obj.getDateOfBirth() != defaultObj.getDateOfBirth()) {
			q = q.eq(Columns.DATEOFBIRTH, StringConverter.GET.toSql(obj.getDateOfBirth()));
		}
		if (obj.getAddress() != defaultObj.getAddress()) {
			q = q.eq(Columns.ADDRESS, StringConverter.GET.toSql(obj.getAddress()));
		}
		if (obj.getPhoneNo() != defaultObj.getPhoneNo()) {
			q = q.eq(Columns.PHONENO, StringConverter.GET.toSql(obj.getPhoneNo()));
		}
		if (obj.getNationality() != defaultObj.getNationality()) {
			q = q.eq(Columns.NATIONALITY, StringConverter.GET.toSql(obj.getNationality()));
		}
		if (obj.getRating() != defaultObj.getRating()) {
			q = q.eq(Columns.RATING, IntegerConverter.GET.toSql(obj.getRating()));
		}
		// A sample whose active flag equals the default's adds no ACTIVE condition, so that flag
		// value can only be matched through conditions already in the given filter.
		if (obj.isActive() != defaultObj.isActive()) {
			q = q.eq(Columns.ACTIVE, BooleanConverter.GET.toSql(obj
					.isActive()));
		}
		return q;
	}
}
