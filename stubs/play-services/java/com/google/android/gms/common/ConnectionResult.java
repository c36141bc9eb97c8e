/*
 * Stand-in for Google Play services' ConnectionResult. The real library needs the Play services
 * app on the device, which is not available here.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
