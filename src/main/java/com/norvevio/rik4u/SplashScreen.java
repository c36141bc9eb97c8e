/*
 * Splash activity that checks the device's location settings through Google Play services, holds
 * the splash for three seconds, syncs vehicle types from a REST server into a local table and then
 * sends the driver to the right next screen. onCreate builds the API client and, when a connection
 * is detected, calls locationChecker. A satisfied settings result, either directly or through the
 * resolution dialog handled in onActivityResult, sets CONNECTIONS_OK and calls StartActivity,
 * which runs Timer. Timer queues the vehicle-type request, whose listener upserts rows and then
 * opens signup or calls checkDriverDetails. checkDriverDetails saves the driver and queues the
 * licence lookup, and server errors other than the handled 404s show showErrorDialog.
 */
package com.norvevio.rik4u;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norvevio.rik4u.app.AppController;
import com.norvevio.rik4u.model.Driver;
import com.norvevio.rik4u.model.License;
import com.norvevio.rik4u.model.TaxiType;
import com.norvevio.rik4u.model.dao.DriverDao;
import com.norvevio.rik4u.model.dao.TaxiTypeDao;
import com.norvevio.rik4u.model.request.DriverReq;
import com.norvevio.rik4u.model.request.TaxiTypeReq;
import com.norvevio.rik4u.utilities.GsonRequest;
import com.norvevio.rik4u.utilities.TaxiToast;
import com.norvevio.rik4u.utilities.Utilities;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

public class SplashScreen extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code given to startResolutionForResult; onActivityResult matches it to pick out the
     * result of the location-settings dialog.
     */
    private static final int REQUEST_LOCATION = 199;
    /**
     * Set true only when the location settings are satisfied; StartActivity does nothing while it
     * is false.
     */
    public boolean CONNECTIONS_OK = false;
    private static final String URL_GET_ALL_TAXITYPE = "http://taxi-api.example:8021/api/vehicletypes";
    public static String URL_UPDATE_LICENSE = "http://taxi-api.example:8021/api/licenses";
    /**
     * The user id is appended directly to this string, so it must end with the query parameter
     * name.
     */
    private String DRIVER_URL = "http://taxi-api.example:8021/Api/drivers?userid=";
    private String TAG = getClass().getSimpleName();
    /**
     * Assigned at the end of onCreate and read only inside network callbacks, which run after
     * onCreate has returned.
     */
    private SharedPreferences preferences;
    /**
     * Filled from the "userId" preference, defaulting to 0 when nothing is stored.
     */
    int userID;

    GoogleApiClient mLocationClient;
    /**
     * Stays null when the fused provider has no last known location.
     */
    private Location currentLocation;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // Build a GoogleApi Client
        mLocationClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 34992, this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        // enableAutoManage ties the client's connect and disconnect to this activity's lifecycle.
        // The settings check runs only when Utilities.isInternetOn reports a connection; otherwise
        // nothing further is started from here.
        if (Utilities.isInternetOn(this))
            locationChecker(mLocationClient, this);

        preferences = getApplicationContext().getSharedPreferences("TaxiApp Driver Preferences", Context.MODE_PRIVATE);

    }

    @Override
    public void onConnected(Bundle bundle) {
        // Only the first non-null location is kept; later connections do not replace it.
        if (currentLocation == null) {
            currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // Receives failures from the auto-managed client as well as from the explicitly added
        // listener.
        TaxiToast.showThis(this, "Connection failed!", Toast.LENGTH_SHORT);
    }

    /**
     * Reached from both success paths of the settings check. connect() leads to onConnected, and
     * the new Timer starts the splash delay and the server sync.
     */
    public void StartActivity() {

        // proceed only when location settings are satisfied and internet is available
        if (CONNECTIONS_OK && Utilities.isInternetOn(getApplicationContext())) {
            mLocationClient.connect();
            new Timer().execute();
        }
    }

    /**
     * Builds a high-accuracy request (30 s interval, 5 s fastest) only to ask whether the current
     * settings can serve it. setAlwaysShow(true) makes the resolution dialog appear without a
     * "never" choice.
     */
    public void locationChecker(GoogleApiClient mGoogleApiClient, final Activity activity) {

        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                result.getLocationSettingsStates();
                // Only these three status codes are handled; any other code leaves CONNECTIONS_OK
                // unchanged and starts nothing.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        CONNECTIONS_OK = true;
                        StartActivity();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        CONNECTIONS_OK = false;
                        // If the resolution intent cannot be sent, the flag stays false and the
                        // splash does not continue.
                        try {
                            // Show the dialog by calling startResolutionForResult(), and check the result
                            // in onActivityResult().
                            status.startResolutionForResult(activity, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        CONNECTIONS_OK = false;
                        TaxiToast.showThis(SplashScreen.this, "Check your GPS Settings first!", Toast.LENGTH_SHORT);
                        // The settings cannot be changed on this device, so the splash closes
                        // instead of waiting.
                        finish();
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_LOCATION:
                switch (resultCode) {
                    // The user turned location on in the dialog, so the flow continues exactly as
                    // in the SUCCESS case.
                    case Activity.RESULT_OK:
                        CONNECTIONS_OK = true;
                        StartActivity();

                        TaxiToast.showThis(this, "Location On!", Toast.LENGTH_SHORT);
                        break;
                    // Any other result code for this request is ignored.
                    case Activity.RESULT_CANCELED:
                        CONNECTIONS_OK = false;
                        TaxiToast.showThis(this, "Location not enabled, user cancelled.", Toast.LENGTH_SHORT);
                        // leave once the toast has been seen, without holding the UI thread meanwhile
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Ends the whole process, not just this activity.
                                System.exit(0);
                            }
                        }, 1000);
                        break;
                }
                break;
        }
    }

    /**
     * Only builds the request. Timer sets its retry policy and queues it, and the listener then
     * drives the rest of the routing.
     */
    private GsonRequest<TaxiTypeReq[]> getAllTaxiTypes() {

        GsonRequest<TaxiTypeReq[]> getAllTaxiTypeRequest = new GsonRequest<TaxiTypeReq[]>(
                Request.Method.GET, URL_GET_ALL_TAXITYPE, TaxiTypeReq[].class, new Response.Listener<TaxiTypeReq[]>() {
            @Override
            public void onResponse(TaxiTypeReq[] TaxiTypeReqs) {
                // An empty array skips the table sync, but routing below still runs.
                if (TaxiTypeReqs.length > 0) {
                    TaxiTypeDao dao = new TaxiTypeDao(getApplicationContext());
                    for (TaxiTypeReq taxiTypeReq : TaxiTypeReqs) {
                        // Entries with a negative id are not stored.
                        if (taxiTypeReq.getTaxiTypeId() >= 0) {
                            TaxiType taxitype = new TaxiType(taxiTypeReq);
                            // Upsert keyed on the server id: a matching row lends its local id so
                            // the update hits that row. For example, server id 3 stored under
                            // local id 7 gives taxitype id 7 and an update; with no match, a new
                            // row is inserted.
                            Cursor c = dao.query("TAXITYPEID=" + taxitype.getTaxiTypeId(), null);
                            if (c.getCount() > 0) {
                                TaxiType taxitype2 = dao.asObject(c);
                                taxitype.setId(taxitype2.getId());
                                long updateCount = dao.update(taxitype);
                                Log.d("table", "update####" + updateCount);

                            } else {
                                c.close();
                                long id = dao.insert(taxitype);
                                Log.d("table", "insert###" + id);
                            }
                        }
                    }
                }

                // handle driver, check if registered and etc..
                userID = preferences.getInt("userId", 0);
                // A missing flag counts as not signed in and opens the signup screen; otherwise
                // the stored user id drives the driver lookup.
                if (!preferences.getBoolean("isSingnedIn", false)) {
                    // not signed in
                    Log.d("isSignedIn", "False");
                    Intent intent = new Intent(getApplicationContext(), DriverSignup.class);
                    startActivity(intent);
                } else {
                    // signed in
                    // first lets determine if user provided a valid licence
                    checkDriverDetails(userID);
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorDialog();
            }
        }) {
            @Override
            public Request.Priority getPriority() {
                // HIGH priority lets the Volley queue dispatch this ahead of normal-priority
                // requests waiting in it.
                return Request.Priority.HIGH;
            }
        };

        return getAllTaxiTypeRequest;
    }

    /**
     * Shared failure dialog. OK restarts the whole sequence (another 3 s wait, then the
     * vehicle-type request) if Utilities.connectionValidation passes; Exit closes the splash.
     */
    private void showErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle("TaxiYageen : Alert");
        builder.setMessage("Server Error!, Please try again");
        String positiveText = getString(android.R.string.ok);
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When validation fails, the dialog closes without a retry and nothing
                        // restarts the sequence.
                        if (Utilities.connectionValidation(getApplicationContext()))
                            new Timer().execute();
                    }
                });
        String exitText = getString(R.string.exit);
        builder.setNegativeButton(exitText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Holds the splash on a background thread, then queues the first request from onPostExecute,
     * which runs on the UI thread.
     */
    private class Timer extends AsyncTask<Void, Void, Void> {

        final int splashtime = 3000;
        int wait = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.d("calling", "getalltaxitypes");
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // An interrupted sleep is only logged; onPostExecute still runs and the request is
            // still queued.
            try {
                // Thread will sleep for 3 seconds
                Thread.sleep(splashtime);

            } catch (Exception e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);


            GsonRequest<TaxiTypeReq[]> getAllTaxiTypeRequest = getAllTaxiTypes();
            // 5 × 60 × 1000 = 300000 ms timeout with 0 retries, so a single attempt may wait up to
            // five minutes before the error dialog appears.
            getAllTaxiTypeRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5 * 60 * 1000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The tag names this request inside the app's shared queue.
            AppController.getInstance().addToRequestQueue(getAllTaxiTypeRequest, "getAllTaxiTypes");

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // A cancelled splash delay closes the activity instead of leaving it on screen.
            finish();
        }
    }

    /**
     * Looks up the server record for this user id. On success it syncs the local driver table and
     * chains the licence lookup; a 404 sends the user to driver setup.
     */
    private void checkDriverDetails(final int userID) {

        GsonRequest<DriverReq> driverReq = new GsonRequest<DriverReq>(Request.Method.GET, DRIVER_URL + userID, DriverReq.class, new Response.Listener<DriverReq>() {
            @Override
            public void onResponse(DriverReq driverReq) {


                if (driverReq != null) {    // not null values are assigned, so now lets check Licence table
                    Log.i("driverReq", "Response:" + driverReq.getDriverId());
                    Driver driver = new Driver(driverReq);

                    DriverDao dao = new DriverDao(getApplicationContext());
                    Log.d("BLOCK", "ONE");
                    // Upsert keyed on DRIVERID. With no matching row, the table is emptied before
                    // the insert, so it then holds only this driver. The driverId preference is
                    // written in both branches.
                    Cursor dCursor = dao.query("DRIVERID=" + driverReq.getDriverId(), null);
                    if (dCursor.getCount() > 0) {
                        Driver driver1 = dao.asObject(dCursor);
                        driver.setId(driver1.getId());

                        Log.d("DRIVER TABLE", "UPDATED");

                        // The local row was found by this same DRIVERID, so the stored id matches
                        // the server's.
                        preferences.edit().putInt("driverId", driver1.getDriverId()).apply();
                        dao.update(driver);

                    } else {
                        dCursor.close();
                        dao.deleteAll();
                        preferences.edit().putInt("driverId", driver.getDriverId()).apply();
                        dao.insert(driver);
                        Log.d("DRIVER TABLE", "INSERTED");
                    }

                    // The licence lookup is queued only after the driver row is saved and uses the
                    // same single-attempt five-minute policy.
                    GsonRequest<License> getLicenceDetails = getLicenceDetails(driverReq.getDriverId());
                    getLicenceDetails.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000,
                            0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    AppController.getInstance().addToRequestQueue(getLicenceDetails, "getLicenceDetails");

                } else
                    Log.e("driverReq", "driverReq failed, no such driver");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.wtf("Error", "splash occured : " + error.getMessage());
                NetworkResponse response = error.networkResponse;
                // Only a 404 that carries a response body opens driver setup; any other status, or
                // a missing response or body, falls through to the error dialog.
                if (response != null && response.data != null) {

                    switch (response.statusCode) {
                        case 404:// driver not found
                            Intent intent = new Intent(getApplicationContext(), SetupDriverDetails.class);
                            startActivity(intent);
                            return;
                    }
                }
                showErrorDialog();
            }
        });
        Log.d("calling DRIVER_REQ", "From First block"); //for debugging

        driverReq.setRetryPolicy(new DefaultRetryPolicy(
                5 * 60 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued under the "DriverReq" tag in the shared request queue.
        AppController.getInstance().addToRequestQueue(driverReq, "DriverReq");


    }

    /**
     * Fetches the licence by driver id. A non-null licence opens MasterActivity, a null body opens
     * nothing, a 404 opens SetupLicence, and other errors show the error dialog.
     */
    private GsonRequest<License> getLicenceDetails(final int driverId) {
        GsonRequest<License> getLicenceDetails = new GsonRequest<>(Request.Method.GET, URL_UPDATE_LICENSE + "?driverid=" + driverId, License.class, new Response.Listener<License>() {
            @Override
            public void onResponse(License license) {
                if (license != null) {
                    Log.d("Condition", "one");
                    Intent intent = new Intent(getApplicationContext(), MasterActivity.class);
                    startActivity(intent);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 404) {
                    Intent intent = new Intent(getApplicationContext(), SetupLicence.class);
                    startActivity(intent);
                } else {
                    showErrorDialog();
                }
                // Logged for every error, after the routing decision above has been made.
                Log.wtf("splash", "Error occured : " + volleyError.getMessage());
            }
        });
        return getLicenceDetails;

    }
}
