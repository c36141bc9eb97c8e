/*
 * Stand-in for Google Play services' CameraUpdate. The real maps library needs the Play services
 * app and a map renderer, neither of which is available here. An update turns the map's camera
 * position into the next one.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

    CameraUpdate() {
    }

    abstract CameraPosition apply(CameraPosition current);
}
