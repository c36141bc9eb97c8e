/*
 * Stand-in for Google Play services' SettingsApi. The real one asks the Play services app, which
 * is not available here; this one reads the device's own location settings from LocationManager.
 * A request of high accuracy needs GPS, any other needs GPS or the network provider. When they are
 * not met, the answer is RESOLUTION_REQUIRED, whose resolution opens the location settings.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class SettingsApi {

    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client,
                                                                       LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        boolean needsGps = false;
        for (LocationRequest locationRequest : request.getLocationRequests()) {
            needsGps |= locationRequest.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY;
        }
        boolean satisfied = manager.isLocationEnabled() && (gps || (!needsGps && network));
        Status status = new Status(satisfied ? LocationSettingsStatusCodes.SUCCESS
                : LocationSettingsStatusCodes.RESOLUTION_REQUIRED);
        return new PendingResult<>(new LocationSettingsResult(status, new LocationSettingsStates()));
    }
}
