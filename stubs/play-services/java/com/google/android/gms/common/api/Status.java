/*
 * Stand-in for Google Play services' Status. The real library needs the Play services app on the
 * device, which is not available here. Its resolution is a dialog that turns location on; here the
 * resolution opens the device's location settings screen for a result.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

import com.google.android.gms.location.LocationSettingsStatusCodes;

public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // Like the real one, a status without a resolution does nothing.
        if (statusCode == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
            activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
        }
    }
}
