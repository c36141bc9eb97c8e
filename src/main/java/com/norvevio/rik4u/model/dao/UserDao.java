/*
 * Binds the User entity to Storm's generic SQLiteDao, taking its database helper from the same
 * factory method as the other DAOs and returning a new UserTable mapping on each getTableHelper
 * call.
 */
package com.norvevio.rik4u.model.dao;

import android.content.Context;

import com.norvevio.rik4u.database.FiescabsDriverFactory;
import com.norvevio.rik4u.model.User;
import com.turbomanage.storm.DatabaseHelper;
import com.turbomanage.storm.SQLiteDao;
import com.turbomanage.storm.TableHelper;

public class UserDao extends SQLiteDao<User> {

	@Override
	public DatabaseHelper getDbHelper(Context ctx) {
		return FiescabsDriverFactory.getDatabaseHelper(ctx);
	}

	@Override
	public TableHelper getTableHelper() {
		return new UserTable();
	}

	public UserDao(Context context) {
		super(context);
	}

}
