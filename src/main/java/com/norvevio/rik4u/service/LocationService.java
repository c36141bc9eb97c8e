/*
 * Runs as a started service that asks the platform for fixes from the GPS and network providers,
 * with a five-second minimum interval and no distance threshold. Each fix is written into the
 * local CurrentLocation row of the user whose id is in the shared preferences. The id is read
 * again at every fix, so a new sign-in takes effect without restarting the service. onCreate
 * registers the listener and onDestroy removes it. START_STICKY asks the system to restart the
 * service after it has been killed.
 */
package com.norvevio.rik4u.service;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.norvevio.rik4u.model.CurrentLocation;
import com.norvevio.rik4u.model.dao.CurrentLocationDao;

/**
 * Keeps the driver's row of the CurrentLocation table current from the device's location
 * updates; Broadcast sends that row to the server.
 */
public class LocationService extends Service implements LocationListener {
    private static final long MIN_TIME = 5000; // 5 seconds
    /**
     * Zero metres, so fixes arrive on time alone, even while the device stands still.
     */
    private static final float MIN_DISTANCE = 0;

    private Context context;
    private LocationManager locationManager;

    public LocationService() {
    }

    /**
     * onCreate later sets context to the service itself, overwriting whatever was passed here.
     */
    public LocationService(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Either permission is enough. With neither, no updates are requested and this service
        // never writes the table.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Skips providers the device lacks, because requesting updates from a provider that
            // does not exist throws IllegalArgumentException.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (locationManager.getAllProviders().contains(provider)) {
                    locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this);
                }
            }
        } else {
            Log.wtf("LocationService", "Location permission not granted");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {
        // Gives 0 when no user id is stored, and the row is then read and written under user id 0.
        int userId = context.getSharedPreferences("TaxiApp Driver Preferences", Context.MODE_PRIVATE).getInt("userId", 0);
        CurrentLocationDao dao = new CurrentLocationDao(context);
        Cursor cursor = dao.query("USERID=?", new String[]{String.valueOf(userId)});
        // A matching row is loaded so that its id is kept and the write below updates it in place,
        // leaving one row per user. With no match, a new object is built, and the id test below
        // decides between insert and update.
        CurrentLocation currentLocation = cursor.getCount() > 0 ? dao.asObject(cursor) : new CurrentLocation();
        currentLocation.setUserID(userId);
        currentLocation.setLatitude(location.getLatitude());
        currentLocation.setLongitude(location.getLongitude());
        if (currentLocation.getId() > 0) {
            dao.update(currentLocation);
        } else {
            dao.insert(currentLocation);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
