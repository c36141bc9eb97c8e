/*
 * Stand-in for Google Play services' BitmapDescriptorFactory. The real maps library needs the Play
 * services app and a map renderer, neither of which is available here; nothing draws the icon.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    public static BitmapDescriptor defaultMarker(float hue) {
        return new BitmapDescriptor();
    }
}
