/*
 * Stand-in for Google Play services' OnMapReadyCallback. The real maps library needs the Play
 * services app and a map renderer, neither of which is available here.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
