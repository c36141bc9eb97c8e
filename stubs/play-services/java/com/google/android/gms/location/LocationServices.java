/*
 * Stand-in for Google Play services' LocationServices. The real one is served by the Play services
 * app, which is not available here; see FusedLocationProviderApi and SettingsApi.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
    public static final SettingsApi SettingsApi = new SettingsApi();

    private LocationServices() {
    }
}
