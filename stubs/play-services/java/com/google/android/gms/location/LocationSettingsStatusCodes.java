/*
 * Stand-in for Google Play services' LocationSettingsStatusCodes. The real library needs the Play
 * services app on the device, which is not available here. The values are the real ones.
 */
package com.google.android.gms.location;

public final class LocationSettingsStatusCodes {

    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8060;

    private LocationSettingsStatusCodes() {
    }
}
