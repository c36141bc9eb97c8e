/*
 * Checks that LocationService, set up under Robolectric, stores device fixes in the
 * CurrentLocation table under the user id read from shared preferences. Two simulated fixes 59
 * seconds apart must leave a single row that holds the later coordinates.
 */
package com.norvevio.rik4u.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.norvevio.rik4u.model.CurrentLocation;
import com.norvevio.rik4u.model.dao.CurrentLocationDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    private static Location location(double lat, double lng, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        // Milliseconds become nanoseconds: 1000 gives 1,000,000,000 ns, so the two fixes are 59 s
        // apart on the elapsed clock.
        location.setElapsedRealtimeNanos(time * 1000000L);
        return location;
    }

    @Test
    public void deviceLocationInsertsThenUpdatesTheDriversCurrentLocationRow() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the preference are both in place before setupService, so the service
        // starts with them already set.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // commit writes the id 7 synchronously, and the stored row is expected to carry this same
        // id.
        app.getSharedPreferences("TaxiApp Driver Preferences", 0).edit().putInt("userId", 7).commit();
        CurrentLocationDao dao = new CurrentLocationDao(app);
        // Starting from an empty table makes the single-row assertion count only rows this test
        // caused.
        dao.deleteAll();
        Robolectric.setupService(LocationService.class);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        shadowOf(manager).simulateLocation(location(12.97, 77.59, 1000));
        // Idling the main looper runs the queued location callbacks, so the first fix is handled
        // before the second arrives.
        ShadowLooper.idleMainLooper();
        shadowOf(manager).simulateLocation(location(12.98, 77.60, 60000));
        ShadowLooper.idleMainLooper();

        List<CurrentLocation> rows = dao.listAll();
        // One row after two fixes shows that the second fix updated the first row rather than
        // inserting another.
        assertEquals(1, rows.size());
        assertEquals(7, rows.get(0).getUserID());
        assertEquals(12.98, rows.get(0).getLatitude(), 1e-9);
        assertEquals(77.60, rows.get(0).getLongitude(), 1e-9);
    }
}
