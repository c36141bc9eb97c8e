/*
 * Stand-in for Google Play services' fused location LocationListener. The real library needs the
 * Play services app on the device, which is not available here.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
