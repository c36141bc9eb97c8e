/*
 * Stand-in for Google Play services' MarkerOptions. The real maps library needs the Play services
 * app and a map renderer, neither of which is available here.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    // Nothing draws the marker, so its icon and flatness are not kept.
    public MarkerOptions icon(BitmapDescriptor iconDescriptor) {
        return this;
    }

    public MarkerOptions flat(boolean flat) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
