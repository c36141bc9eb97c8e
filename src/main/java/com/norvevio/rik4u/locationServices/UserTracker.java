/*
 * Started service that tracks the device relative to an event point, given as Latitude and
 * Longitude extras, using the fused location provider through a GoogleApiClient. onStartCommand
 * stores the point and connects the client. onConnected takes the last known location, classifies
 * it as inside or outside a 2000 m radius and requests updates suited to that state. Each
 * onLocationChanged shows the accuracy and distance in a toast and re-requests updates only when
 * the classification changes, which switches between slow balanced-power updates outside and fast
 * high-accuracy updates inside. The event point and the last status are static, so they are shared
 * across instances in the process.
 */
package com.norvevio.rik4u.locationServices;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class UserTracker extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    /**
     * Latest fix. The latitude and longitude fields keep the values from the last non-null fix.
     */
    private Location currentLocation;
    double latitude; // latitude
    double longitude; // longitude

    /**
     * Replaced in onCreate and filled in onStartCommand. The provider string only labels it.
     */
    static Location eventLocation;

    /**
     * In metres, compared against Location.distanceTo.
     */
    static final int GEOFENCE_RADIUS = 2000;
    static final int MINIMUM_ACCURACY = 26;

    /**
     * Intervals are in milliseconds and displacements in metres, as LocationRequest expects.
     */
    static final int OUTSIDE_INTERVAL = 300000; // 5 minutes
    static final int OUTSIDE_FASTEST_INTERVAL = 60000;
    static final int OUTSIDE_SMALLEST_DISPLACEMENT = 100;

    static final int INSIDE_INTERVAL = 10000; // 10 seconds
    static final int INSIDE_FASTEST_INTERVAL = 1000;
    static final int INSIDE_SMALLEST_DISPLACEMENT = 10;

    /**
     * Returned by getGeofenceStatus and stored in GEOFENCE_STATUS.
     */
    static final int NULL_LOCATION_ERROR = 7001;
    static final int OUTSIDE_GEOFENCE = 9002;
    static final int INSIDE_GEOFENCE = 9001;

    /**
     * Starts at 0, which matches no status code, and keeps the status from the last
     * requestLocationUpdates call.
     */
    static int GEOFENCE_STATUS;

    GoogleApiClient mLocationClient;

    @Override
    public void onCreate() {
        super.onCreate();
        eventLocation = new Location("Test");
        mLocationClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // -1.0 marks a missing extra. An event at exactly latitude or longitude -1.0 is therefore
        // treated as missing too.
        // A sticky restart brings no intent, so no event either.
        double eventLat = intent == null ? -1.0 : intent.getDoubleExtra("Latitude", -1.0);
        double eventLon = intent == null ? -1.0 : intent.getDoubleExtra("Longitude", -1.0);
        int result;

        if (eventLat != -1.0 && eventLon != -1.0) {
            eventLocation.setLatitude(eventLat);
            eventLocation.setLongitude(eventLon);
            // Connecting is asynchronous. Updates start only in onConnected.
            mLocationClient.connect();
            result = START_STICKY;
        } else {
            this.stopSelf();
            result = START_REDELIVER_INTENT;
        }
        return result;
    }

    /**
     * Worked example: a fix 2500 m from the event gives OUTSIDE_GEOFENCE, while one exactly 2000 m
     * away gives INSIDE_GEOFENCE because the test is strictly greater.
     */
    public int getGeofenceStatus(Location currentLocation) {
        int status;
        if (currentLocation == null) {
            status = NULL_LOCATION_ERROR;
        } else {
            float distance = currentLocation.distanceTo(eventLocation);
            if (distance > GEOFENCE_RADIUS) {
                status = OUTSIDE_GEOFENCE;
                Log.d("tracker", "User is outside geofence");
            } else {
                status = INSIDE_GEOFENCE;
                Log.d("tracker", "User is inside geofence");
            }
        }
        return status;
    }

    public void requestLocationUpdates(int geofenceStatus) {
        // Recorded before the switch, so NULL_LOCATION_ERROR is remembered even though it stops
        // the service without requesting updates.
        GEOFENCE_STATUS = geofenceStatus;
        LocationRequest request = LocationRequest.create();
        switch (geofenceStatus) {
            case NULL_LOCATION_ERROR:
                this.stopSelf();
                return;
            case OUTSIDE_GEOFENCE:
                request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                request.setInterval(OUTSIDE_INTERVAL);
                request.setFastestInterval(OUTSIDE_FASTEST_INTERVAL);
                request.setSmallestDisplacement(OUTSIDE_SMALLEST_DISPLACEMENT);
                break;
            case INSIDE_GEOFENCE:
                request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                request.setInterval(INSIDE_INTERVAL);
                request.setFastestInterval(INSIDE_FASTEST_INTERVAL);
                request.setSmallestDisplacement(INSIDE_SMALLEST_DISPLACEMENT);
                break;
        }
        // Registering again with the same listener replaces the earlier request, so only one rate
        // is ever active.
        LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, request, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        int accuracy = (int) location.getAccuracy();
        String msg = "\nAccuracy: " + accuracy + "\nDistance to event: " + location.distanceTo(eventLocation);
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

        LocationRequest request = LocationRequest.create();
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setInterval(INSIDE_INTERVAL);
        request.setFastestInterval(INSIDE_FASTEST_INTERVAL);
        request.setSmallestDisplacement(INSIDE_SMALLEST_DISPLACEMENT);
        currentLocation = location;
        // Called to refresh the cached latitude and longitude fields from the new fix, and the
        // returned values are not used.
        getLatitude();
        getLongitude();
        // crossing the fence switches the update rates
        int status = getGeofenceStatus(location);
        // For example, moving from 2100 m to 1900 m turns OUTSIDE into INSIDE and re-requests at
        // 10 s with high accuracy. Later fixes that stay inside leave the request as it is.
        if (status != GEOFENCE_STATUS) {
            requestLocationUpdates(status);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d("tracker", "LocationClient connection failed: " + connectionResult.getErrorCode());
    }

    @Override
    public void onConnected(Bundle bundle) {
        currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
        // With no last location, this yields NULL_LOCATION_ERROR and the service stops before any
        // update is requested.
        requestLocationUpdates(getGeofenceStatus(currentLocation));
        // No last location may be known yet
        if (currentLocation != null) {
            Log.d("UserTracker", "" + currentLocation.getLatitude());
        }
    }

    @Override
    public void onConnectionSuspended(int i) { }

    @Override
    public void onDestroy() {
        // Updates are removed only from a connected client, and disconnecting releases it.
        if (mLocationClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
            mLocationClient.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Returns the cached value, which is 0.0 until a fix arrives.
     */
    public double getLatitude() {
        if (currentLocation != null) {
            latitude = currentLocation.getLatitude();
        }
        return latitude;
    }

    public double getLongitude() {
        if (currentLocation != null) {
            longitude = currentLocation.getLongitude();
        }
        return longitude;
    }
}
