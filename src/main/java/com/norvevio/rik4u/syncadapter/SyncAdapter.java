/*
 * A sync adapter that accepts sync requests but does nothing when one runs. The constructor hands
 * the context and the autoInitialize flag straight to AbstractThreadedSyncAdapter, which runs
 * onPerformSync on its own background thread. The fields keep URLs and preference-backed values
 * alongside that of the receivers in this package, but no method of the class reads them.
 */
package com.norvevio.rik4u.syncadapter;

import android.accounts.Account;
import android.app.NotificationManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Bundle;

import com.norvevio.rik4u.locationServices.UserTracker;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
    /**
     * The unique id for the notification.
     */
    private static final int NOTIFY_ME_ID = 1337;

    SharedPreferences preferences;
    int userId;
    int driverId;
    String test;

    String urlriderequesttest;

    String urlsting;

    String ex;

    String URL_DRIVER_lOCATION = "http://rides.example:8021/api/currentlocations";
    String URL_RIDE_LOCATION = "http://rides.example:8021/api/ridelocations";

    UserTracker gps;

    public String rideRequestUrl = "http://rides.example:8021/api/rides?driverid=&status=0";


    public String rideRequestUrlTest;

    private int count = 0;
    /**
     * The notification manager class.
     */
    private NotificationManager notifyMgr = null;


    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * The body is empty, so each sync returns at once without touching the SyncResult, and the
     * framework treats the run as finished.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {

    }
}
