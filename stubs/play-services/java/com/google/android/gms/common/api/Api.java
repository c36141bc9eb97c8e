/*
 * Stand-in for Google Play services' Api token (LocationServices.API, AppIndex.API). The real
 * library needs the Play services app on the device, which is not available here.
 */
package com.google.android.gms.common.api;

public final class Api {
}
