/*
 * Runs the driver's main screen, which lists pending ride requests for the stored driver id. The
 * requests are fetched over HTTP with Volley and copied into local DAO tables. onCreate builds the
 * drawer and list UI, starts the location and MQTT services, schedules a repeating alarm
 * broadcast, and listens for local "riderequest" broadcasts that trigger a refresh. actionRefresh
 * is the usual entry for fetches, and its isRefreshing flag, cleared in both Volley callbacks,
 * stops it from queuing a second fetch while one is pending. onResume reads the driver's stored
 * status and either starts the auto-refresh loop or asks the driver to become available; that
 * update goes through OkHttpIntentService and comes back in onReceiveResult.
 */
package com.norvevio.rik4u;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norvevio.rik4u.adapter.RidesAdapter;
import com.norvevio.rik4u.app.AppConstants;
import com.norvevio.rik4u.app.AppController;
import com.norvevio.rik4u.intentServices.OkHttpIntentService;
import com.norvevio.rik4u.model.Driver;
import com.norvevio.rik4u.model.Ride;
import com.norvevio.rik4u.model.RideRequest;
import com.norvevio.rik4u.model.User;
import com.norvevio.rik4u.model.dao.DriverDao;
import com.norvevio.rik4u.model.dao.RideDao;
import com.norvevio.rik4u.model.dao.RideRequestDao;
import com.norvevio.rik4u.model.dao.TaxiCentresDao;
import com.norvevio.rik4u.model.dao.UserDao;
import com.norvevio.rik4u.model.request.DriverReq;
import com.norvevio.rik4u.model.request.RideReq;
import com.norvevio.rik4u.model.request.UserReq;
import com.norvevio.rik4u.resultReceivers.AppResultReceiver;
import com.norvevio.rik4u.service.LocationService;
import com.norvevio.rik4u.service.MqttListenerService;
import com.norvevio.rik4u.syncadapter.Broadcast;
import com.norvevio.rik4u.utilities.GsonRequest;
import com.norvevio.rik4u.utilities.TaxiNotification;
import com.norvevio.rik4u.utilities.TaxiToast;
import com.norvevio.rik4u.utilities.UIHelper;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MasterActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        AppResultReceiver.ResultReceiverListener {
    /**
     * RideBookingTime writes created times with this pattern and isValideRide parses them with it,
     * so both sides must stay in step; hh is the 12-hour clock and aa the AM/PM marker.
     */
    public static final String TIME_FORMAT = "dd/MM/yyyy hh:mm aa";
    public String TAXI_SEEKER_FRAGMENT = "profile";
    /**
     * Base of the ride request query; rideRequest appends the driver id and "&status=0".
     */
    private static final String URL_RIDE_REQUEST = "http://rides.example:8021/api/riderequests?driverid=";

    RidesAdapter adapter;
    BroadcastReceiver receiver;
    /**
     * Read once from preferences in setUpUIContents, defaulting to 0 when absent, and used in both
     * the ride query URL and the driver update URL.
     */
    private int driverId;
    private RecyclerView rvRides;
    /**
     * Created in onCreate, refilled on each non-empty response, and handed to a new RidesAdapter
     * in SetRecyclerView.
     */
    private ArrayList<Ride> rideList;
    private DriverReq driverRequest;
    private ProgressDialog pDialog;
    private SharedPreferences preferences;
    /**
     * Set by actionRefresh and cleared only in the two Volley callbacks of rideRequest; while it
     * is true, further actionRefresh calls just show a "Please wait" toast.
     */
    private boolean isRefreshing = false;
    /**
     * Delay in milliseconds shared by both repeating runnables.
     */
    private int mInterval = 30000; // 30 seconds
    /**
     * Created near the end of onCreate on the main thread; onResume, onPause and onDestroy rely on
     * it already existing.
     */
    private Handler mHandler;

    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tv_swipedown;

    private String Tag = getClass().getSimpleName();

    /**
     * Does nothing but repost itself every mInterval; startRepeatingTask starts it and
     * stopRepeatingTask in onDestroy removes it.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(mStatusChecker, mInterval);
        }
    };
    /**
     * Refreshes and then reposts itself, so rides reload every 30 seconds until onPause or a
     * status-2 driver in rideAvailability removes it; rideAvailability posts the first run.
     */
    Runnable mAutoRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            actionRefresh();
            mHandler.postDelayed(mAutoRefreshRunnable, mInterval);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);

        // Must run first: it assigns swipeRefreshLayout, tv_swipedown, preferences and driverId,
        // which the later steps and actionRefresh use.
        setUpUIContents();

        // start mqtt service
        Intent mqttService = new Intent(this, MqttListenerService.class);
        new LocationService(this);
        Intent intent = new Intent(this, LocationService.class);
        startService(intent);
        // Searches the running-services list by class name and starts the MQTT service, with extra
        // "key" set to 1, only when it is not found.
        if (!isMyServiceRunning(MqttListenerService.class)) {
            Log.wtf("MqttListenerService", "Service not running!");
            mqttService.putExtra("key", 1);
            startService(mqttService);
        } else {
            Log.wtf("MqttListenerService", "Service running!");
        }


        Intent alarmIntent = new Intent(this, Broadcast.class);
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so
        // setRepeating on a later onCreate replaces the existing alarm rather than adding a second
        // one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // set alarm repeat time
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // First broadcast is 5 seconds from now, then every 5000 * 8 = 40000 ms (40 s); RTC_WAKEUP
        // lets it fire while the device sleeps.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                Calendar.getInstance().getTimeInMillis() + 5000, (5000 * 8), pendingIntent);

        // Handles "riderequest" broadcasts by reloading the list and posting a "New Ride"
        // notification with id 1.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                Log.wtf("BroadcastReceiver", "onReceive");
                actionRefresh();
                TaxiNotification.notify(getApplicationContext(), "New Ride", "You have a new ride request!", 1);
            }
        };

        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // reach it; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("riderequest"));

        // Must exist before the first response, which clears and refills it.
        rideList = new ArrayList<>();

        // Posting to the view queue delays the first refresh until after onCreate returns and the
        // layout is attached, so the spinner can show.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        actionRefresh();
                                    }
                                }
        );
        mHandler = new Handler();
        // Depends on mHandler, assigned on the line above.
        startRepeatingTask();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.wtf("onStart", "Fired");
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, after onPause has removed the auto-refresh loop,
        // so the loop restarts only when the stored status still says 1.
        rideAvailability();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Stops periodic reloads while the screen is not in the foreground.
        mHandler.removeCallbacks(mAutoRefreshRunnable);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Removes the status checker and the broadcast receiver so neither outlives the activity.
        stopRepeatingTask();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        Log.wtf("onDestroy", "Fired");
        TaxiToast.showThis(this, "TaxiYageen Closed..!", Toast.LENGTH_SHORT);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open drawer; otherwise it opens the home screen instead of
        // finishing, so this activity stays alive.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            TaxiToast.showThis(this, "Thank you..!", Toast.LENGTH_SHORT);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.master, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        int id = item.getItemId();
        // The settings item is consumed with no action.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Profile opens another screen, Rides reloads the list, and the remaining items only show
        // a toast; the drawer closes in every case.
        if (id == R.id.nav_profile) {
            UIHelper.activityTransition(this, FragmentDriverProfile.class);
        } else if (id == R.id.nav_rides) {
            actionRefresh();
        } else if (id == R.id.nav_settings) {
            TaxiToast.showThis(this, "Coming Soon", Toast.LENGTH_SHORT);
        } else if (id == R.id.nav_current) {
            TaxiToast.showThis(this, "Coming Soon", Toast.LENGTH_SHORT);
        } else if (id == R.id.nav_about) {
            TaxiToast.showThis(this, "Coming Soon", Toast.LENGTH_SHORT);
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    private void setUpUIContents() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar sAb = getSupportActionBar();
        if (sAb != null) {
            sAb.setLogo(R.mipmap.ic_logo_black);
            sAb.setDisplayUseLogoEnabled(true);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer's open state, and syncState
        // matches the icon to that state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        rvRides = findViewById(R.id.rvRides);
        tv_swipedown = findViewById(R.id.tv_swipedown);
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.teal,
                R.color.colorPrimary,
                R.color.purple);
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        actionRefresh();
                    }
                }
        );


        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Search a place?", Snackbar.LENGTH_LONG)
                        .setAction("Go", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                TaxiToast.showThis(MasterActivity.this, "Coming Soon", Toast.LENGTH_SHORT);
                            }
                        }).show();
            }
        });

        // Decodes a bundled sample image, rounds it with 200 as the size argument, and sets it on
        // the drawer header only when a bitmap comes back.
        Bitmap rounded = FragmentDriverProfile
                .getRoundedRectBitmap(
                        BitmapFactory.decodeResource(getResources(), R.drawable.sample_profile_image)
                        , 200
                );

        View headerView = navigationView.getHeaderView(0);

        ImageView drawerProfile = headerView.findViewById(R.id.drawer_profile_image);
        if (rounded != null) drawerProfile.setImageBitmap(rounded);

        // Restore preferences
        preferences = getSharedPreferences("TaxiApp Driver Preferences", Context.MODE_PRIVATE);
        driverId = preferences.getInt("driverId", 0);
        final TextView tv_DriverName = headerView.findViewById(R.id.tv_DriverName);
        final TextView tv_TaxiCentre = headerView.findViewById(R.id.tv_TaxiCentre);

        TaxiCentresDao taxiCentreDao = new TaxiCentresDao(getApplicationContext());
        // Looks up the saved centre id in the local table and shows the centre name when a row
        // exists; the cursor is passed to asObject when it has rows and closed here only when it
        // is empty.
        Cursor curTaxiCentre = taxiCentreDao.query("TAXICENTREID = " + preferences.getLong("taxiCenterId", 0), null);
        if (curTaxiCentre.getCount() > 0) {
            tv_TaxiCentre.setText(taxiCentreDao.asObject(curTaxiCentre).getCentreName());
        } else {
            curTaxiCentre.close();
        }

        UserDao userDao = new UserDao(getApplicationContext());
        // Same lookup for the logged-in user, showing first and last name joined by a space.
        Cursor curUser = userDao.query("USERID = " + preferences.getInt("userId", 0), null);
        if (curUser.getCount() > 0) {
            User user = userDao.asObject(curUser);
            tv_DriverName.setText(user.getFirstName() + " " + user.getLastName());
        } else {
            curUser.close();
        }

    }

    /**
     * Builds a fresh adapter over the shared rideList on each call, so the list shows whatever the
     * latest response left in rideList.
     */
    private void SetRecyclerView() {
        RecyclerView rvRides = findViewById(R.id.rvRides);
        adapter = new RidesAdapter(rideList, getApplicationContext());
        rvRides.setAdapter(adapter);
        rvRides.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Keeps the first time a ride was seen: a ride already in the local table keeps its stored
     * created time, and a new one gets the current time. For example, a ride first seen at 2:00 PM
     * still reports 2:00 PM on every later refresh, so its age keeps growing.
     */
    private String RideBookingTime(Ride ride, RideDao rideDao) {
        String createdTime;
        Cursor c = rideDao.query("RIDEID=" + ride.getRideId(), null);
        if (c.getCount() > 0) {
            Ride oldRide = rideDao.asObject(c);
            createdTime = oldRide.getCreatedTime();
        } else {
            c.close();
            //User time
            Calendar calendar = Calendar.getInstance();
            calendar.get(Calendar.HOUR_OF_DAY);
            calendar.get(Calendar.MINUTE);
            SimpleDateFormat TimeFormat = new SimpleDateFormat(TIME_FORMAT);
            createdTime = TimeFormat.format(calendar.getTime());
        }
        return createdTime;
    }

    // Private Methods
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
     * The refresh itself happens asynchronously in the Volley callbacks; this method only sets the
     * flag and spinner and queues the request.
     */
    private synchronized void actionRefresh() {

        if (!isRefreshing) {
            isRefreshing = true;

            // The spinner is already showing when the refresh comes from a swipe, so it is set
            // only for other callers.
            if (!swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(true);

            tv_swipedown.setText("Refreshing..");
            GsonRequest<RideReq[]> rideRequest = rideRequest();
            // Queued under the tag "rideRequest" on the app-wide request queue.
            AppController.getInstance().addToRequestQueue(rideRequest, "rideRequest");
        } else TaxiToast.showThis(this, "Please wait!..", Toast.LENGTH_SHORT);

    }

    /**
     * Returns false only when the booking time parses and is more than five minutes old; an
     * unparseable string or a time in the future gives true. For example, booked at 2:00 PM and
     * checked at 2:06 PM gives diff = 360000 ms, over 300000, so false.
     */
    private boolean isValideRide(String bookingTime) {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);

        Date timeRide = null;
        try {
            timeRide = format.parse(bookingTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (timeRide != null) {
            long RideTime = timeRide.getTime();
            Date now = new Date();
            long currentTime = now.getTime();
            long diff = currentTime - RideTime;

            boolean after = now.after(timeRide);
            if (after) {
                Log.wtf("SUCCESS", now.toString() + " AFTER " + timeRide.toString());
            }

            Log.wtf("Current Time", now.toString());
            Log.wtf("VALIDATE " + bookingTime, "DIFF = " + (diff / (60 * 1000L)) + " minutes");

            // 60 * 1000 * 5 = 300000 ms, which is five minutes.
            if (diff > (60 * 1000 * 5)) return false;
        }
        return true;
    }

    private GsonRequest<RideReq[]> rideRequest() {

        // GET for this driver's requests with status 0, parsed by GsonRequest into an array of
        // RideReq.
        return new GsonRequest<RideReq[]>(
                Request.Method.GET,
                URL_RIDE_REQUEST + driverId + "&status=0",
                RideReq[].class,
                new Response.Listener<RideReq[]>() {
                    @Override
                    public void onResponse(RideReq[] response) {

                        Log.wtf("rideRequest Response", "size = " + response.length);

                        //----ARRAY is not empty-----//
                        if (response.length > 0) {

                            RideDao rideDao = new RideDao(getApplicationContext());
                            UserDao userDao = new UserDao(getApplicationContext());
                            RideRequestDao rideRequestDao = new RideRequestDao(getApplicationContext());

                            // Cleared only when the response is non-empty; an empty response
                            // leaves the old items in rideList but hides the list view.
                            rideList.clear();

                            for (RideReq rideReq : response) {
                                Ride ride = new Ride(rideReq);

                                // The booking time is read before the ride row is upserted below,
                                // so an existing row's created time is carried forward rather than
                                // overwritten with now.
                                String time = RideBookingTime(ride, rideDao);
                                ride.setCreatedTime(time);

                                // Rides older than five minutes are left off the screen but are
                                // still written to the database below.
                                if (isValideRide(ride.getCreatedTime())) {
                                    rideList.add(ride);
                                }


                                // Local record linking the request, its ride, this driver and the
                                // reported status.
                                RideRequest driverRideReq = new RideRequest(rideReq.getRideRequestId(), rideReq.getRideId(), driverId, rideReq.getRideStatus());
                                // Both cursors are opened before any insert or update in this
                                // iteration, so they reflect the table state from earlier
                                // iterations.
                                Cursor rCursor = rideDao.query("RIDEID=" + ride.getRideId(), null);
                                Cursor cursor = rideRequestDao.query("RIDEREQUESTID=" + rideReq.getRideRequestId(), null);

                                /** Check if this ride request already exist in database:
                                 if it exists, replace the old value with the new value
                                 otherwise, add it in the database *************************/
                                if (cursor.getCount() > 0) {
                                    // Copies the existing row's local id so update replaces that
                                    // row rather than adding a duplicate.
                                    RideRequest rideReqCol = rideRequestDao.asObject(cursor);
                                    driverRideReq.setId(rideReqCol.getId());
                                    rideRequestDao.update(driverRideReq);
                                } else {
                                    cursor.close();
                                    rideRequestDao.insert(driverRideReq);
                                }

                                if (rCursor.getCount() > 0) {
                                    Ride entityRide = rideDao.asObject(rCursor);
                                    ride.setId(entityRide.getId());
                                    rideDao.update(ride);
                                } else {
                                    rCursor.close();
                                    // The new row id is stored on the ride object that rideList
                                    // may already hold.
                                    long id = rideDao.insert(ride);
                                    ride.setId(id);
                                }

                                // The passenger is upserted the same way, keyed by USERID.
                                UserReq passengerReq = rideReq.getUser();
                                User passenger = new User(passengerReq);

                                Cursor uCursor = userDao.query("USERID=" + passenger.getUserID(), null);
                                if (uCursor.getCount() > 0) {
                                    User userCorresponding = userDao.asObject(uCursor);
                                    passenger.setId(userCorresponding.getId());
                                    userDao.update(passenger);
                                } else {
                                    uCursor.close();
                                    userDao.insert(passenger);
                                }

                            }


                            // Runs once after the loop so the adapter sees the complete filtered
                            // list.
                            SetRecyclerView();
                            if (rideList.size() > 0) {

                                // Counts only rides that passed the five-minute check, not the
                                // size of the response.
                                Snackbar.make(swipeRefreshLayout, rideList.size() + " Requests for you!", Snackbar.LENGTH_SHORT)
                                        .setAction("Action", null).show();

                                if (rvRides.getVisibility() == View.GONE) {
                                    rvRides.setVisibility(View.VISIBLE);
                                }

                            } else {

                                Snackbar.make(swipeRefreshLayout, "No Requests for you!", Snackbar.LENGTH_SHORT)
                                        .setAction("Action", null).show();

                                if (rvRides.getVisibility() != View.GONE) {
                                    rvRides.setVisibility(View.GONE);
                                }

                            }

                        } else {
                            // An empty response shows the same message and hides the list but
                            // leaves rideList and the adapter unchanged.
                            Snackbar.make(swipeRefreshLayout, "No Requests for you!", Snackbar.LENGTH_SHORT)
                                    .setAction("Action", null).show();
                            if (rvRides.getVisibility() != View.GONE) {
                                rvRides.setVisibility(View.GONE);
                            }
                        }

                        // Resetting the flag here is what lets the next actionRefresh run.
                        swipeRefreshLayout.setRefreshing(false);
                        tv_swipedown.setText("Swipe down to refresh");
                        isRefreshing = false;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error path clears the flag too; without that, every later refresh
                        // would be refused with "Please wait".
                        Log.wtf("rideRequest Error", error.toString());

                        Snackbar.make(swipeRefreshLayout, "Network Error!", Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();

                        tv_swipedown.setText("Swipe down to refresh");
                        swipeRefreshLayout.setRefreshing(false);
                        isRefreshing = false;

                    }
                }
        );
    }

    /**
     * Acts on the stored driver status: 1 starts the auto-refresh loop after one second, 2 prompts
     * for availability and stops the loop, 0 prompts only, and any other value or a missing row
     * does nothing. The local driverId hides the field of the same name.
     */
    private void rideAvailability() {
        DriverDao driverDao = new DriverDao(this);
        int driverId = preferences.getInt("driverId", 0);
        Cursor cursor = driverDao.query("DRIVERID=" + driverId, null);
        if (cursor.getCount() > 0) {
            DriverReq driverReq = new DriverReq(driverDao.asObject(cursor));
            if (driverReq.getStatus() == 1) {
                Log.d(Tag, "driverStat---1");
                // onPause removed the earlier post, so each resume with status 1 restarts a single
                // loop.
                mHandler.postDelayed(mAutoRefreshRunnable, 1000);

            } else if (driverReq.getStatus() == 2) {
                Log.d(Tag, "driverStat---2");
                driverAvailEnable();
                mHandler.removeCallbacks(mAutoRefreshRunnable);
            } else if (driverReq.getStatus() == 0) {
                Log.d(Tag, "driverStat---" + driverReq.getStatus());
                driverAvailEnable();
            }
        } else {
            cursor.close();
        }
    }

    /**
     * Prepares a request that sets the driver's status to 1 from the stored row, or an empty
     * DriverReq when no row exists. It then shows a dialog that cannot be dismissed by tapping
     * outside, so the driver must pick Ok or Cancel.
     */
    private void driverAvailEnable() {
        driverRequest = new DriverReq();
        DriverDao dao = new DriverDao(this);
        Log.d(Tag + "DriverID", "" + preferences.getInt("driverId", 0));
        Cursor dCursor = dao.query("DRIVERID=" + preferences.getInt("driverId", 0), null);
        if (dCursor.getCount() > 0) {
            driverRequest = new DriverReq(dao.asObject(dCursor));
            int driverAvailability = 1;
            Log.d("before calling", "" + driverAvailability);
            driverRequest.setStatus(driverAvailability);


        } else {
            dCursor.close();
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        alertBuilder.setTitle("Driver Status --Unavailable");
        alertBuilder.setMessage("Press Ok To enable the status ");
        // The anonymous listener needs a final copy; onReceiveResult later reads the driverRequest
        // field itself.
        final DriverReq finalDriverRequest = driverRequest;
        alertBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override

            public void onClick(DialogInterface dialog, int which) {

                driverStatusUpdate(finalDriverRequest);

            }
        });

        //When NO/Cancel option is selected
        alertBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //Close the dialog
                dialog.cancel();
            }
        });


        alertBuilder.setCancelable(false);
        AlertDialog alertDialog = alertBuilder.create();
        alertDialog.show();
    }

    /**
     * Serialises the request to JSON and sends it as a PUT to the driver-details URL plus
     * driverId. The result receiver is built on a main-thread Handler, so the outcome reaches
     * onReceiveResult on the UI thread. The progress dialog is shown before the service starts so
     * it exists when the result arrives.
     */
    private void driverStatusUpdate(DriverReq driverRequests) {
        Gson gson = new Gson();
        Log.d("ListTaxiRequest", "driverStatusUpdate() returned: " + gson.toJson(driverRequests));
        Intent rideIntent = new Intent(this, OkHttpIntentService.class);
        AppResultReceiver receiver = new AppResultReceiver(new Handler());
        receiver.setListener(this);
        rideIntent.putExtra("rec", receiver);
        dialogDriverStat();
        // Process id 350 is the value onReceiveResult checks to recognise this update.
        OkHttpIntentService.startActionPUT(this, rideIntent, AppConstants.URL_UPDATE_DRIVER_DETAILS + driverId, gson.toJson(driverRequests), 350);
    }

    private void dialogDriverStat() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please wait ...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {

        pDialog.dismiss();

        if (resultData != null) {
            String result = resultData.getString("result");
            int pid = resultData.getInt(OkHttpIntentService.PROCESS_ID);
            if (result != null) {

                if (pid == 350 && "Success".equals(result)) {
                    DriverDao dao = new DriverDao(this);
                    // Built from the field filled by driverAvailEnable, so the stored status
                    // becomes 1.
                    Driver driver = new Driver(driverRequest);
                    Cursor dCursor = dao.query("DRIVERID=" + driverId, null);
                    if (dCursor.getCount() > 0) {
                        Driver driver1 = dao.asObject(dCursor);
                        driver.setId(driver1.getId());
                        Log.d(Tag + "DRIVER TABLE", "UPDATED");
                        dao.update(driver);
                    } else {
                        dCursor.close();
                    }

                    // This fetch's callbacks still reset the spinner, text and flag when they
                    // finish.
                    GsonRequest<RideReq[]> rideRequest = rideRequest();
                    AppController.getInstance().addToRequestQueue(rideRequest, "rideRequest");


                }

            } else Log.wtf(Tag + "DRIVER_STATUS", "status updation failed!");
        } else Log.wtf(Tag + "DRIVER_STATUS", "status updation failed!");
    }


    /**
     * Runs the checker once at once; it then keeps rescheduling itself every mInterval.
     */
    void startRepeatingTask() {
        mStatusChecker.run();
    }

    /**
     * Removes any pending run of the checker, ending its self-rescheduling loop.
     */
    void stopRepeatingTask() {
        mHandler.removeCallbacks(mStatusChecker);
    }

}
