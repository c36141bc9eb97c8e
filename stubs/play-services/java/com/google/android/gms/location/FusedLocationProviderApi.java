/*
 * Stand-in for Google Play services' fused location provider. The real one is served by the Play
 * services app, which is not available here; this one takes the device's own locations from
 * LocationManager (GPS and network providers). Updates reach the listener on the main thread at
 * most once per fastest interval and smallest displacement of the request, and stop when the
 * listener is removed or its client disconnects.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public final class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    // Weak, so that a listener (often an activity) is not kept once nothing delivers to it.
    private final Map<LocationListener, WeakReference<Forwarder>> forwarders = new WeakHashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The most recent location any enabled provider knows, or null. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = locationManager(client);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null
                    || location.getElapsedRealtimeNanos() > best.getElapsedRealtimeNanos())) {
                best = location;
            }
        }
        return best;
    }

    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        // A listener has one request at a time: a new one replaces the old.
        removeLocationUpdates(client, listener);
        if (request == null) { // a missing request gets the defaults
            request = LocationRequest.create();
        }
        LocationManager manager = locationManager(client);
        Forwarder forwarder = new Forwarder(client, manager, listener);
        forwarders.put(listener, new WeakReference<>(forwarder));
        for (String provider : PROVIDERS) {
            if (manager.getAllProviders().contains(provider)) {
                manager.requestLocationUpdates(provider, request.getFastestInterval(),
                        request.getSmallestDisplacement(), forwarder, Looper.getMainLooper());
            }
        }
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        WeakReference<Forwarder> reference = forwarders.remove(listener);
        Forwarder forwarder = reference == null ? null : reference.get();
        if (forwarder != null) {
            forwarder.manager.removeUpdates(forwarder);
        }
    }

    private final class Forwarder implements android.location.LocationListener {

        final GoogleApiClient client;
        final LocationManager manager;
        final LocationListener listener;

        Forwarder(GoogleApiClient client, LocationManager manager, LocationListener listener) {
            this.client = client;
            this.manager = manager;
            this.listener = listener;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (!client.isConnected()) {
                // The client went away: its requests end with it.
                manager.removeUpdates(this);
                WeakReference<Forwarder> reference = forwarders.get(listener);
                if (reference != null && reference.get() == this) {
                    forwarders.remove(listener);
                }
                return;
            }
            listener.onLocationChanged(location);
        }
    }
}
