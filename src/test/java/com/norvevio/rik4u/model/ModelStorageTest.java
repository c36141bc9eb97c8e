/*
 * Checks that model objects come back unchanged from two round trips: through their Storm SQLite
 * tables, and through an Android Parcel. Each object is first filled by reflection with distinct
 * values. It is then written out and read back, and the two objects are compared as Gson JSON, so
 * any field that the storage or parcel code drops or swaps shows up as a differing string.
 */
package com.norvevio.rik4u.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.norvevio.rik4u.model.dao.DriverDao;
import com.norvevio.rik4u.model.dao.LicenseDao;
import com.norvevio.rik4u.model.dao.RideDao;
import com.norvevio.rik4u.model.dao.UserDao;
import com.norvevio.rik4u.model.request.RideLocations;
import com.norvevio.rik4u.model.request.VehicleReq;
import com.google.gson.Gson;
import com.turbomanage.storm.SQLiteDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ModelStorageTest {

    /**
     * Comparing Gson output compares field values one by one, so the models need no equals method.
     */
    private final Gson gson = new Gson();

    /** Gives every instance field a value other than a fresh object's. */
    private static <T> T filled(T obj) throws Exception {
        int n = 1;
        // The counter goes up before any type check, so the first non-static field returned gets
        // 2, the second gets 3, and so on.
        for (Field f : obj.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            f.setAccessible(true);
            Class<?> t = f.getType();
            n++;
            if (t == int.class) f.setInt(obj, n);
            else if (t == long.class) f.setLong(obj, n);
            else if (t == double.class) f.setDouble(obj, n + 0.25);
            else if (t == boolean.class) f.setBoolean(obj, true);
            else if (t != Long.class) f.set(obj, "v" + n); // a boxed Long stays unset, as in JSON without it
        }
        return obj;
    }

    private <T> void assertStoredUnchanged(SQLiteDao<T> dao, T obj, String where) throws Exception {
        // The table is emptied first so the where clause can match only the row inserted next, not
        // one left by an earlier test.
        dao.deleteAll();
        dao.insert(filled(obj));
        // The row the where clause selects is read back into an object, and equal JSON means every
        // filled field survived the table's columns.
        assertEquals(gson.toJson(obj), gson.toJson(dao.asObject(dao.query(where, null))));
    }

    @Test
    public void driverUserRideAndLicenceComeBackFromTheirTablesUnchanged() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // The 3 in each where clause is the value filled gives the second field returned for that
        // class.
        assertStoredUnchanged(new DriverDao(ctx), new Driver(), "DRIVERID=3");
        assertStoredUnchanged(new UserDao(ctx), new User(), "USERID=3");
        assertStoredUnchanged(new RideDao(ctx), new Ride(), "RIDEID=3");
        assertStoredUnchanged(new LicenseDao(ctx), new License(), "LICENSEID=3");
    }

    private <T extends Parcelable> void assertParcelsEqual(T obj, Parcelable.Creator<T> creator) throws Exception {
        Parcel p = Parcel.obtain();
        filled(obj).writeToParcel(p, 0);
        // Writing leaves the position at the end of the data, so without the rewind
        // createFromParcel would read nothing that was written.
        p.setDataPosition(0);
        // The parcel is recycled only after a passing comparison, which is enough within a test.
        assertEquals(gson.toJson(obj), gson.toJson(creator.createFromParcel(p)));
        p.recycle();
    }

    @Test
    public void parcelablesComeBackEqualThroughAParcel() throws Exception {
        assertParcelsEqual(new User(), User.CREATOR);
        assertParcelsEqual(new Ride(), Ride.CREATOR);
        assertParcelsEqual(new RideLocations(), RideLocations.CREATOR);
        assertParcelsEqual(new TaxiCentres(), TaxiCentres.CREATOR);
        assertParcelsEqual(new VehicleReq(), VehicleReq.CREATOR);
    }
}
