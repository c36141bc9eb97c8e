/*
 * A broadcast receiver that, on each broadcast, reads the driver id from the shared driver
 * preferences and queues a Volley GET for that driver's record. When the reply arrives, its status
 * is stored under "driveravailability" and copied into a field. When "isSingnedIn" is set, the
 * receiver also creates a UserTracker. The inner AsyncTask sends a DriverReq as JSON in a PUT to
 * the same driver endpoint, from a background thread.
 */
package com.norvevio.rik4u.syncadapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norvevio.rik4u.app.AppController;
import com.norvevio.rik4u.locationServices.UserTracker;
import com.norvevio.rik4u.model.request.DriverReq;
import com.norvevio.rik4u.utilities.GsonRequest;
import com.norvevio.rik4u.utilities.HttpClientHelper;
import com.google.gson.Gson;

public class DriverAvailability extends BroadcastReceiver {

    SharedPreferences preferences;
    int userId;
    Context context;
    int driverId;
    public int driverAvailability;

    DriverReq driverRequest;

    boolean flag;

    public String rideRequestUrlTest;

    UserTracker gpstracker ;

    String URL_DRIVER_lOCATION = "http://rides.example:8021/api/currentlocations";

    String URL_RIDE_LOCATION = "http://rides.example:8021/api/ridelocations";

    double latitude = 0;
    double longitude = 0;


    public String URL_UPDATE_DRIVER_DETAILS = "http://rides.example:8021/api/drivers/";

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        Log.w("onReceive", "called");
        preferences = this.context.getSharedPreferences("TaxiApp Driver Preferences", Context.MODE_PRIVATE);
        userId = preferences.getInt("userId", 0);
        driverId = preferences.getInt("driverId", 0);

        // For example, driverId 7 gives "7", so the request goes to ".../drivers/7". A missing id
        // gives ".../drivers/0".
        String urlparameters = ""+driverId;

        GsonRequest<DriverReq> jsonRequest1 =driveravail(urlparameters);
        // Sets a 300000 ms (five-minute) timeout with 0 retries, so Volley makes exactly one
        // attempt.
        jsonRequest1.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(jsonRequest1, "driveravail");



        boolean isSignedIn = preferences.getBoolean("isSingnedIn", false);

    if (isSignedIn) {

        gpstracker = new UserTracker();
    }

    }



    //Get the driver's availability status from the server

    protected GsonRequest<DriverReq> driveravail(String urlparameters) {
        GsonRequest<DriverReq> jsonRequest = new GsonRequest<DriverReq>(Request.Method.GET,
                URL_UPDATE_DRIVER_DETAILS + urlparameters, DriverReq.class, new Response.Listener<DriverReq>() {
            @Override
            public void onResponse(DriverReq response) {
                if (response != null) {
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the getInt on the next line already returns the new status.
                    preferences.edit().putInt("driveravailability",response.getStatus()).apply();
                    driverAvailability = preferences.getInt("driveravailability",0);
                } else {
                    Log.e(" Brd Driver Details", "Empty response!");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Brd Driver Error", "Error Occured :" + error.getMessage());
            }
        });

        return jsonRequest;
    }


    /**
     * The driver id is read fresh from the preferences inside the background thread, not from the
     * driverId field. The caller must pass at least one DriverReq, because only params[0] is used.
     */
    class UpdateDriverStatus extends AsyncTask<DriverReq,Void,String> {

        @Override
        protected void onPreExecute() {
        }


        @Override
        protected String doInBackground(DriverReq... params) {
            String resp="";
            DriverReq driverReqq = params[0];
            Gson gson = new Gson();
            int dID = context.getSharedPreferences("TaxiApp Driver Preferences", Context.MODE_PRIVATE)
                    .getInt("driverId", 0);

            Log.d("Status PUT parameters", gson.toJson(driverReqq)+","+driverReqq.getStatus());
            Log.d("Post parameters", URL_UPDATE_DRIVER_DETAILS+dID);
            // The JSON body is the serialized DriverReq. Whatever HttpClientHelper.PUT returns
            // becomes the task's result.
            resp = HttpClientHelper.PUT(URL_UPDATE_DRIVER_DETAILS+dID, gson.toJson(driverReqq));
            return resp;


        }

    }

}
