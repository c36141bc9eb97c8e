/*
 * Shows a driver's profile screen. On create it reads the driver, user and vehicle ids from shared
 * preferences, shows user fields from the local UserDao cache, and loads the profile picture from
 * the local UserImageDao record or, if there is none, from the server. onStart queues Volley
 * requests for the driver status, vehicle and license, plus the user when none is cached; the
 * vehicle response then queues the taxi-centre request. Toggling the availability checkbox sends a
 * PUT through OkHttpIntentService, and the reply comes back to onReceiveResult through an
 * AppResultReceiver, which either updates the local driver row or flips the checkbox back.
 * Changing the picture runs a source chooser, then a crop screen, then a save to external storage
 * and an AsyncTask upload that replaces the cached image record.
 */
package com.norvevio.rik4u;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.norvevio.rik4u.app.AppController;
import com.norvevio.rik4u.intentServices.OkHttpIntentService;
import com.norvevio.rik4u.model.Driver;
import com.norvevio.rik4u.model.License;
import com.norvevio.rik4u.model.TaxiCentres;
import com.norvevio.rik4u.model.TaxiType;
import com.norvevio.rik4u.model.User;
import com.norvevio.rik4u.model.UserImage;
import com.norvevio.rik4u.model.Vehicle;
import com.norvevio.rik4u.model.dao.DriverDao;
import com.norvevio.rik4u.model.dao.TaxiCentresDao;
import com.norvevio.rik4u.model.dao.TaxiTypeDao;
import com.norvevio.rik4u.model.dao.UserDao;
import com.norvevio.rik4u.model.dao.UserImageDao;
import com.norvevio.rik4u.model.request.DriverReq;
import com.norvevio.rik4u.model.request.LicenseReq;
import com.norvevio.rik4u.model.request.TaxiCentreReq;
import com.norvevio.rik4u.model.request.UserImageReq;
import com.norvevio.rik4u.model.request.UserReq;
import com.norvevio.rik4u.model.request.VehicleReq;
import com.norvevio.rik4u.resultReceivers.AppResultReceiver;
import com.norvevio.rik4u.utilities.GsonRequest;
import com.norvevio.rik4u.utilities.HttpClientHelper;
import com.norvevio.rik4u.utilities.UIHelper;
import com.norvevio.rik4u.utilities.Utilities;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ResultReceiverListener so the status PUT started from the checkbox can report back
 * here; each new receiver gets this activity as its listener before the service starts.
 */
public class FragmentDriverProfile extends Activity implements AppResultReceiver.ResultReceiverListener{


    /**
     * Request code for the source chooser started in openImageIntent; onActivityResult routes on
     * it, while the crop screen's result returns under the literal code 2.
     */
    private static final int CAMERA_REQUEST = 1888;
    private static final int SELECT_PHOTO = 100;
    private static final String DRIVER_REGISTRATION_fRAGMENT = "list_fragment";
    /**
     * Base for the driver PUT; driverStatusUpdate appends the driver id it reads from preferences
     * at click time.
     */
    public String URL_UPDATE_DRIVER_DETAILS = "http://rides-backend.example:8021/api/drivers/";
    SharedPreferences preferences;
    LinearLayout lrVehicleDetails;
    LinearLayout lrDriverBasicInfo;
    LinearLayout lrDriverLicenseInfo;
    LinearLayout lrTaxiCenterDetails;
    TextView tvDriverFullName;
    TextView tvDriverName;
    TextView tvDriverEmail;
    TextView tvDriverPhone;
    TextView tvTaxiModel;
    TextView tvLicenseNo;
    TextView tvLicenseExpiry;
    TextView tvLicenseIssue;
    ImageView profilePic;
    TextView tvDriverAddress;
    TextView tvDriverNationality;
    TextView tvAc;
    TextView tvTaxiType;
    TextView tvTaxiNo;
    ImageButton imageButton;
    User user;
    Vehicle vehicle;
    License license;
    private TaxiCentres taxiCentres;
    private TaxiCentresDao taxiCentreDao;
    Button btnEditBasicDetails;
    Button btnEditVehicleDetails;
    Gson gson;
    double latitude = 0.0;
    double longitude = 0.0;
    /**
     * Endpoint bases; each request builder appends one id: taxi centre id, user id as a query
     * value, vehicle id, driver id as a query value, and user id.
     */
    private String TAXICENTRE_URL = "http://rides-backend.example:8021/Api/taxicentres/";
    private String DRIVER_URL = "http://rides-backend.example:8021/Api/drivers?userid=";
    private String VEHICLE_URL = "http://rides-backend.example:8021/api/vehicles/";
    private String LICENSE_REQUEST_URL = "http://rides-backend.example:8021/api/licenses?driverid=";
    private String USER_URL = "http://rides-backend.example:8021/Api/users/";
    /**
     * Filled from preferences in onCreate, defaulting to 0 when a key is missing; the request
     * builders called in onStart build their URLs from these, so onCreate must have run first.
     */
    int driverId, userId, vehicleId, driverAvailability;
    CheckBox chkIsAavailable;
    /**
     * Created by dialogDriverStat just before the PUT starts and dismissed in onReceiveResult when
     * the service replies.
     */
    private ProgressDialog pDialog;
    /**
     * Holds the body of the last status PUT so onReceiveResult can write the same values into the
     * local driver table on success.
     */
    DriverReq driverRequest;
    /**
     * Camera output target chosen in openImageIntent; kept as a field because a camera capture
     * returns no image data, so onActivityResult reads the file back from here.
     */
    private Uri outputFileUri;

    private String TAG = getClass().getSimpleName();

    /**
     * Returns a new ARGB_8888 bitmap of the same size with corners rounded to radius pixels. It
     * first draws an opaque rounded rectangle as a mask, then draws the source through SRC_IN so
     * only the source pixels inside the mask remain. onActivityResult calls it with a radius of
     * 400.
     */
    public static Bitmap getRoundedRectBitmap(Bitmap bitmap, int pixels) {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        float roundPx = pixels;
        paint.setAntiAlias(true);
        // Clears the new bitmap to fully transparent so every area outside the rounded rectangle
        // stays see-through in the result.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
        // SRC_IN keeps source pixels only where the mask already drawn has alpha, so the mask
        // color above matters only for its opaque alpha, not its hue.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return result;
    }

    /**
     * Sets up the screen, loads the ids, shows the cached user, fetches the picture and wires the
     * click handlers. Network loading of the other sections is left to onStart, which runs after
     * this.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_profile);
        setTitle(Html.fromHtml("<font color='#FF8000'>Driver Profile</font>"));
        // Every id on this screen comes from this preferences file; a missing key yields 0, which
        // then goes into the DAO queries and request URLs.
        preferences = getSharedPreferences("TaxiApp Driver Preferences", MODE_PRIVATE);
        gson = new Gson();
        driverId = preferences.getInt("driverId", 0);
        userId = preferences.getInt("userId", 0);
        vehicleId = preferences.getInt("vehicleId", 0);
        preferences = getSharedPreferences("TaxiApp Driver Preferences", MODE_PRIVATE);
        userId = preferences.getInt("userId", 0);
        Log.d("USER_ID ", "" + userId);
        UserDao dao = new UserDao(FragmentDriverProfile.this);
        // Queries the local user table with a where clause built from userId; a non-empty result
        // fills user from the cursor.
        Cursor cursor = dao.query("USERID=" + userId, null);
        if (cursor.getCount() > 0) {
            user = dao.asObject(cursor);
        } else {
            cursor.close();
        }
        btnEditBasicDetails = findViewById(R.id.btn_Profile_Edit);
        btnEditVehicleDetails = findViewById(R.id.btn_VehicleDetails_Edit);
        lrVehicleDetails = findViewById(R.id.lrVegicleDetails);
        lrDriverBasicInfo = findViewById(R.id.lrDriverBasicInfo);
        lrDriverLicenseInfo = findViewById(R.id.lrLicenseInfo);
        lrTaxiCenterDetails = findViewById(R.id.lrTaxiCenterDetails);
        tvDriverFullName = findViewById(R.id.tvUPFullName);
        tvDriverName = findViewById(R.id.tvDriverName);
        tvDriverEmail = findViewById(R.id.tvDriverEmail);
        tvDriverPhone = findViewById(R.id.tvPhoneNo);
        profilePic = findViewById(R.id.imgProfilePic);
        imageButton = findViewById(R.id.imageButton);
        UserImageDao imageDao = new UserImageDao(this);
        // Prefers the locally stored image record; its URL field is a path that is joined onto the
        // backend host.
        Cursor cursor1 = imageDao.query("USERID="+userId,null);
        if(cursor1.getCount()>0) {
            UserImage userImage = imageDao.asObject(cursor1);
            downloadImage("http://rides-backend.example:8021"+userImage.getImageUrl());
        }else{
            cursor1.close();
            // No local record: the image metadata is fetched, and on a response the local table is
            // cleared and refilled with this single record before the picture downloads, so later
            // launches take the branch above.
            GsonRequest<UserImageReq> userImageGsonRequest = new GsonRequest<UserImageReq>(Request.Method.GET, "http://rides-backend.example:8021/api/userimages?userid="+userId, UserImageReq.class,
                    new Response.Listener<UserImageReq>() {
                        @Override
                        public void onResponse(final UserImageReq response) {
                            if(response != null){
                                UserImage userImage = new UserImage(response);
                                UserImageDao userImageDao = new UserImageDao(FragmentDriverProfile.this);
                                userImageDao.deleteAll();
                                userImageDao.insert(userImage);
                                downloadImage("http://rides-backend.example:8021"+userImage.getImageUrl());
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.wtf("Image Error in Fragmnt", error.toString());
                }
            });
            // Tagged with the class name in the shared Volley queue held by AppController.
            AppController.getInstance().addToRequestQueue(userImageGsonRequest, getClass().getSimpleName());

        }
        // Starts the choose, crop, save and upload chain for a new profile picture.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openImageIntent();
            }
        });
        chkIsAavailable = findViewById(R.id.chkIsAvailable);
        // Each section opens its edit screen with EditMode set; the user and vehicle passed as
        // extras are whatever is held at click time, which is null until their loads have
        // finished.
        lrDriverBasicInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(FragmentDriverProfile.this, SetupDriverDetails.class);
                myIntent.putExtra("EditMode", true);
                myIntent.putExtra(".model.User",user);
                startActivity(myIntent);
            }
        });
        lrDriverLicenseInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(FragmentDriverProfile.this, SetupLicence.class);
                myIntent.putExtra("EditMode", true);
                startActivity(myIntent);
            }
        });
        lrVehicleDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(FragmentDriverProfile.this, SetupVehicle.class);
                myIntent.putExtra("EditMode", true);
                myIntent.putExtra(".model.Vehicle",vehicle);
                startActivity(myIntent);
            }
        });
        // Without a cached user, onStart fetches it from the server
        if (user != null) {
            // Shows the cached user immediately; onStart writes the same fields again through
            // UIHelper and adds nationality.
            tvDriverFullName.setText(user.getFirstName() + " " + user.getLastName());
            tvDriverName.setText(user.getFirstName());
            tvDriverEmail.setText(user.getEmailID());
            tvDriverEmail.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            tvDriverPhone.setText(user.getPhoneNo());
        }
        // By the time this runs the click has already flipped the checkbox, so its new state is
        // what gets sent: checked sends status 1, unchecked sends 0.
        chkIsAavailable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                driverRequest = new DriverReq();
                DriverDao dao = new DriverDao(FragmentDriverProfile.this);
                Log.d("DriverID", "" + preferences.getInt("driverId", 0));
                // Proceeds only when the driver row exists locally; the request is built from that
                // stored row, and only its status is set here.
                Cursor dCursor = dao.query("DRIVERID=" + preferences.getInt("driverId", 0), null);
                if (dCursor.getCount() > 0) {
                    driverRequest = new DriverReq(dao.asObject(dCursor));
                    int status = 0;
                    Log.d("before calling", "" + status);
                    if (chkIsAavailable.isChecked()) {
                        status = 1;
                        driverRequest.setStatus(status);
                    }
                    else if (!chkIsAavailable.isChecked()) {
                        driverRequest.setStatus(status);
                    }
                    driverStatusUpdate(driverRequest);
                } else {
                    dCursor.close();
                }
            }

            // Sends the driver as JSON in a PUT through OkHttpIntentService, tagged with process
            // id 110. A fresh AppResultReceiver, created with a Handler on the main thread and
            // listened to by this activity, travels in the intent, so the service's reply lands in
            // onReceiveResult.
            private void driverStatusUpdate(DriverReq driverRequests){
                Gson gson = new Gson();
                int dID = getSharedPreferences("TaxiApp Driver Preferences", MODE_PRIVATE).getInt("driverId", 0);
                Intent rideIntent = new Intent(FragmentDriverProfile.this, OkHttpIntentService.class);
                AppResultReceiver receiver = new AppResultReceiver(new Handler());
                receiver.setListener(FragmentDriverProfile.this);
                rideIntent.putExtra("rec", receiver);
                // Shown before the service starts and not cancelable, so it stays up until
                // onReceiveResult dismisses it.
                dialogDriverStat();
                OkHttpIntentService.startActionPUT(FragmentDriverProfile.this, rideIntent,
                        URL_UPDATE_DRIVER_DETAILS+dID, gson.toJson(driverRequests), 110);
            }

            private void dialogDriverStat() {
                pDialog = new ProgressDialog(FragmentDriverProfile.this);
                pDialog.setMessage("Please wait ...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }
        });



}
    /**
     * Runs on every start, so returning from an edit screen reloads the driver, vehicle and
     * license from the server. The user is fetched only when none is held; otherwise the held user
     * is redrawn.
     */
    @Override
    public void onStart() {
        super.onStart();
        if(user != null) {
            // Without this check a null last name would show as the literal text null after the
            // space.
            if(user.getLastName() != null) {
                UIHelper.displayText(FragmentDriverProfile.this, R.id.tvUPFullName, user.getFirstName() + " " + user.getLastName());
            }
            else{
                UIHelper.displayText(FragmentDriverProfile.this, R.id.tvUPFullName, user.getFirstName());
            }
            UIHelper.displayText(FragmentDriverProfile.this, R.id.tvDriverName, user.getFirstName());
            UIHelper.displayText(FragmentDriverProfile.this, R.id.tvDriverEmail, user.getEmailID());
            UIHelper.displayText(FragmentDriverProfile.this, R.id.tvPhoneNo, user.getPhoneNo());
            UIHelper.displayText(FragmentDriverProfile.this, R.id.tvDriverNationality,user.getNationality());
        }
        else
        {
            GsonRequest<UserReq> userReq = getUserReqGsonRequest();
            // A 300000 ms timeout with zero retries, so a slow server gets one long attempt
            // instead of repeated ones; the other requests use the same policy.
            userReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(userReq, "UserReq");
        }
        GsonRequest<DriverReq> driverReq = getDriverReqGsonRequest();
        GsonRequest<LicenseReq> licenseReq = getLicenseReqGsonRequest();
        // Only the vehicle request's listeners dismiss this dialog, on success or error; when
        // offline nothing is queued below, so it is dismissed at once.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        GsonRequest<VehicleReq> vehicleReq = getVehicleReqGsonRequest(progressDialog);
        new Utilities(this);
        // The user request above is queued regardless of connectivity; only these three requests
        // depend on this check.
        if(Utilities.isInternetOn(this)) {
            driverReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(driverReq, "DriverReq");
            vehicleReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(vehicleReq, "vehicleReq");
            licenseReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(licenseReq, "licenseReq");
        } else {
            progressDialog.dismiss();
        }
    }

    /**
     * Writes the centre's name, number, contact number and address into the taxi-centre section.
     */
    private void displayTaxiCentre(TaxiCentreReq myTaxiCenter) {
        UIHelper.displayText(FragmentDriverProfile.this, R.id.tvcentreName, myTaxiCenter.getCentreName());
        UIHelper.displayText(FragmentDriverProfile.this, R.id.tvcentreNumber, myTaxiCenter.getCentreNumber());
        UIHelper.displayText(FragmentDriverProfile.this, R.id.tvcontactNumber, myTaxiCenter.getContactNumber());
        UIHelper.displayText(FragmentDriverProfile.this, R.id.tvaddress, myTaxiCenter.getAddress());
    }

    /**
     * Builds, but does not queue, a GET for one centre by id; the vehicle listener queues it.
     * Errors are ignored, so the section keeps its previous text.
     */
    private GsonRequest<TaxiCentreReq> getTaxiCenters(Long taxiCentreId) {
        return new GsonRequest<TaxiCentreReq>(Request.Method.GET, TAXICENTRE_URL + taxiCentreId, TaxiCentreReq.class,
                new Response.Listener<TaxiCentreReq>() {
                    @Override
                    public void onResponse(TaxiCentreReq response) {
                        if (response != null) {
                            displayTaxiCentre(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Builds the vehicle GET for vehicleId. On success it keeps the vehicle for the edit screen,
     * stores its taxi centre id in preferences, fills the vehicle section and chains the
     * taxi-centre request. The dialog passed in is dismissed on both success and error.
     */
    @NonNull
    private GsonRequest<VehicleReq> getVehicleReqGsonRequest(final ProgressDialog progressDialog) {
        GsonRequest<VehicleReq> vehicleReq = new GsonRequest<VehicleReq>(Request.Method.GET, VEHICLE_URL + vehicleId, VehicleReq.class,
                new Response.Listener<VehicleReq>() {
                    @Override
                    public void onResponse(VehicleReq response) {
                        Gson gson = new Gson();
                        progressDialog.dismiss();
                        if (response != null) {
                            // apply writes to preferences asynchronously, so the stored centre id
                            // may not yet be on disk when this listener returns.
                            preferences.edit().putLong("taxiCenterId", response.getTaxiCentreId()).apply();
                            Log.i("vehicleReq", "Response:" + gson.toJson(response));
                            vehicle = new Vehicle(response);
                            TaxiTypeDao dao = new TaxiTypeDao(FragmentDriverProfile.this);
                            // Maps the type id to a display name through the local taxi type
                            // table; if no row matches, the type field keeps its previous text.
                            Cursor cursor = dao.query("TAXITYPEID=" + response.getVehicleTypeId(), null);
                            if (cursor.getCount() > 0) {
                                TaxiType taxiType = dao.asObject(cursor);
                                UIHelper.displayText(FragmentDriverProfile.this, R.id.tvTaxiType, taxiType.getTaxiType());
                            } else {
                                cursor.close();
                            }
                            UIHelper.displayText(FragmentDriverProfile.this, R.id.tvTaxiModel, response.getVehivleModel());
                            UIHelper.displayText(FragmentDriverProfile.this, R.id.tvTaxiNo, response.getVehicleNo());
                            UIHelper.displayText(FragmentDriverProfile.this, R.id.tvTaxiColor, response.getVehicleColor());
                            if (response.isAC()) {
                                UIHelper.displayText(FragmentDriverProfile.this, R.id.tvAc, "Yes");
                            } else {
                                UIHelper.displayText(FragmentDriverProfile.this, R.id.tvAc, "No");
                            }
                            TaxiCentresDao taxidao = new TaxiCentresDao(FragmentDriverProfile.this);
                            // A centre id of 0 is treated as no centre, and no centre request is
                            // made.
                            if (response.getTaxiCentreId() != 0) {
                                Log.d(TAG, "else network call taxicenters");
                                GsonRequest tcReq = getTaxiCenters(response.getTaxiCentreId());
                                tcReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                AppController.getInstance().addToRequestQueue(tcReq, "getTaxiCenters");
                            } else {
                                Log.d(TAG, " taxicenters null");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            // HIGH priority lets Volley dispatch these profile requests ahead of normal-priority
            // requests waiting in the same queue.
            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        return vehicleReq;
    }

    /**
     * Builds the GET for the license by driverId and shows its number and dates. Dates arrive with
     * a midnight time suffix, which is stripped for display.
     */
    @NonNull
    private GsonRequest<LicenseReq> getLicenseReqGsonRequest() {
        GsonRequest<LicenseReq> licenseReq = new GsonRequest<LicenseReq>(Request.Method.GET, LICENSE_REQUEST_URL + driverId, LicenseReq.class,
                new Response.Listener<LicenseReq>() {
                    @Override
                    public void onResponse(LicenseReq response) {
                        if (response != null) {
                            Log.i("licenseReq", "Response:" + response.getDriverId());
                            UIHelper.displayText(FragmentDriverProfile.this, R.id.tvLicenseNo, response.getLicenseNo());
                            // replaceAll takes a regex, but this pattern has no special
                            // characters, so each literal T00:00:00 is removed; a date with any
                            // other time part is shown unchanged.
                            String Expirydate = response.getExpiryDate().replaceAll("T00:00:00", "");
                            Log.d("Formated expiry date=>", Expirydate);
                            UIHelper.displayText(FragmentDriverProfile.this, R.id.tvLicenseExpiry, Expirydate);
                            String DateofdIssue = response.getIssueDate().replaceAll("T00:00:00", "");
                            Log.d("Formated expiry date=>", Expirydate);
                            UIHelper.displayText(FragmentDriverProfile.this, R.id.tvLicenseIssue, DateofdIssue);

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        return licenseReq;
    }

    /**
     * Fetches the driver by user id and only ever checks the box, for status 1; any other status
     * leaves the checkbox as it is rather than clearing it.
     */
    @NonNull
    private GsonRequest<DriverReq> getDriverReqGsonRequest() {
        GsonRequest<DriverReq> driverReq = new GsonRequest<DriverReq>(Request.Method.GET, DRIVER_URL + userId, DriverReq.class,
                new Response.Listener<DriverReq>() {
                    @Override
                    public void onResponse(DriverReq response) {
                        if (response != null) {
                            Log.i("driverReq", "Response:" + response.getDriverId());
                            if (response.getStatus() == 1) {
                                UIHelper.setCBChecked(FragmentDriverProfile.this, R.id.chkIsAvailable, true);
                            }
                        } else {
                            Log.e("driverReq", "driverReq failed, no such driver");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.wtf("UserReq", "Error occured : " + error.getMessage());
            }
        }) {
            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        return driverReq;
    }

    /**
     * Queued only when no user is cached. A response without a first name is ignored; otherwise it
     * sets user, which the basic-info click handler passes on, and fills the same fields onStart
     * would.
     */
    @NonNull
    private GsonRequest<UserReq> getUserReqGsonRequest() {
        GsonRequest<UserReq> userReq = new GsonRequest<UserReq>(Request.Method.GET, USER_URL + userId, UserReq.class,
                new Response.Listener<UserReq>() {
                    @Override
                    public void onResponse(UserReq response) {
                        if (response != null && response.getFirstName() != null) {
                            Log.i("UserReq", "User Logged in successfully :" + response.getEmailID());
                            user = new User(response);
                            if(response.getLastName() != null) {
                                UIHelper.displayText(FragmentDriverProfile.this, R.id.tvUPFullName, response.getFirstName() + " " + response.getLastName());
                            }
                            else{
                                UIHelper.displayText(FragmentDriverProfile.this, R.id.tvUPFullName, response.getFirstName());
                            }

                            UIHelper.displayText(FragmentDriverProfile.this, R.id.tvDriverName, response.getFirstName());
                            UIHelper.displayText(FragmentDriverProfile.this, R.id.tvDriverEmail, response.getEmailID());
                            UIHelper.displayText(FragmentDriverProfile.this, R.id.tvPhoneNo, response.getPhoneNo());
                            UIHelper.displayText(FragmentDriverProfile.this, R.id.tvDriverNationality,response.getNationality());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.wtf("UserReq", "Error occured : " + error.getMessage());
            }
        }) {
            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        return userReq;
    }


    /**
     * Volley's ImageRequest decodes the picture to fit within 100 by 100 pixels, keeping its
     * aspect ratio, and the result is set on the profile view without rounding.
     */
    private void downloadImage(String ImageUrl){
        ImageRequest imageRequest = new ImageRequest(ImageUrl, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                if(response != null) {
                    profilePic.setImageBitmap(response);
                }
            }
        }, 100, 100, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.wtf("ImageRequestError", error.getMessage() + "");
            }
        });
        AppController.getInstance().addToRequestQueue(imageRequest,"ProfilePicRequest");
    }

    /**
     * Handles the service reply to the status PUT. For process id 110, a result of Success writes
     * driverRequest into the local driver table; any other result toggles the checkbox back. A
     * missing bundle or result is only logged, and the checkbox keeps the clicked state.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        Log.i("AppBroadcastReciever", "onReceiveResult");
        pDialog.dismiss();
        if (resultData != null) {
            String result = resultData.getString("result");
            int pid = resultData.getInt(OkHttpIntentService.PROCESS_ID);
            if (result != null) {
                if (pid == 110) {
                    if ("Success".equals(result)){
                        DriverDao dao = new DriverDao(this);
                        // The Driver built from the sent request has no local row id, so the id is
                        // copied from the existing row before the update to make it target that
                        // row.
                        Driver driver = new Driver(driverRequest);
                        Cursor dCursor = dao.query("DRIVERID=" + driverId, null);
                        if (dCursor.getCount() > 0) {
                            Driver driver1 = dao.asObject(dCursor);
                            driver.setId(driver1.getId());
                            Log.d("DRIVER TABLE", "UPDATED");
                            dao.update(driver);
                        } else {
                            dCursor.close();
                        }
                    }
                    else {
                        // Puts the checkbox back to its state before the click, so the screen
                        // matches what the server still holds.
                        chkIsAavailable.toggle();
                    }
                }


            } else {
                Log.wtf("DRIVER_STATUS", "status updation failed!");
            }
        } else {
            Log.wtf("DRIVER_STATUS", "status updation failed!");
        }
    }

    /**
     * Builds a chooser whose main entry is a generic image picker and whose extra entries are one
     * capture intent per installed camera activity, each told to write to outputFileUri. The
     * result returns under CAMERA_REQUEST.
     */
    private void openImageIntent() {

// Determine Uri of camera image to save.
        final File root = new File(Environment.getExternalStorageDirectory() + File.separator + "amfb" + File.separator);
        // mkdir creates only this last directory level and its result is not checked; a folder
        // that already exists is fine.
        root.mkdir();
        // The timestamped name gives each capture its own file.
        final String fname = "img_" + System.currentTimeMillis() + ".jpg";
        final File sdImageMainDirectory = new File(root, fname);
        outputFileUri = Uri.fromFile(sdImageMainDirectory);

// Camera.
        final List<Intent> cameraIntents = new ArrayList<Intent>();
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        final PackageManager packageManager = getPackageManager();
        final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
        for (ResolveInfo res : listCam) {
            final String packageName = res.activityInfo.packageName;
            final Intent intent = new Intent(captureIntent);
            // Pinning both component and package makes each chooser entry launch that exact camera
            // activity.
            intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            intent.setPackage(packageName);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
            cameraIntents.add(intent);
        }

// Filesystem.
        final Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

// Chooser of filesystem options.
        final Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");

// Add the camera options.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[cameraIntents.size()]));
        startActivityForResult(chooserIntent, CAMERA_REQUEST);
    }

    /**
     * Routes two results: CAMERA_REQUEST from the chooser and 2 from the crop screen. A null
     * intent, or one whose action is image capture, means the camera wrote to outputFileUri; an
     * intent with no action is treated as a gallery pick that carries the image uri.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA_REQUEST) {
                final boolean isCamera;
                if (data == null) {
                    isCamera = true;
                } else {
                    final String action = data.getAction();
                    if (action == null) {
                        isCamera = false;
                    } else {
                        isCamera = action.equals(MediaStore.ACTION_IMAGE_CAPTURE);
                    }
                }
                Uri selectedImageUri;
                if (isCamera) {
                    selectedImageUri = outputFileUri;
                    BitmapFactory.Options options = new BitmapFactory.Options();

                    // inSampleSize 8 decodes at one eighth of the width and height, so a 4000 by
                    // 3000 photo becomes 500 by 375, one sixty-fourth of the pixels, for a quick
                    // preview before cropping.
                    options.inSampleSize = 8;
                    Bitmap bitmap = BitmapFactory.decodeFile(selectedImageUri.getPath(), options);
                    // The preview is shown now; the crop screen later returns a 256-pixel square
                    // under request code 2, which replaces it.
                    cropCapturedImage(outputFileUri);
                    profilePic.setImageBitmap(getRoundedRectBitmap(bitmap, 400));
                } else {
                    // A gallery pick is read through the content resolver, because the returned
                    // uri need not be a file path.
                    selectedImageUri = data == null ? null : data.getData();
                    Log.d("ImageURI", selectedImageUri.getLastPathSegment());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 8;
                    InputStream input = null;
                    try {
                        input = getContentResolver().openInputStream(selectedImageUri);
                        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                        input.close();
                        profilePic.setImageBitmap(getRoundedRectBitmap(bitmap, 400));
                        cropCapturedImage(selectedImageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else if (requestCode == 2) {

                // With return-data set, the crop screen returns the cropped bitmap in the extra
                // named data; it is rounded, shown, then saved and uploaded.
                Bitmap thePic = data.getExtras().getParcelable("data");
                profilePic.setImageBitmap(getRoundedRectBitmap(thePic, 400));
                saveImage(thePic);
            }
        } else if (resultCode == RESULT_CANCELED) {
            Toast.makeText(this, "User cancelled image capture",Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Sorry! Failed to capture image",Toast.LENGTH_SHORT).show();
        }
    }

    public void cropCapturedImage(Uri picUri){
        //call the standard crop action intent (the user device may not support it)
        Intent cropIntent = new Intent("com.android.camera.action.CROP");
        //indicate image type and Uri
        cropIntent.setDataAndType(picUri, "image/*");
        //set crop properties
        cropIntent.putExtra("crop", "true");
        //indicate aspect of desired crop
        cropIntent.putExtra("aspectX", 1);
        // An aspectX and aspectY of 1 lock the crop to a square.
        cropIntent.putExtra("aspectY", 1);
        //indicate output X and Y
        cropIntent.putExtra("outputX", 256);
        // onActivityResult receives the bitmap at this 256 by 256 size under code 2.
        cropIntent.putExtra("outputY", 256);
        //retrieve data on return
        cropIntent.putExtra("return-data", true);
        //start the activity - we handle returning in onActivityResult
        startActivityForResult(cropIntent, 2);
    }

    /**
     * Writes the bitmap as JPEG at quality 90 to one fixed file, so each save overwrites the last.
     * It then adds a copy to the media store and starts the upload on a background task. Any
     * exception is printed and ends the chain, so no upload happens.
     */
    void saveImage(Bitmap thePic) {
        try {
            String path = Environment.getExternalStorageDirectory().toString();
            Log.i("UserProfile", "after mkdir");

            new File(path+"/pro/pic").mkdirs();
            File filename = new File(path+"/pro/pic/yoyo.jpg");
            Log.i("UserProfile", "after file");
            FileOutputStream out = new FileOutputStream(filename);
            Log.i("UserProfile", "after outputstream");

            thePic.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            // Closed before the media store copy and the upload read the file, so both see the
            // complete JPEG.
            out.close();
            Log.i("in save()", "after outputstream closed");
            MediaStore.Images.Media.insertImage(getContentResolver(), filename.getAbsolutePath(), filename.getName(), filename.getName());
            new UploadImage().execute(filename);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the file as a raw JPEG body with OkHttp, blocking the calling thread. A response
     * outside the 2xx range throws IOException; otherwise it prints the body and returns true.
     */
    boolean imgUpload(File file) throws Exception{
        final String url = "http://rides-backend.example:8021/api/FileUpload?userid="+userId;
        final OkHttpClient client = new OkHttpClient();
        final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg;");
        com.squareup.okhttp.Request request = new com.squareup.okhttp.Request.Builder()
                .url(url)
                .post(com.squareup.okhttp.RequestBody.create(MEDIA_TYPE_JPEG, file))
                .build();
        com.squareup.okhttp.Response response = client.newCall(request).execute();
        if(!response.isSuccessful()){
            throw new IOException("Unexpected code "+response);
        }

        System.out.println(response.body().string());
        return true;
    }

    /**
     * Runs the upload off the main thread through HttpClientHelper. A non-null reply is parsed as
     * the new image record and replaces the whole local image table, so the next onCreate loads
     * the picture from it. Failures are only printed, and the table is left as it was.
     */
    class UploadImage extends AsyncTask<File, Void, Void> {
        @Override
        protected Void doInBackground(File... params) {
            try {
                final String url = "http://rides-backend.example:8021/api/FileUpload?userid="+userId;
                String result = HttpClientHelper.UPLOAD(url, params[0]);
                if(result != null)
                {
                    Gson gson = new Gson();
                    UserImageReq userImageReq = gson.fromJson(result, UserImageReq.class);
                    UserImage userImage = new UserImage(userImageReq);
                    UserImageDao userImageDao = new UserImageDao(FragmentDriverProfile.this);
                    userImageDao.deleteAll();
                    userImageDao.insert(userImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
