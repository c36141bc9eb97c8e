/*
 * Stand-in for Google Play services' ResultCallback. The real library needs the Play services app
 * on the device, which is not available here.
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {

    void onResult(R result);
}
