/*
 * Stand-in for Google Play services' LocationSettingsRequest. The real library needs the Play
 * services app on the device, which is not available here.
 */
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.List;

public final class LocationSettingsRequest {

    public static final class Builder {

        private final List<LocationRequest> requests = new ArrayList<>();

        public Builder addLocationRequest(LocationRequest request) {
            requests.add(request);
            return this;
        }

        // The real flag only changes how the resolution dialog looks.
        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest(requests);
        }
    }

    private final List<LocationRequest> requests;

    private LocationSettingsRequest(List<LocationRequest> requests) {
        this.requests = new ArrayList<>(requests);
    }

    List<LocationRequest> getLocationRequests() {
        return requests;
    }
}
