/*
 * Stand-in for Google Play services' Marker. The real maps library needs the Play services app and
 * a map renderer, neither of which is available here; this marker only keeps its position.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public LatLng getPosition() {
        return position;
    }
}
