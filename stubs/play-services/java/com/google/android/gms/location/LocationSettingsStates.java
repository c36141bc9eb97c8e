/*
 * Stand-in for Google Play services' LocationSettingsStates. The real library needs the Play
 * services app on the device, which is not available here. The app asks for it but reads nothing
 * from it.
 */
package com.google.android.gms.location;

public final class LocationSettingsStates {

    LocationSettingsStates() {
    }
}
