/*
 * A broadcast receiver that, when the driver is signed in, pushes the driver's locally stored
 * location to the server. onReceive first loads the user, ride and driver ids from the "TaxiApp
 * Driver Preferences" store and cancels the notification named in the intent. It then calls
 * periodicUpdateLocation, which reads the location row for the user and sends it through
 * OkHttpIntentService: a POST the first time, otherwise a PUT, plus a ride-location POST while the
 * saved ride has status 2. Each send carries an AppResultReceiver pointing back at this object,
 * and process ids 111–114 tell the replies apart in onReceiveResult. Two Volley request builders
 * also live here: one pulls the driver's open ride requests into the local ride, ride request and
 * user tables, and one fetches a location and answers a 404 with a POST.
 */
package com.norvevio.rik4u.syncadapter;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norvevio.rik4u.intentServices.OkHttpIntentService;
import com.norvevio.rik4u.model.CurrentLocation;
import com.norvevio.rik4u.model.Ride;
import com.norvevio.rik4u.model.RideRequest;
import com.norvevio.rik4u.model.User;
import com.norvevio.rik4u.model.dao.CurrentLocationDao;
import com.norvevio.rik4u.model.dao.RideDao;
import com.norvevio.rik4u.model.dao.RideRequestDao;
import com.norvevio.rik4u.model.dao.UserDao;
import com.norvevio.rik4u.model.request.CurrentLocationReq;
import com.norvevio.rik4u.model.request.DriverReq;
import com.norvevio.rik4u.model.request.RideLocations;
import com.norvevio.rik4u.model.request.RideReq;
import com.norvevio.rik4u.model.request.UserReq;
import com.norvevio.rik4u.resultReceivers.AppResultReceiver;
import com.norvevio.rik4u.utilities.GsonRequest;
import com.norvevio.rik4u.utilities.Utilities;
import com.google.gson.Gson;

import java.util.List;

public class Broadcast extends BroadcastReceiver implements AppResultReceiver.ResultReceiverListener{
    /**
     * The unique id for the notification.
     */
    private static final int NOTIFY_ME_ID = 1337;
    /**
     * Recreated on every onReceive with the incoming context, so periodicUpdateLocation must run
     * only after onReceive has set it.
     */
    CurrentLocationDao currentLocationDao;

    SharedPreferences preferences;
    int userId;
    public Ride ride;
    Context context;
    int driverId;
    Utilities utilities;
    public int driverAvailability;

    private int count = 0;
    /**
     * The notification manager class.
     */
    private NotificationManager notifyMgr = null;

    DriverReq driverRequest;

    boolean flag;

    /**
     * Holds the ride-request query built in onReceive until periodicUpdateLocation finds a
     * location row and overwrites it with the rides query. rideRequest() reads whichever value was
     * assigned last.
     */
    public String rideRequestUrlTest;

    String URL_DRIVER_lOCATION = "http://rides.example:8021/api/currentlocations";

    String URL_RIDE_LOCATION = "http://rides.example:8021/api/ridelocations";

    /**
     * Read by the 404 handler in getCurrentLocationForUpdating. periodicUpdateLocation declares
     * local variables with the same names, so the coordinates it reads never reach these fields.
     */
    double latitude = 0;
    double longitude = 0;


    public String URL_UPDATE_DRIVER_DETAILS = "http://rides.example:8021/api/drivers/";

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;
        utilities = new Utilities(context);

        Log.w("broadcast onReceive", "called");
        currentLocationDao = new CurrentLocationDao(context);
        // The same preferences file is read by DriverAvailability, so key names must stay
        // identical in both receivers.
        preferences = context.getSharedPreferences("TaxiApp Driver Preferences", Context.MODE_PRIVATE);
        // Any id missing from the preferences comes back as 0.
        userId = preferences.getInt("userId", 0);
        Log.d("bd1", ""+userId);
        int rideId = preferences.getInt("RideId", 0);
        Log.d("bd2", ""+rideId);
        driverId = preferences.getInt("driverId", 0);
        Log.d("bd3", ""+driverId);
        notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A missing "notificationId" extra gives 0, so cancel then targets notification id 0.
        int notificationId = intent.getIntExtra("notificationId", 0);
        notifyMgr.cancel(notificationId);

        // With driverId 7 this builds "...riderequests?driverid=7&status=0".
        rideRequestUrlTest = "http://rides.example:8021/api/riderequests?driverid="+driverId+"&status=0";

        Log.d("broadcast",rideRequestUrlTest);

        // The key must match the spelling used where the flag is written, or the lookup falls back
        // to false and nothing is sent.
        boolean isSignedIn = preferences.getBoolean("isSingnedIn", false);

        if (isSignedIn) {
            // if the driver is signed in: POST the location the first time, else PUT
            periodicUpdateLocation();
        }

    }



    /**
     * Builds a GET that the caller still has to queue. For each RideReq in the reply, it upserts
     * the ride request (keyed by RIDEREQUESTID), then the ride (keyed by RIDEID), then the
     * passenger (keyed by USERID). An upsert updates the row when the lookup cursor has a match
     * and inserts it otherwise.
     */
    private GsonRequest<RideReq[]> rideRequest() {
        Log.d("rideURL--->", rideRequestUrlTest);
        GsonRequest<RideReq[]> jsonRequest = new GsonRequest<>(Request.Method.GET, rideRequestUrlTest, RideReq[].class,
                new Response.Listener<RideReq[]>() {
                    @Override
                    public void onResponse(RideReq[] response) {
                        if (response != null) {
                            Log.i("rideRequest", "response : " + response.length);
                            if(response.length>0){


                                RideDao rideDao = new RideDao(context);
                                UserDao userDao = new UserDao(context);
                                RideRequestDao rideRequestDao = new RideRequestDao(context);
                                List<Ride> ridelist = rideDao.listAll();
                                Log.d("RideTable", ""+ridelist.size()+response.length);
                                Log.d("Notification", "Calling");
                                for (RideReq rideReq:response) {

                                    Log.d("ride table","looping......");
                                    Ride ride = new Ride(rideReq);
                                    // The local ride-request row is stamped with this receiver's
                                    // driverId, not with a driver id taken from the reply.
                                    RideRequest driverRideReq = new RideRequest(rideReq.getRideRequestId(), rideReq.getRideId(), driverId, rideReq.getRideStatus());
                                    Log.d("Ride Inside broadcast",""+driverRideReq.getRideRequestId());



                                    // Both lookups run before either table is written, so each is
                                    // answered from the table as it stood before this element was
                                    // stored.
                                    Cursor rCursor = rideDao.query("RIDEID=" + ride.getRideId(), null);
                                    Cursor cursor = rideRequestDao.query("RIDEREQUESTID=" + rideReq.getRideRequestId(), null);


                                    if (cursor.getCount()>0){
                                        RideRequest dRideReq = rideRequestDao.asObject(cursor);
                                        rideReq.setRideRequestId(dRideReq.getRideRequestId());
                                        rideRequestDao.update(driverRideReq);
                        }
                        else{
                            rideRequestDao.insert(driverRideReq);
                        }

                        // Copying the stored local id onto the new Ride makes update target the
                        // existing row. Only rides that already existed set "RideId", so after the
                        // loop it holds the last matched ride's id, and newly inserted rides leave
                        // it unchanged.
                        if (rCursor.getCount() > 0) {
                            Ride ride2 = rideDao.asObject(rCursor);
                            ride.setId(ride2.getId());
                            rideDao.update(ride);
                            preferences.edit().putInt("RideId",ride.getRideId()).apply();
                            Log.d("broad ride id",""+preferences.getInt("RideId",0));
                            Log.d("ride table","updated");

                        } else {
                            rideDao.insert(ride);
                            Log.d("ride table","inserted");
                        }

                        UserReq passengerReq = rideReq.getUser();

                        User passenger = new User(passengerReq);
                        // Passengers go through the same lookup-then-update-or-insert step, using
                        // the local id from the matched row.
                        Cursor uCursor = userDao.query("USERID=" + passenger.getUserID(), null);
                        if (uCursor.getCount()>0){
                            User user2 = userDao.asObject(uCursor);
                            passenger.setId(user2.getId());
                            userDao.update(passenger);
                            Log.d("User table","updated");
                        }else{
                            userDao.insert(passenger);
                            Log.d("User table","inserted");
                        }



                    }



              }
          }else{
                            Log.e("rideRequest", "response : " + response);
                        }
                    }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.wtf("rideRequestError" , "Error occured : "+error.getMessage());
                    }
                }
        ){
            // HIGH priority lets Volley dispatch this request ahead of queued requests with lower
            // priority.
            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        return jsonRequest;
    }




    /**
     * Sends the driver's stored current location to the server.
     */
    public void periodicUpdateLocation() {
        //Read user Current Location
        Cursor loccursor = currentLocationDao.query("USERID=" + userId, null);
        // All sending happens only when a location row exists for userId. Otherwise the cursor is
        // closed and nothing is sent.
        if (loccursor.getCount() > 0) {
            CurrentLocation currentLocation = currentLocationDao.asObject(loccursor);
            rideRequestUrlTest = "http://rides.example:8021/api/rides?driverid="+driverId;
            if (currentLocation != null) {
                double latitude = currentLocation.getLatitude();
                Log.d("broadcast BV", "lat " + latitude);
                double longitude = currentLocation.getLongitude();
                Log.d("broadcast BV", "long " + longitude);
            }

            CurrentLocationReq locationReq = new CurrentLocationReq(currentLocation);


            if (userId >= 0) {
                Log.d("broadcast", ""+userId);

            }



            Gson gson = new Gson();
            Log.d("broadcast", gson.toJson(locationReq));

            //if current user has been signedIn for first time...INSERT/POST data to server
            if (preferences.getBoolean("isFirstTime", false)) {

                Log.d("broadcast Synching", "IS_SIGNEDIN=True" + " and " + " IS_FIRST_TIME=True " + " So POST");

                Intent rideIntent = new Intent(context, OkHttpIntentService.class);
                // new Handler() binds to the looper of the calling thread, which for a broadcast
                // receiver's onReceive is the main thread, so onReceiveResult is delivered there.
                AppResultReceiver resultReceiver1 = new AppResultReceiver(new Handler());
                resultReceiver1.setListener(this);
                rideIntent.putExtra("rec", resultReceiver1);

                // Process id 112 marks the first-time location POST in onReceiveResult.
                OkHttpIntentService.startActionPOST(context, rideIntent, URL_DRIVER_lOCATION, gson.toJson(locationReq),
                        112);
                // commit writes synchronously and clears the flag, so the next broadcast takes the
                // PUT branch.
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isFirstTime", false);
                editor.commit();
            }else if(!preferences.getBoolean("isFirstTime", false)) {

                RideDao rideDao = new RideDao(context);
                // A missing "RideId" gives 0, so the lookup asks for RIDEID=0.
                int RideId = preferences.getInt("RideId", 0);
                Cursor cursor = rideDao.query("RIDEID=" + RideId, null);
                if (cursor.getCount() > 0) {
                    ride = rideDao.asObject(cursor);
                        Log.d("brd ride status2", "" + ride.getStatus());
                        Log.d("broad Ride", "" + gson.toJson(ride));
                        // ride in progress: post the location for the ride
                        if (ride.getStatus() == 2) {
                            RideLocations locations = new RideLocations();
                            locations.setRideId(preferences.getInt("RideId", 0));
                            locations.setLatitude(currentLocation.getLatitude());
                            locations.setLongitude(currentLocation.getLongitude());
                            locations.setStatus(0);
                            Log.d("broadcast", "" + locations.getStatus());
                            Intent rideIntent = new Intent(context, OkHttpIntentService.class);
                            AppResultReceiver resultReceiver1 = new AppResultReceiver(new Handler());
                            resultReceiver1.setListener(this);
                            rideIntent.putExtra("rec", resultReceiver1);
                            OkHttpIntentService.startActionPOST(context, rideIntent, URL_RIDE_LOCATION, gson.toJson(locations),
                                    113);
                        } else if (ride.getStatus() == 3) {
                        }

                }else{
                    cursor.close();
                    Log.d("broad ", "No Count in ride");

                }
                    // The PUT is sent whether or not a ride was found, so the driver's location is
                    // refreshed on every non-first broadcast.
                    Log.d("broadcast Synching", "IS_SIGNEDIN=True" + " and " + " IS_FIRST_TIME=False " + " So PUT");
                Log.d("broadcast", rideRequestUrlTest);
                Intent rideIntent = new Intent(context, OkHttpIntentService.class);
                AppResultReceiver resultReceiver1 = new AppResultReceiver(new Handler());
                resultReceiver1.setListener(this);
                rideIntent.putExtra("rec", resultReceiver1);
                // The user id is read again from the preferences and appended to the path. For
                // example, userId 42 gives ".../currentlocations/42". Process id 114 marks this
                // PUT.
                OkHttpIntentService.startActionPUT(context, rideIntent,URL_DRIVER_lOCATION+"/"+ preferences.getInt("userId", 0),
                        gson.toJson(locationReq),114);
            }
        }
        else {
            loccursor.close();
            Log.wtf("Broadcast" , "Location not available");
        }

    }



    //Get response from Server

    private GsonRequest<CurrentLocation> getCurrentLocationForUpdating() {
        // GETs the location collection URL with no id appended. A successful reply is only read
        // into local variables; all of the handling is in the error path.
        GsonRequest<CurrentLocation> jsonRequest = new GsonRequest<>(Request.Method.GET, URL_DRIVER_lOCATION, CurrentLocation.class,
                new Response.Listener<CurrentLocation>() {
                    @Override
                    public void onResponse(CurrentLocation response) {



                        if (response != null) {
                            double currentLatitude = response.getLatitude();
                            double currentLongitude = response.getLongitude();

                        }

                    }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse response = error.networkResponse;
                        // Only errors that carry a network response with a body are handled.
                        // Timeouts and other failures without a response do nothing.
                        if (response != null && response.data != null) {
                            switch (response.statusCode) {
                                case 404: {
                                    // URL Not found...POST to online Server unless a local location exists
                                    int userid = preferences.getInt("userId", 0);
                                    CurrentLocationDao dao = new CurrentLocationDao(context);
                                    Cursor cursor = dao.query("USERID=" + userid, null);
                                    // A stored location row for the user stops the 404 handling
                                    // here, so the POST below is sent only when no local row
                                    // exists.
                                    if (cursor.getCount() > 0) {
                                        CurrentLocation currentLocation = dao.asObject(cursor);
                                        break;
                                    }
                                    CurrentLocationReq requestLocation = new CurrentLocationReq();
                                    // The POST uses the latitude and longitude fields, together
                                    // with the user id from the preferences, and is marked with
                                    // process id 111.
                                    requestLocation.setLatitude(latitude);
                                    requestLocation.setLongitude(longitude);
                                    requestLocation.setUserID(preferences.getInt("userId",0));
                                    Intent rideIntent = new Intent(context, OkHttpIntentService.class);
                                    AppResultReceiver resultReceiver = new AppResultReceiver(new Handler());
                                    resultReceiver.setListener(Broadcast.this);
                                    rideIntent.putExtra("rec", resultReceiver);
                                    Gson gson = new Gson();

                                    OkHttpIntentService.startActionPOST(context, rideIntent, URL_DRIVER_lOCATION, gson.toJson(requestLocation),
                                            111);
                                    Log.d("broadcast", "lat " + latitude);
                                    break;
                                }

                                default:
                                    // Any status other than 404 shows a "Server Error" toast. It
                                    // uses the application context so the toast does not depend on
                                    // the receiver's context.
                                    Toast.makeText(context.getApplicationContext(), "Server Error", Toast.LENGTH_LONG).show();

                                    break;

                            }
                        }

                }
        }) {
            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        return jsonRequest;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        String result;
        int pid;
        if (resultData != null) {
            result = resultData.getString("result");
            pid = resultData.getInt(OkHttpIntentService.PROCESS_ID);

            if (result != null) {
                if (pid == 114) {
                    Log.d("Broadcast", "onReceiveResult: ");
                }
            } else {
                Log.wtf("AppBroadcastReciever RideCompletedError", "Ride status updation failed!");
            }
        }
    }
}
