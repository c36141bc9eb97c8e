/*
 * Stand-in for Google Play services' BitmapDescriptor. The real maps library needs the Play
 * services app and a map renderer, neither of which is available here; nothing draws the icon.
 */
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
