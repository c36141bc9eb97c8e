/*
 * Runs the driver's screen for one assigned ride. It shows the pick-up and drop-off on a map,
 * follows the driver's fused-location fixes, and reports progress to a REST backend and an MQTT
 * broker. The ride arrives as a Parcelable extra. Its id is appended to both MQTT topics and
 * stored under "RideId" in shared preferences, where later requests and published positions read
 * it back. Start, end, cancel and passenger-missing actions each start a chain of HTTP calls
 * through OkHttpIntentService, tagged with process ids; onReceiveResult switches on that id to
 * send the next call. MQTT messages bring user cancellation and passenger position, while each fix
 * publishes the driver's position and adds to the distance that prices the fare.
 */
package com.norvevio.rik4u;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatEditText;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.norvevio.rik4u.app.AppConstants;
import com.norvevio.rik4u.intentServices.OkHttpIntentService;
import com.norvevio.rik4u.model.Driver;
import com.norvevio.rik4u.model.Ride;
import com.norvevio.rik4u.model.RideRequest;
import com.norvevio.rik4u.model.dao.DriverDao;
import com.norvevio.rik4u.model.dao.RideDao;
import com.norvevio.rik4u.model.dao.RideRequestDao;
import com.norvevio.rik4u.model.request.DriverReq;
import com.norvevio.rik4u.model.request.DriverRideReq;
import com.norvevio.rik4u.model.request.RideLocations;
import com.norvevio.rik4u.model.request.RideReq;
import com.norvevio.rik4u.model.request.RideRequestModel;
import com.norvevio.rik4u.resultReceivers.AppResultReceiver;
import com.norvevio.rik4u.utilities.GoogleDirection;
import com.norvevio.rik4u.utilities.TaxiNotification;
import com.norvevio.rik4u.utilities.TaxiToast;
import com.norvevio.rik4u.utilities.UIHelper;
import com.norvevio.rik4u.utilities.Utilities;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.w3c.dom.Document;

/**
 * One instance receives map, click, MQTT, fused-location, Play services connection and HTTP result
 * callbacks, so they all share the fields below. The Paho client calls the MQTT methods on its own
 * thread, which is why the ones that touch views or the map switch to the UI thread first.
 */
public class TrackingActivity extends FragmentActivity implements OnMapReadyCallback, View.OnClickListener, MqttCallback, LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, AppResultReceiver.ResultReceiverListener {
    private final String TAG = getClass().getSimpleName();

    Button btnCancel;
    private Gson gson;

    Button btnNoSurePassenger;
    /**
     * Selects which marker drawMarker creates or moves: the passenger position from MQTT, the
     * driver's own fix, or the ride's pick-up and drop-off points.
     */
    private static final int CHOICE_PASS_LOC = 1, CHOICE_CURR_LOC = 2, CHOICE_STARTP_LOC = 3, CHOICE_ENDP_LOC = 4;
    /**
     * MQTT quality of service 2 means exactly-once delivery; it is used for both subscriptions,
     * the published driver position and the cancellation reply.
     */
    private static final int MQTT_QOS = 2;
    /**
     * Each marker is created on its first drawMarker call and only moved afterwards, so null means
     * the marker has not been placed yet.
     */
    Marker passengerMarker = null, driverMarker = null, destMarker = null, sourceMarker = null;
    LatLng currentLatLng = null, sourceLoc = null, destLoc = null, passLocPoint = null;
    /**
     * Base topic names. setUpUIContents appends the ride id to both, and connectMqtt subscribes to
     * them, so the suffix must be in place before the first connect.
     */
    private String MQTT_TOPIC_CURRENT_RIDE = "demorik/taxi/live/riderequests/ride/status/";
    private String MQTT_TOPIC_PASS_LOC = "demorik/taxi/live/passLocation/latLng/";
    TextView pLocation;
    int status = 1;
    TextView tvEndLocation;
    TextView tvNoShow, tv_fare;
    TextView tvNoRides;
    Button btnStartRide;
    Button btnEndRide;
    private Utilities utilities;
    SharedPreferences.Editor mEditor;
    SharedPreferences mPrefs;
    Ride ride;
    int rideId = 0;
    /**
     * Kilometres covered while the ride is at status 2, summed fix by fix in onLocationChanged and
     * priced by calculateFare.
     */
    double totalDistanceTravelled = 0;
    /**
     * Static handler bound to the looper of the thread that builds it in onCreateFunctions, the UI
     * thread; both route requests are posted to it. A newer instance of this activity replaces it.
     */
    public static Handler mHandler;
    private String totalTimeTaken;
    /**
     * Counts drawMarker calls; the value only appears in its log tag.
     */
    private int count = 0;
    private boolean FLAG_START_GOOGLE_DIRECTION = true;
    /**
     * currentLocation is the latest fix and is also read when a ride is started; LastlocDriver is
     * the position at which TrackMe last turned the camera.
     */
    private Location currentLocation, LastlocDriver = null;
    private MqttClient mqttClient;
    private GoogleMap mMap;
    private GoogleApiClient googleClient;
    /**
     * isPathDrawn lets onLocationChanged draw the route to the pick-up once, on the first fix
     * only.
     */
    boolean isDetailSource = false, isDetailDest = false, isPathDrawn = false;
    Button btnEmergency;
    /**
     * Set in onCreateFunctions, before prepareMqtt builds the client with it.
     */
    private String MQTT_CLIENT_ID;
    /**
     * Request code passed to the location-settings resolution and matched again in
     * onActivityResult.
     */
    protected static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Period of the fused location updates and the fastest rate accepted, both in milliseconds.
     */
    private static int UPDATE_INTERVAL = 5000;
    private static int FATEST_INTERVAL = 2000;

    /**
     * mLocationClient carries the fused location API and this activity's connection callbacks.
     * googleClient, built separately with the app indexing API, is only connected and
     * disconnected.
     */
    GoogleApiClient mLocationClient;
    LocationRequest mLocationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window flag keeps the display awake while this activity is in front, so the map
        // stays visible during the ride without touches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_tracking);
        // Order matters: setUpUIContents reads the ride and adds its id to the MQTT topics before
        // onCreateFunctions connects and subscribes to them.
        setUpUIContents();
        onCreateFunctions();
    }

    /**
     * Binds views and click handlers, opens the preferences and reads the ride from the intent.
     * Start is shown and the missing-passenger button hidden by default.
     */
    private void setUpUIContents() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.gmap);
        // The map arrives later in onMapReady. Until then mMap is null, which is why several
        // methods fall back to the fragment's getMap.
        mapFragment.getMapAsync(this);
        utilities = new Utilities(getApplicationContext());
        pLocation = findViewById(R.id.tvARIPassengerLocation);
        tvEndLocation = findViewById(R.id.tvEndLocation);
        tvNoShow = findViewById(R.id.tv_no_shows_details);
        tv_fare = findViewById(R.id.tv_fare);
        tvNoRides = findViewById(R.id.tv_no_rides);
        btnStartRide = findViewById(R.id.btnARIStartRide);
        btnEndRide = findViewById(R.id.btnARIEndRide);
        btnCancel = findViewById(R.id.cancel_tracking);
        btnNoSurePassenger = findViewById(R.id.btnNoSurePassenger);
        btnEmergency = findViewById(R.id.emergency);
        btnEmergency.setOnClickListener(this);
        btnStartRide.setVisibility(View.VISIBLE);
        // These preferences hold "RideId" and "driverId"; all writes go through mEditor.
        mPrefs = getSharedPreferences("TaxiApp Driver Preferences", MODE_PRIVATE);
        mEditor = mPrefs.edit();
        btnStartRide.setOnClickListener(this);
        btnEndRide.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnNoSurePassenger.setVisibility(View.GONE);
        // Without extras ride stays null, the topics keep their base names, and DrawPath draws
        // nothing.
        if (getIntent().getExtras() != null) {
            ride = getIntent().getExtras().getParcelable(".model.Ride");
            assert ride != null;
            // The id stored here is read back for location records and the driver-location topic.
            // Each path that ends the ride resets it to 0.
            mEditor.putInt("RideId", ride.getRideId()).apply();
            MQTT_TOPIC_PASS_LOC += ride.getRideId();
            MQTT_TOPIC_CURRENT_RIDE += ride.getRideId();
            tvEndLocation.setText(ride.getEndPoint());
            Log.wtf("From intent", "RideId:" + ride.getRideId());
            pLocation.setText(ride.getStartPoint());
            // Status 2 is what initiateRide sets when a ride starts, so reopening the screen for
            // such a ride offers End instead of Start.
            if (ride.getStatus() == 2) {
                btnStartRide.setVisibility(View.GONE);
                btnEndRide.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Builds the location client and request, then the MQTT client. The device-based client id is
     * computed before prepareMqtt, which needs it.
     */
    private void onCreateFunctions() {
        // Created on the UI thread, so runnables posted here run there.
        mHandler = new Handler();
        gson = new Gson();
        buildGoogleApiClient();
        createLocationRequest();
        googleClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
        TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        MQTT_CLIENT_ID = mngr.getDeviceId() + "12";
        // The connect runs on a worker thread, so the topics are subscribed some time after
        // onCreate has returned.
        prepareMqtt();
    }

    /**
     * Shows a short form of the start point (sourceOrDest 1) or the end point: the first two
     * comma-separated parts joined with ", ", or the whole text when there is no comma. For
     * example, "MG Road,Kochi,Kerala" becomes "MG Road, Kochi". It also resets the matching detail
     * flag and switches the view to medium text.
     */
    private void bindLocationDetails(int sourceOrDest) {
        String location = (sourceOrDest == 1) ? ride.getStartPoint() : ride.getEndPoint();
        String[] splits = location.split(",");
        if (splits.length > 0) {
            if (splits.length > 1)
                location = splits[0] + ", " + splits[1];
            else location = splits[0];
        }
        if (sourceOrDest == 1) {
            pLocation.setText(location);
            pLocation.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            isDetailSource = false;
        } else {
            tvEndLocation.setText(location);
            tvEndLocation.setTextAppearance(this, android.R.style.TextAppearance_Medium);
            isDetailDest = false;
        }
    }

    /**
     * Requests updates only when either location permission is granted; otherwise nothing is
     * requested and nothing is shown. Fixes then arrive in onLocationChanged.
     */
    protected void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mLocationClient, mLocationRequest, this);
        }
    }

    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(mLocationClient, this);
    }

    /**
     * This activity is both connection and failure listener. The client is connected in onStart,
     * and a successful connection leads to onConnected.
     */
    protected synchronized void buildGoogleApiClient() {
        mLocationClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API).build();
    }

    /**
     * This request feeds onLocationChanged. locationChecker builds its own request only to test
     * the device settings.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        mLocationRequest.setInterval(UPDATE_INTERVAL);

        mLocationRequest.setFastestInterval(FATEST_INTERVAL);

        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        if (Utilities.isInternetOn(this)) {
            locationChecker(mLocationClient, TrackingActivity.this);
        }
        DrawPath();
    }

    /**
     * Requests driving directions from pick-up to drop-off and animates them as a 7-pixel red
     * line, then places the pick-up and drop-off markers. The request is posted to mHandler, so it
     * runs after the current UI work, and the answer comes back through the listener.
     */
    private void DrawPath() {
        if (ride != null) {
            Log.wtf("DrawPath fired", "ride not null");
            sourceLoc = new LatLng(ride.getStartPointLatitude(), ride.getStartPointLongitude());

            destLoc = new LatLng(ride.getEndPointLatitude(), ride.getEndPointLongitude());

            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    GoogleDirection googleDirection = new GoogleDirection(getApplicationContext());
                    if (mMap == null)
                        mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.gmap)).getMap();
                    googleDirection.setOnDirectionResponseListener(new GoogleDirection.OnDirectionResponseListener() {
                        @Override
                        public void onResponse(String status, Document doc, GoogleDirection gd) {
                            try {
                                // A missing document or route shows up here as a
                                // NullPointerException. It is only logged, and the map then has no
                                // route line.
                                gd.animateDirection(mMap, gd.getDirection(doc), 1, true, true, true, false, null, false, true, new PolylineOptions().width(7).color(Color.RED));
                                Log.wtf("googleDirection", "animateDirection fired");
                            } catch (NullPointerException e) {
                                Log.wtf("googleDirection", e.getMessage());
                            }
                        }
                    });
                    googleDirection.request(sourceLoc, destLoc, "driving");
                    Log.wtf("googleDirection", "invoked");
                }
            });

            // This local Location shadows the LatLng field of the same name; drawMarker then sets
            // that field again from it.
            Location sourceLoc = new Location("From");
            sourceLoc.setLatitude(ride.getStartPointLatitude());
            sourceLoc.setLongitude(ride.getStartPointLongitude());
            drawMarker(sourceLoc, CHOICE_STARTP_LOC);

            Location endLoc = new Location("To");
            endLoc.setLatitude(ride.getEndPointLatitude());
            endLoc.setLongitude(ride.getEndPointLongitude());
            drawMarker(endLoc, CHOICE_ENDP_LOC);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Creates the chosen marker on the first call and moves it on later ones, saving the point in
     * the matching LatLng field. The driver case also turns the camera through TrackMe. The method
     * is synchronized on this activity.
     */
    @SuppressWarnings("ResourceType")
    private synchronized void drawMarker(Location location, int choice) {
        count++;
        Log.wtf("DrawMarker fired@" + count, "Choice:" + choice + " > " + location.toString());
        LatLng point = new LatLng(location.getLatitude(), location.getLongitude());
        switch (choice) {
            case CHOICE_ENDP_LOC: {
                destLoc = point;
                if (destMarker == null) {
                    // Hue 210 on the default pin marks the drop-off; the pick-up and passenger
                    // markers share the user icon.
                    destMarker = mMap.addMarker(new MarkerOptions()
                            .position(destLoc)
                            .icon(BitmapDescriptorFactory.defaultMarker(210))
                    );
                } else {
                    destMarker.setPosition(destLoc);
                }
            }
            break;
            case CHOICE_STARTP_LOC: {
                sourceLoc = point;
                if (sourceMarker == null) {
                    sourceMarker = mMap.addMarker(new MarkerOptions()
                            .position(sourceLoc)
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_user_marker))
                    );
                } else {
                    sourceMarker.setPosition(sourceLoc);
                }
            }
            break;
            case CHOICE_CURR_LOC: {
                currentLatLng = point;
                if (driverMarker == null) {
                    driverMarker = mMap.addMarker(new MarkerOptions()
                            .position(currentLatLng)
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher))
                    );
                } else {
                    driverMarker.setPosition(currentLatLng);
                }
                Location currentLocDriver = new Location("Driver Location");
                currentLocDriver.setLatitude(currentLatLng.latitude);
                currentLocDriver.setLongitude(currentLatLng.longitude);
                // Each driver fix is handed on so the camera can follow the direction of travel.
                TrackMe(currentLocDriver);
            }
            break;
            case CHOICE_PASS_LOC: {
                passLocPoint = point;
                if (passengerMarker == null) {
                    passengerMarker = mMap.addMarker(new MarkerOptions()
                            .position(passLocPoint)
                            .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_user_marker))
                    );
                } else {
                    passengerMarker.setPosition(passLocPoint);
                }
            }
            break;
        }
    }

    /**
     * The first fix only becomes the baseline. A later fix moves the camera only if its latitude
     * differs from the baseline's, facing the bearing from the baseline, at zoom 17 and 45 degrees
     * tilt. For example, a baseline at latitude 9.9312 and a fix due north at 9.9315 give a
     * bearing near 0, so the map turns north-up. A fix with the same latitude but a new longitude
     * leaves both camera and baseline unchanged.
     */
    private void TrackMe(Location currentLocDriver) {
        if (LastlocDriver == null) {
            LastlocDriver = currentLocDriver;
        } else {
            final double inputLat = LastlocDriver.getLatitude();
            double currentLat = currentLocDriver.getLatitude();
            if (inputLat == currentLat) {
                Log.wtf(TAG, "TrackMe : no changes");
            } else {
                float targetBearing = LastlocDriver.bearingTo(currentLocDriver);
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(currentLatLng)
                        .bearing(targetBearing)
                        .zoom(17)
                        .tilt(45)
                        .build();
                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                // The baseline moves only after a camera move, so the next bearing is measured
                // from this point.
                LastlocDriver = currentLocDriver;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Reports that the passenger is not there. It drops the location and MQTT connections,
            // clears the stored ride id, sends the ride with status -6 under process 125, and
            // hides Start and End. Offline, nothing happens.
            case R.id.btnNoSurePassenger:
                if (Utilities.isInternetOn(this)) {
                    Toast.makeText(this, "Passenger unavailable", Toast.LENGTH_SHORT).show();
                    btnNoSurePassenger.setVisibility(View.INVISIBLE);
                    if (mLocationClient.isConnected())
                        mLocationClient.disconnect();
                    try {
                        if (mqttClient.isConnected())
                            mqttClient.disconnect();
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                    mEditor.putInt("RideId", 0).commit();
                    RideRequestModel req = new RideRequestModel(ride);
                    req.setStatus(-6);
                    Log.d(TAG + " status of nosure", gson.toJson(req) + "");
                    // Process 125 makes onReceiveResult mark the ride -6 locally and then update
                    // the driver on the server.
                    rideUpdate(AppConstants.RIDES_URL + "/" + req.getId(),
                            gson.toJson(req), 125);
                    if (btnStartRide.getVisibility() == View.VISIBLE) {
                        btnStartRide.setVisibility(View.GONE);
                    }
                    if (btnEndRide.getVisibility() == View.VISIBLE) {
                        btnEndRide.setVisibility(View.GONE);
                    }
                }
                break;
            // Only the button's colour and clickability change here; once pressed, it cannot be
            // pressed again.
            case R.id.emergency:
                Button b = findViewById(R.id.emergency);
                b.setBackgroundColor(getResources().getColor(R.color.red));
                b.setClickable(false);
                break;
            case R.id.cancel_tracking:
                showCancelDialog();
                break;
            // Location is dropped first, so no later fix adds distance, and MQTT is dropped only
            // if the location client was still connected. The fare for the distance so far is then
            // shown with a box for the amount collected.
            case R.id.btnARIEndRide:
                if (mLocationClient.isConnected()) {
                    mLocationClient.disconnect();
                    try {
                        if (mqttClient.isConnected())
                            mqttClient.disconnect();
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
                // With 12.5 km travelled, the fare is 200 + 2.5 × 13 = 232.50.
                double fare = calculateFare();
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
                builder.setTitle("Ride End");
                builder.setMessage("Total Fare : Rs." + String.format("%.2f", fare) + "/-");
                final AppCompatEditText et_amount = new AppCompatEditText(this);

                et_amount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                et_amount.setHint("Enter the amount");
                builder.setView(et_amount);
                String negativeText = getString(android.R.string.cancel);
                builder.setNegativeButton(negativeText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                String positiveText = "End & Save";
                // This listener is replaced in onShow; setting it here only makes the dialog
                // create the positive button.
                builder.setPositiveButton(positiveText,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                final AlertDialog aDialog = builder.create();
                // The dialog cannot be dismissed by an outside touch or by back, only through its
                // buttons.
                aDialog.setCanceledOnTouchOutside(false);
                aDialog.setCancelable(false);
                aDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        // The click listener is set on the button itself after showing, so
                        // pressing save does not close the dialog. An empty amount then shows its
                        // error while the dialog stays open.
                        Button save = aDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
                        save.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (et_amount.getText().toString().isEmpty())
                                    et_amount.setError("Enter the amount first!");
                                else {
                                    // The collected amount goes on the ride before stopRide builds
                                    // its requests.
                                    ride.setFareCollected(Double.parseDouble(et_amount.getText().toString()));
                                    stopRide();

                                }

                            }
                        });
                    }
                });
                aDialog.show();

                break;
            case R.id.btnARIStartRide:
                // Starting needs a valid connection; initiateRide then also needs a GPS fix.
                if (Utilities.connectionValidation(this)) {
                    initiateRide();
                }
                break;
        }
    }

    /**
     * Asks for confirmation; yes leads to gotoMaster, and no closes the dialog with no effect.
     */
    private void showCancelDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle("Cancel Ride");
        builder.setMessage("Are you sure?");

        String negativeText = getString(android.R.string.no);
        builder.setNegativeButton(negativeText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        String positiveText = getString(android.R.string.yes);
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        gotoMaster();
                    }
                });
        AlertDialog aDialog = builder.create();
        aDialog.setCanceledOnTouchOutside(false);
        aDialog.setCancelable(false);
        aDialog.show();
    }

    /**
     * Picks the request by the cancel button's label. "Cancel" sends status -5 with process 127.
     * "BREAK DOWN", set once the start is confirmed, sends -5 with process 124. Either way,
     * including offline or under any other label, the ride is then marked -5 in memory, the
     * activity finishes and MasterActivity opens.
     */
    private void gotoMaster() {
        if (btnCancel.getText().toString().equals("Cancel")) {
            if (Utilities.isInternetOn(this)) {
                if (mLocationClient.isConnected())
                    mLocationClient.disconnect();
                // commit writes synchronously, so the cleared ride id is stored before the
                // activity finishes.
                mEditor.putInt("RideId", 0).commit();
                RideRequestModel req = new RideRequestModel(ride);
                req.setStatus(-5);
                Log.d(TAG + " stat of  cancel", gson.toJson(req) + "");
                rideUpdate(AppConstants.RIDES_URL + "/" + req.getId(),
                        gson.toJson(req), 127);
                if (btnStartRide.getVisibility() == View.VISIBLE) {
                    btnStartRide.setVisibility(View.GONE);
                }
                if (btnEndRide.getVisibility() == View.VISIBLE) {
                    btnEndRide.setVisibility(View.GONE);
                }
                btnCancel.setVisibility(View.GONE);
            } else
                btnCancel.setVisibility(View.VISIBLE);
        } else if (btnCancel.getText().toString().equals("BREAK DOWN")) {
            if (Utilities.isInternetOn(this)) {
                if (mLocationClient.isConnected())
                    mLocationClient.disconnect();
                mEditor.putInt("RideId", 0).commit();
                RideRequestModel req = new RideRequestModel(ride);
                req.setStatus(-5);
                Log.d(TAG + "stat breakdown", gson.toJson(req) + "");
                rideUpdate(AppConstants.RIDES_URL + "/" + req.getId(),
                        gson.toJson(req), 124);
                if (btnStartRide.getVisibility() == View.VISIBLE) {
                    btnStartRide.setVisibility(View.GONE);
                }
                if (btnEndRide.getVisibility() == View.VISIBLE) {
                    btnEndRide.setVisibility(View.GONE);
                }
                btnCancel.setVisibility(View.GONE);
            } else
                btnCancel.setVisibility(View.VISIBLE);
        }
        ride.setStatus(-5);
        Intent intent = new Intent(this, MasterActivity.class);
        // Finishing before starting MasterActivity keeps this screen off the back stack.
        finish();
        startActivity(intent);
    }

    /**
     * First step of ending a ride. When online, it finds the local ride request for this ride and
     * the stored driver, marks it 3 and saves it. It then clears the stored ride id and PUTs the
     * request under process 121. If no local row matches, nothing is sent; offline, only a toast
     * appears.
     */
    private void stopRide() {
        if (Utilities.isInternetOn(this)) {
            final RideReq rReq = new RideReq(ride);
            rReq.setStatus(3);
            RideRequestDao requestDao = new RideRequestDao(this);
            // The filter is built from the ride id and the "driverId" preference, which reads as 0
            // when it was never stored.
            Cursor cursor = requestDao.query("RIDEID=" + ride.getRideId() + " and DRIVERID=" + mPrefs.getInt("driverId", 0), null);

            if (cursor.getCount() > 0) {
                final RideRequest rideRequest = requestDao.asObject(cursor);
                Log.d(TAG + "tracking Ride Request", "" + rideRequest.getRideRequestId());

                rideRequest.setStatus(3);
                requestDao.update(rideRequest);
                mEditor.putInt("RideId", 0).commit();

                final DriverRideReq req = new DriverRideReq(rideRequest);

                stopRideSecondPhase("http://api.example:8021/Api/riderequests/" + rideRequest.getRideRequestId(),
                        gson.toJson(req), 121);
            } else {
                cursor.close();
            }
        } else {
            TaxiToast.showThis(this, "Network Error! Try again", Toast.LENGTH_SHORT);
        }
    }

    /**
     * PUT helper for the ride request. Process 121 then leads onReceiveResult through 123 and 313.
     */
    private void stopRideSecondPhase(String url, String data, int processId) {
        Intent rideIntent = new Intent(this, OkHttpIntentService.class);
        // The receiver delivers on a Handler for the calling thread's looper and passes results to
        // onReceiveResult. The process id sent with the request comes back in the result bundle.
        AppResultReceiver receiver = new AppResultReceiver(new Handler());
        receiver.setListener(this);
        rideIntent.putExtra("rec", receiver);
        OkHttpIntentService.startActionPUT(this, rideIntent, url, data, processId);
    }

    /**
     * A flat 200 covers the first 10 km, and each kilometre beyond that adds 13, pro rata. For
     * example, 10 km gives 200, and 15.4 km gives 200 + 5.4 × 13 = 270.2.
     */
    private double calculateFare() {
        double fare = 200;
        if (totalDistanceTravelled > 10) {//if distance more than 10 kms
            double x = totalDistanceTravelled - 10;//remaining distance beyond 10
            fare = 200 + x * 13;
        }
        return fare;
    }

    /**
     * Starts the ride only with a non-zero fix. It marks the ride 2 in memory and in the local
     * database, swaps Start for End, and POSTs the current position with location status 1 under
     * process 119. A missing fix, or one with a zero coordinate, only shows a toast.
     */
    private void initiateRide() {
        if (currentLocation != null && currentLocation.getLatitude() != 0 && currentLocation.getLongitude() != 0) {
            ride.setStatus(2);
            RideDao rideDao = new RideDao(this);
            rideDao.update(ride);

            RideLocations locations = new RideLocations();
            // The ride id comes from the preferences, where setUpUIContents stored it.
            locations.setRideId(mPrefs.getInt("RideId", 0));
            locations.setLatitude(currentLocation.getLatitude());
            locations.setLongitude(currentLocation.getLongitude());
            locations.setStatus(1);

            Log.d(TAG + "tracking ", "" + locations.getStatus());

            btnStartRide.setVisibility(View.GONE);
            btnEndRide.setVisibility(View.VISIBLE);

            startRide(gson.toJson(locations), 119);
        } else {
            Toast.makeText(this, "Please turn on your gps", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Second start step, sent by the 119 handler with process 120.
     */
    private void initiateRideSecond(String url, String data, int processId) {
        Intent rideIntent = new Intent(this, OkHttpIntentService.class);
        AppResultReceiver receiver = new AppResultReceiver(new Handler());
        receiver.setListener(this);
        rideIntent.putExtra("rec", receiver);
        OkHttpIntentService.startActionPUT(this, rideIntent, url, data, processId);
    }

    /**
     * POSTs the starting position to the ride-locations endpoint; initiateRide is its only caller.
     */
    private void startRide(String data, int processId) {
        Intent rideIntent = new Intent(this, OkHttpIntentService.class);
        AppResultReceiver receiver = new AppResultReceiver(new Handler());
        receiver.setListener(this);
        rideIntent.putExtra("rec", receiver);
        OkHttpIntentService.startActionPOST(this, rideIntent, "http://api.example:8021/api/ridelocations", data, processId);
    }

    /**
     * PUTs the driver record. The caller's process id (123, 122 or 126) decides the next step in
     * onReceiveResult.
     */
    private void updateDriverStatus(String url, String data, int processId) {
        Intent rideIntent = new Intent(this, OkHttpIntentService.class);
        AppResultReceiver receiver = new AppResultReceiver(new Handler());
        receiver.setListener(this);
        rideIntent.putExtra("rec", receiver);
        OkHttpIntentService.startActionPUT(this, rideIntent, url, data, processId);
    }

    /**
     * PUTs the ride record for the cancel, missing-passenger, breakdown and final-distance steps;
     * the process id selects the follow-up.
     */
    private void rideUpdate(String url, String data, int processId) {
        Intent rideIntent = new Intent(this, OkHttpIntentService.class);
        AppResultReceiver receiver = new AppResultReceiver(new Handler());
        receiver.setListener(this);
        rideIntent.putExtra("rec", receiver);
        OkHttpIntentService.startActionPUT(this, rideIntent, url, data, processId);
    }

    /**
     * POSTs a location record; it carries the status-3 position sent on the missing-passenger
     * path.
     */
    private void locationUpdate(String data, int processId) {
        Intent rideIntent = new Intent(this, OkHttpIntentService.class);
        AppResultReceiver receiver = new AppResultReceiver(new Handler());
        receiver.setListener(this);
        rideIntent.putExtra("rec", receiver);
        OkHttpIntentService.startActionPOST(this, rideIntent, "http://api.example:8021/api/ridelocations", data, processId);
    }

    /**
     * Creates the client with in-memory persistence, so unfinished QoS 2 exchanges live only as
     * long as the process. This activity is registered for message, loss and delivery callbacks
     * before the connect starts on a worker thread. Creation failures are only logged.
     */
    public void prepareMqtt() {
        try {

            // Creating new MemoryPersistence Object
            MemoryPersistence persistence = new MemoryPersistence();
            String MQTT_BROKER = "tcp://m11.cloudmqtt.com:18984";
            mqttClient = new MqttClient(MQTT_BROKER, MQTT_CLIENT_ID, persistence);
            mqttClient.setCallback(this);
            connectMqttInBackground();

        } catch (MqttException e) {
            Log.e(TAG, "reason " + e.getReasonCode());
            Log.e(TAG, "msg " + e.getMessage());
            Log.e(TAG, "loc " + e.getLocalizedMessage());
            Log.e(TAG, "cause " + e.getCause());
            Log.e(TAG, "excep " + e);
        }
    }

    /**
     * Blocking connect with a clean session, so the broker keeps no subscriptions between
     * connections. Both ride topics are therefore subscribed again after every successful connect,
     * including those from connectionLost and onRestart. Failures are only logged.
     */
    private void connectMqtt() {
        Log.wtf(TAG, "connectMqtt");
        try {
            MqttConnectOptions connOpts = new MqttConnectOptions();

            // Start a clean session without restoring previous subscriptions
            connOpts.setCleanSession(true);
            connOpts.setUserName("MQTT_USERNAME");
            connOpts.setPassword("MQTT_PASSWORD".toCharArray());
            mqttClient.connect(connOpts);

            if (mqttClient.isConnected()) {
                subscribeMqtt(MQTT_TOPIC_CURRENT_RIDE);
                subscribeMqtt(MQTT_TOPIC_PASS_LOC);
            }
        } catch (MqttException e) {
            Log.e(TAG, "reason " + e.getReasonCode());
            Log.e(TAG, "msg " + e.getMessage());
            Log.e(TAG, "loc " + e.getLocalizedMessage());
            Log.e(TAG, "cause " + e.getCause());
            Log.e(TAG, "excep " + e);
        }
    }

    // the UI thread must not wait for the broker's answer
    private void connectMqttInBackground() {
        // Used by prepareMqtt and onRestart; nothing waits for the result or reports it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connectMqtt();
            }
        }).start();
    }

    /**
     * Subscribes only while connected, but logs the topic either way.
     */
    private void subscribeMqtt(String topic) {
        try {
            if (mqttClient.isConnected())
                mqttClient.subscribe(topic, MQTT_QOS);
            Log.wtf("Subscribed", topic);
        } catch (MqttException e) {
            Log.e(TAG, "reason " + e.getReasonCode());
            Log.e(TAG, "msg " + e.getMessage());
            Log.e(TAG, "loc " + e.getLocalizedMessage());
            Log.e(TAG, "cause " + e.getCause());
            Log.e(TAG, "excep " + e);
        }
    }

    /**
     * If the network is up when the loss is reported, this retries connectMqtt every 10 seconds
     * until connected, and each success subscribes both topics again. If the network is down at
     * that moment, no retry starts here.
     */
    @Override
    public void connectionLost(Throwable throwable) {
        Log.wtf("MQTT", "connectionLost");
        if (Utilities.isInternetOn(this)) { // Reconnect
            while (!mqttClient.isConnected()) {
                Log.i(TAG, "connectionLost :looping..");
                try {
                    Log.i(TAG, "Sleeping for : 10 seconds...");
                    Thread.sleep(5000 * 2); // Sleep for 10 seconds
                } // try
                catch (InterruptedException exception) {
                    Log.e(TAG, "Coud not sleep...");
                }
                connectMqtt();
            } // while
        } // if
    }

    @Override
    public void messageArrived(String topic, MqttMessage msg) throws Exception {
        final String content, topice;
        // A null topic or payload becomes an empty string, which matches neither topic.
        topice = topic != null ? topic : "";
        content = msg.getPayload() != null ? new String(msg.getPayload()) : "";
        Log.wtf("messageArrived", topice + ":" + content);
        if (topice.equals(MQTT_TOPIC_CURRENT_RIDE)) {
            if (content.equals("-5")) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TaxiNotification.notify(getApplicationContext(), "Current Ride",
                                "User Cancelled the ride!", "", 1);
                        if (mLocationClient.isConnected())
                            mLocationClient.disconnect();
                        try {
                            if (mqttClient.isConnected()) {
                                // An empty retained message on the reply topic is published before
                                // disconnecting.
                                mqttClient.publish(MQTT_TOPIC_CURRENT_RIDE + "/reply", "".getBytes(), MQTT_QOS, true);
                                mqttClient.disconnect();
                            }
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                        mEditor.putInt("RideId", 0).commit();
                        showUserCancelledDialog();
                        // Sets the driver's status to 1 in the local driver table, as the
                        // server-driven end paths also do.
                        DriverDao driverDao = new DriverDao(getApplicationContext());
                        Cursor c = driverDao.query("DRIVERID=" + mPrefs.getInt("driverId", 0), null);
                        if (c.getCount() > 0) {
                            Driver driver = driverDao.asObject(c);
                            Log.d(TAG + "after cancel", gson.toJson(driver) + "");
                            driver.setStatus(1);
                            Log.d(TAG + "driverstat TABLE", "UPDATED");
                            Log.d(TAG + " after canceldriverstat", gson.toJson(driver) + "");
                            driverDao.update(driver);
                        } else {
                            c.close();
                        }
                        mEditor.putInt("RideId", 0).commit();
                        // Control moves to MasterActivity through UIHelper right after the dialog
                        // is shown.
                        UIHelper.activityTransition(TrackingActivity.this, MasterActivity.class);
                    }
                });
            }
        }
        if (topice.equals(MQTT_TOPIC_PASS_LOC)) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Gson gson = new Gson();
                    // Gson fills RideLocations from the JSON payload, and its latitude and
                    // longitude place the passenger marker.
                    RideLocations rideLocations = gson.fromJson(content, RideLocations.class);
                    Location passengerLoc = new Location("");
                    passengerLoc.setLongitude(rideLocations.getLongitude());
                    passengerLoc.setLatitude(rideLocations.getLatitude());
                    drawMarker(passengerLoc, CHOICE_PASS_LOC);
                    Log.wtf("Passenger Loc Updated", gson.toJson(rideLocations) + "");
                }
            });

        }

    }

    /**
     * Its only button finishes this activity and opens MasterActivity.
     */
    private void showUserCancelledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyDialogTheme);
        builder.setTitle("Ride End");
        builder.setMessage("User Cancelled this ride");
        String positiveText = getString(R.string.exit);
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        startActivity(new Intent(TrackingActivity.this, MasterActivity.class));
                    }
                });
        AlertDialog aDialog = builder.create();
        aDialog.setCanceledOnTouchOutside(false);
        aDialog.setCancelable(false);
        aDialog.show();
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {

    }

    /**
     * Returns the distance from the previous fix to the new one in kilometres. distanceTo gives
     * metres, so 250 m becomes 0.25. The result is 0 for the very first fix, while currentLocation
     * is still null, and when the same object is passed again.
     */
    private float getDistanceinKM(Location now) {
        return currentLocation == now ? 0 : (currentLocation != null ? currentLocation.distanceTo(now) : 0) / 1000;//returns 0 if it is the same point
    }

    /**
     * Each fix adds distance during the ride, draws the route to the pick-up on the first fix and
     * moves the driver marker and camera. It also shows distance to three decimals and fare to
     * two, and publishes the position with location status 2 on the driver-location topic for the
     * stored ride id, not retained.
     */
    @Override
    public void onLocationChanged(Location location) {
        if (ride != null && ride.getStatus() == 2) { // the way to the pick-up is no part of the ride
            // Distance is taken before currentLocation is replaced, since getDistanceinKM measures
            // from the previous fix.
            totalDistanceTravelled += getDistanceinKM(location);
        }
        currentLocation = location;
        if (currentLocation != null) {
            if (!isPathDrawn) {
                isPathDrawn = true;
                // drawRestPath reads currentLatLng as the start of its route, so it has to be set
                // first.
                currentLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                drawRestPath();
            }
        }
        if (currentLocation != null) {
            drawMarker(currentLocation, CHOICE_CURR_LOC);
            tvNoRides.setText(String.format("%.3f", totalDistanceTravelled));
            double fare = calculateFare();
            tv_fare.setText(String.format("%.2f", fare));
            if (ride != null) {
                RideLocations locations = new RideLocations();
                locations.setRideId(mPrefs.getInt("RideId", 0));
                locations.setLatitude(currentLocation.getLatitude());
                locations.setLongitude(currentLocation.getLongitude());
                locations.setStatus(2);
                MqttMessage message = new MqttMessage();
                try {
                    if (mqttClient.isConnected()) {
                        message.setPayload(gson.toJson(locations).getBytes());
                        // Publishing needs a live connection; a fix taken while disconnected is
                        // only logged and is not sent later.
                        mqttClient.publish("demorik/taxi/live/driverLocation/latLng/" + mPrefs.getInt("RideId", 0),
                                message.getPayload(), MQTT_QOS, false);
                        Log.d(TAG, "mqTTmessage sent" + new String(message.getPayload()));
                    } else Log.wtf(TAG + ">onLocationChanged", "Mqtt disconnected!");
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "Ride null");
            }
        }
    }


    /**
     * Requests driving directions from the driver's first fix to the pick-up and animates them as
     * a 5-pixel green line, next to the red ride route.
     */
    private void drawRestPath() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                GoogleDirection googleDirection = new GoogleDirection(getApplicationContext());
                if (mMap == null)
                    mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.gmap)).getMap();
                googleDirection.setOnDirectionResponseListener(new GoogleDirection.OnDirectionResponseListener() {
                    @Override
                    public void onResponse(String status, Document doc, GoogleDirection gd) {
                        try {
                            gd.animateDirection(mMap, gd.getDirection(doc), 1, true, true, true, false, null, false, true, new PolylineOptions().width(5).color(Color.GREEN));
                            Log.wtf("googleDirection", "animateDirection fired");
                        } catch (NullPointerException e) {
                            Log.wtf("googleDirection", e.getMessage());
                        }
                    }
                });
                googleDirection.request(currentLatLng, sourceLoc, "driving");
                Log.wtf("googleDirection", "invoked");
            }
        });
    }

    /**
     * Reads the last known fix and starts updates. If that fix has a non-zero latitude, the camera
     * jumps there at zoom 17; if it was null, the last location is read once more without moving
     * the camera.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
            startLocationUpdates();
            if (currentLocation == null) {
                currentLocation = LocationServices.FusedLocationApi.getLastLocation(mLocationClient);
            } else if (currentLocation.getLatitude() != 0) {
                LatLng curentLocationLatLng = new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude());
                // The location client can connect before the map is ready, so the map is taken
                // directly from the fragment.
                if (mMap == null)
                    mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.gmap)).getMap();
                mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(curentLocationLatLng, 17));
            }
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Both clients connect each time the activity becomes visible; onConnected then starts
     * location updates again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        googleClient.connect();
        if (mLocationClient != null) {
            mLocationClient.connect();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStop left the broker
        if (!mqttClient.isConnected()) {
            connectMqttInBackground();
        }
    }

    /**
     * Location is dropped, and MQTT with it only when the location client was connected. onStart
     * reconnects location and onRestart reconnects MQTT.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mLocationClient.isConnected()) {
            mLocationClient.disconnect();
            if (mqttClient.isConnected()) {
                try {
                    mqttClient.disconnect();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }
        googleClient.disconnect();
    }

    /**
     * Checks whether the device settings allow a high-accuracy request. Success starts location
     * updates, a fixable mismatch shows the system dialog whose answer comes to onActivityResult,
     * and an unfixable one is left as it is.
     */
    public void locationChecker(GoogleApiClient mGoogleApiClient, final Activity activity) {
        final LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);

        builder.setAlwaysShow(true);

        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(@NonNull LocationSettingsResult result) {
                final Status status = result.getStatus();
                result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // All location settings are satisfied. The client can initialize location
                        // requests here.
                        startLocationUpdates();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Location settings are not satisfied. But could be fixed by showing the user
                        // a dialog.
                        try {
                            // Show the dialog by calling startResolutionForResult(),
                            // and check the result in onActivityResult().
                            status.startResolutionForResult(
                                    activity, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException e) {
                            // Ignore the error.
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Location settings are not satisfied. However, we have no way to fix the
                        // settings so we won't show the dialog.
                        break;
                }
            }
        });
    }

    /**
     * An accepted settings change starts updates; declining it ends this activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        startLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        finish();
                        break;
                }
                break;
        }
    }

    /**
     * Walks the running services and returns true on the first whose class name equals the given
     * class's name, otherwise false.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * super is not called, so back never leaves this screen directly; it can only open the
     * end-ride dialog.
     */
    @Override
    public void onBackPressed() {
        // back ends a started ride; before the start there is nothing to end
        if (btnEndRide.getVisibility() == View.VISIBLE)
            btnEndRide.performClick();
    }

    /**
     * Releases both connections, each only if it is still connected, before the base class tears
     * down.
     */
    @Override
    protected void onDestroy() {
        if (mLocationClient.isConnected())
            mLocationClient.disconnect();
        try {
            if (mqttClient.isConnected())
                mqttClient.disconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Continues the HTTP chains; a bundle without a "result" string stops the chain at that step.
     * The chains are: start 119 → 120; end 121 → 123 → 313; missing passenger 125 → 122 → 126;
     * cancel 127 → 126; breakdown ends at 124.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        if (resultData != null) {
            String result = resultData.getString("result");
            final int pid = resultData.getInt(OkHttpIntentService.PROCESS_ID);
            if (result != null) {
                switch (pid) {
                    // The start position was accepted, so the ride itself is now sent with status
                    // 2.
                    case 119:
                        final RideReq rReq = new RideReq(ride);
                        rReq.setStatus(2);
                        Log.d(TAG + "tracking Iniate Request", gson.toJson(rReq));
                        RideRequestModel requestModel = new RideRequestModel(rReq);
                        initiateRideSecond(AppConstants.RIDES_URL + "/" + rReq.getRideId(),
                                gson.toJson(requestModel), 120);
                        break;

                    // The start is confirmed: End shows, and the cancel button is relabelled,
                    // which changes what gotoMaster sends from now on.
                    case 120:
                        btnEndRide.setVisibility(View.VISIBLE);
                        btnCancel.setText("BREAK DOWN");
                        TaxiNotification.notify(getApplicationContext(), "New Ride",
                                "Ride Started", 2);
                        break;
                    // The ride request is saved: the ride is marked 3 locally, and the local
                    // driver row is sent with status 1 under process 123. Without that row the
                    // chain stops here.
                    case 121:
                        ride.setStatus(3);
                        RideDao rideDao = new RideDao(this);
                        rideDao.update(ride);
                        final DriverReq driverRequest = new DriverReq();
                        final DriverDao dao = new DriverDao(this);
                        TaxiNotification.notify(getApplicationContext(), "New Ride", "Ride Completed", 2);
                        Log.d(TAG + "driverstat", "" + mPrefs.getInt("driverId", 0));
                        Log.d(TAG + "driverstat req json", gson.toJson(driverRequest) + "");

                        Cursor dCursor = dao.query("DRIVERID=" + mPrefs.getInt("driverId", 0), null);
                        if (dCursor.getCount() > 0) {
                            DriverReq driverRequest1 = new DriverReq(dao.asObject(dCursor));
                            Log.d(TAG + "driverstat", "" + gson.toJson(driverRequest1));
                            int driverAvailability = 1;
                            driverRequest1.setStatus(driverAvailability);
                            driverRequest1.setDriverId(mPrefs.getInt("driverId", 0));
                            updateDriverStatus(AppConstants.URL_UPDATE_DRIVER_DETAILS + driverRequest1.getDriverId(),
                                    gson.toJson(driverRequest1), 123);
                        } else {
                            dCursor.close();
                        }
                        break;
                    // After the driver update on the missing-passenger path, the current position
                    // is posted with location status 3 under process 126.
                    case 122:
                        RideLocations locations = new RideLocations();
                        locations.setRideId(ride.getRideId());
                        Log.d(TAG + "tracking RideId", ride.getRideId() + "");
                        locations.setLatitude(currentLocation.getLatitude());
                        locations.setLongitude(currentLocation.getLongitude());
                        locations.setStatus(3);
                        locationUpdate(gson.toJson(locations), 126);
                        break;
                    // The driver is free again, so the ride is sent with its total distance; 313
                    // then closes the screen.
                    case 123:
                        RideRequestModel req = new RideRequestModel(ride);
                        req.setDistanceTravelled(totalDistanceTravelled);
                        Log.d(TAG + "ride stat", gson.toJson(req) + "");
                        rideUpdate(AppConstants.RIDES_URL + "/" + req.getId(),
                                gson.toJson(req), 313);
                        break;
                    // The breakdown path ends with this notification.
                    case 124:
                        TaxiNotification.notify(getApplicationContext(), "new Ride", "Vehicle Breakdown", 2);
                        break;
                    // The missing passenger is confirmed: the ride is marked -6 in memory and
                    // locally, then the driver is sent with status 1 under process 122.
                    case 125:
                        TaxiNotification.notify(getApplicationContext(), "new Ride", "Ride Terminated ", 2);

                        ride.setStatus(-6);
                        RideDao rideDao2 = new RideDao(this);
                        rideDao2.update(ride);
                        final DriverReq driverRequest4 = new DriverReq();
                        DriverDao driverDao = new DriverDao(this);
                        Log.d(TAG + "driverstat", "" + mPrefs.getInt("driverId", 0));
                        Log.d("driverstat req json", gson.toJson(driverRequest4) + "");
                        Cursor driverCursor = driverDao.query("DRIVERID=" + mPrefs.getInt("driverId", 0), null);
                        if (driverCursor.getCount() > 0) {
                            final DriverReq driverRequest1 = new DriverReq(driverDao.asObject(driverCursor));
                            Log.d(TAG + "driverstat", "" + gson.toJson(driverRequest1));
                            int driverAvailability = 1;
                            driverRequest1.setStatus(driverAvailability);
                            driverRequest1.setDriverId(mPrefs.getInt("driverId", 0));
                            updateDriverStatus(AppConstants.URL_UPDATE_DRIVER_DETAILS + "/" + driverRequest1.getDriverId(),
                                    gson.toJson(driverRequest1), 122);
                        } else {
                            driverCursor.close();
                        }
                        break;
                    // Last step of the missing-passenger and cancel paths: the local driver is set
                    // to status 1 and the stored ride id is cleared.
                    case 126:
                        DriverDao dDao = new DriverDao(this);
                        Cursor curcr = dDao.query("DRIVERID=" + mPrefs.getInt("driverId", 0), null);
                        if (curcr.getCount() > 0) {

                            Driver driver = dDao.asObject(curcr);
                            Log.d(TAG + "after cancel", gson.toJson(driver) + "");
                            driver.setStatus(1);
                            Log.d(TAG + "driverstat TABLE", "UPDATED");
                            Log.d(TAG + " after canceldriverstat", gson.toJson(driver) + "");
                            dDao.update(driver);
                        } else {
                            curcr.close();
                        }
                        mEditor.putInt("RideId", 0).commit();
                        break;
                    // The cancel is confirmed: the ride is marked -5 locally, then the driver is
                    // sent with status 1, continuing at 126.
                    case 127:
                        TaxiNotification.notify(this, "new Ride", "Ride Cancelled", 2);
                        ride.setStatus(-5);
                        RideDao riDao = new RideDao(this);
                        riDao.update(ride);
                        final DriverReq driverRequest3 = new DriverReq();
                        final DriverDao driverDao2 = new DriverDao(this);
                        Log.d(TAG + " driverstat", "" + mPrefs.getInt("driverId", 0));
                        Log.d(" driverstat req json", gson.toJson(driverRequest3) + "");
                        Cursor driverCursor2 = driverDao2.query("DRIVERID=" + mPrefs.getInt("driverId", 0), null);
                        if (driverCursor2.getCount() > 0) {
                            final DriverReq driverRequest1 = new DriverReq(driverDao2.asObject(driverCursor2));
                            Log.d(TAG + " driverstat", "" + gson.toJson(driverRequest1));
                            int driverAvailability = 1;
                            driverRequest1.setStatus(driverAvailability);
                            driverRequest1.setDriverId(mPrefs.getInt("driverId", 0));
                            updateDriverStatus(AppConstants.URL_UPDATE_DRIVER_DETAILS + driverRequest1.getDriverId(),
                                    gson.toJson(driverRequest1), 126);
                        } else {
                            driverCursor2.close();
                        }
                        break;
                    // Last step of ending a ride: location stops, the local driver is set to
                    // status 1, the ride id is cleared, and the activity gives way to
                    // MasterActivity.
                    case 313:
                        if (mLocationClient.isConnected())
                            mLocationClient.disconnect();
                        DriverDao dDao3 = new DriverDao(this);
                        Cursor curcr3 = dDao3.query("DRIVERID=" + mPrefs.getInt("driverId", 0), null);
                        if (curcr3.getCount() > 0) {
                            Driver driver = dDao3.asObject(curcr3);
                            Log.d(TAG + "after cancel", gson.toJson(driver) + "");
                            driver.setStatus(1);
                            Log.d(TAG + "driverstat TABLE", "UPDATED");
                            Log.d(TAG + " after canceldriverstat", gson.toJson(driver) + "");
                            dDao3.update(driver);
                        } else {
                            curcr3.close();
                        }
                        mEditor.putInt("RideId", 0).commit();
                        finish();
                        UIHelper.activityTransition(this, MasterActivity.class);
                        break;
                }
            }
        }
    }
}
