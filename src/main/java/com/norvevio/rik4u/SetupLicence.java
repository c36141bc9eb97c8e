/*
 * Activity where a driver enters or reviews driving-licence details and sends them to a REST
 * backend. The launch extras choose the path. With "EditMode" it fetches the stored licence by
 * driver id and fills a locked form. With a parcelled User and Vehicle it just waits for input.
 * With no extras it loads driver, then user, then vehicle through chained Volley requests before
 * enabling Save. Save builds a LicenseReq and passes it to OkHttpIntentService as a PUT or POST,
 * and the reply returns through AppResultReceiver into onReceiveResult. After a successful insert,
 * the user, vehicle and license fields shared between these callbacks are mirrored into local
 * tables, the driver is marked signed in, and MasterActivity opens.
 */
package com.norvevio.rik4u;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norvevio.rik4u.app.AppController;
import com.norvevio.rik4u.intentServices.OkHttpIntentService;
import com.norvevio.rik4u.model.Driver;
import com.norvevio.rik4u.model.License;
import com.norvevio.rik4u.model.User;
import com.norvevio.rik4u.model.Vehicle;
import com.norvevio.rik4u.model.dao.DriverDao;
import com.norvevio.rik4u.model.dao.LicenseDao;
import com.norvevio.rik4u.model.dao.UserDao;
import com.norvevio.rik4u.model.dao.VehicleDao;
import com.norvevio.rik4u.model.request.DriverReq;
import com.norvevio.rik4u.model.request.LicenseReq;
import com.norvevio.rik4u.model.request.UserReq;
import com.norvevio.rik4u.model.request.VehicleReq;
import com.norvevio.rik4u.resultReceivers.AppResultReceiver;
import com.norvevio.rik4u.utilities.GsonRequest;
import com.norvevio.rik4u.utilities.TaxiToast;
import com.norvevio.rik4u.utilities.Utilities;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Serves as the click listener for both date buttons and Save, and as the listener the result
 * receiver calls when the intent service finishes.
 */
public class SetupLicence extends AppCompatActivity implements View.OnClickListener,
        AppResultReceiver.ResultReceiverListener {
    /**
     * Each process id travels with a service request and is read back from the result bundle,
     * which is how onReceiveResult tells an update reply from an insert reply.
     */
    public static final int PROCESS_ID_UPDATE_LICENCE = 117;
    public static final int PROCESS_ID_INSERT_LICENCE = 118;
    /**
     * Base licence endpoint: the edit-mode GET appends a driverid query, PUT appends a slash and
     * the licence id, and POST uses it as is.
     */
    public String URL_UPDATE_LICENSE = "http://api.rides.example:8021/api/licenses";
    SharedPreferences preferences;
    /**
     * USER_URL and VEHICLE_URL get the numeric id appended directly; DRIVER_URL ends in a query
     * key, so appending the user id completes it.
     */
    private String USER_URL = "http://api.rides.example:8021/Api/users/";
    private String VEHICLE_URL = "http://api.rides.example:8021/api/vehicles/";
    private String DRIVER_URL = "http://api.rides.example:8021/Api/drivers?userid=";
    private EditText etLicenseNo, etAuthourity, etAuthourization;
    private Button btnIssueDate, btnExpiryDate, btnSave;
    private SimpleDateFormat dateFormat;
    private DatePickerDialog issueDatePickerDialog, expiryDatePickerDialog;
    private ProgressDialog pDialog;

    /**
     * Both are read from preferences in onCreate and are 0 when the key was never stored; that 0
     * is then used in URLs and in the request body.
     */
    private int userId, driverId;

    private Gson gson;
    /**
     * Set only from the "EditMode" extra; it picks PUT over POST on save and stops the parcelled
     * user and vehicle from being read.
     */
    boolean isEditMode;
    /**
     * Rebuilt from the form on every save and kept so the insert reply can write it to the local
     * licence table.
     */
    License license;
    /**
     * Filled either from launch extras or by userRequest; onReceiveResult needs both non-null,
     * with license, before it runs the insert follow-up.
     */
    User user; Vehicle vehicle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and date pickers are wired before the extras are examined, because the edit path
        // disables those views and the request callbacks write into them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_licence);
        setupActionBar();
        btnIssueDate = findViewById(R.id.btnALRIssueDate);
        btnExpiryDate = findViewById(R.id.btnALRExpiryDate);
        btnSave = findViewById(R.id.btnALRSave);
        etLicenseNo = findViewById(R.id.etALRLicenseNo);
        etAuthourity = findViewById(R.id.etALRPissuingAuthority);
        etAuthourization = findViewById(R.id.etALRauthorisationToDrive);
        setUpDatePickers();
        btnSave.setOnClickListener(this);
        gson = new Gson();
        // The same preferences file is read again in onReceiveResult for userId and vehicleId, and
        // is written there with the sign-in flags.
        preferences = getSharedPreferences("TaxiApp Driver Preferences", Context.MODE_PRIVATE);
        driverId = preferences.getInt("driverId",0);
        userId = preferences.getInt("userId",0);
        if(getIntent().getExtras()!= null){
            Bundle bundle = getIntent().getExtras();
            // The form starts locked in edit mode; only a 404 from the licence lookup unlocks it,
            // in the error handler of getLicenceDetailsForUpdating.
            if(bundle.containsKey("EditMode")) {
                this.isEditMode = bundle.getBoolean("EditMode");
                etLicenseNo.setEnabled(false);
                etAuthourity.setEnabled(false);
                etAuthourization.setEnabled(false);
                btnSave.setClickable(false);
                GsonRequest<License> getLicenceDetailsForUpdating = getLicenceDetailsForUpdating();
                // A 300000 ms initial timeout (five minutes) with 0 retries gives one long
                // attempt; every Volley request in this activity uses the same policy.
                getLicenceDetailsForUpdating.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                AppController.getInstance().addToRequestQueue(getLicenceDetailsForUpdating,
                        "getLicenceDetailsForUpdating");
            }
            // isEditMode was set just above, so a launch carrying EditMode true together with the
            // models ignores the models.
            if(!isEditMode && bundle.containsKey(".model.User") &&
                    bundle.containsKey(".model.Vehicle")){
                user = bundle.getParcelable(".model.User");
                vehicle = bundle.getParcelable(".model.Vehicle") ;
            }
        } else {
            // Save stays disabled until the vehicle step of the driver, user and vehicle chain
            // succeeds; if any step fails or returns nothing, it stays disabled.
            btnSave.setEnabled(false);
            Log.d("License", String.valueOf(userId));
            checkDriverDetails(userId);
        }
    }
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        // getSupportActionBar returns null when the theme provides no action bar, hence the null
        // checks before each setter.
        ActionBar sAb = getSupportActionBar();
        if (sAb != null) {
            sAb.setLogo(R.mipmap.ic_logo_black);
            sAb.setDisplayUseLogoEnabled(true);
        }
        // Show the Up button in the action bar.
        if (sAb != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            sAb.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Both pickers open on the date at creation time. Each onDateSet writes a yyyy-MM-dd string
     * into its button label, and that label is also the value sent to the server.
     */
    private void setUpDatePickers() {
        btnExpiryDate.setOnClickListener(this);
        btnIssueDate.setOnClickListener(this);

        // Locale.US keeps the digits ASCII whatever the device locale, so the server always
        // receives the same numeric pattern.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        issueDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear from the picker is zero-based, and so is Calendar, so a picker month
                // of 2 is formatted as month 03.
                newDate.set(year, monthOfYear, dayOfMonth);
                btnIssueDate.setText(dateFormat.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        expiryDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                btnExpiryDate.setText(dateFormat.format(newDate.getTime()));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

    }

    @Override
    public void onClick(View v) {
        // Date buttons are handled before the switch; their ids fall into the default case, so
        // nothing else happens for them.
        if (v == btnIssueDate) issueDatePickerDialog.show();
        else if (v == btnExpiryDate) expiryDatePickerDialog.show();
        switch (v.getId()) {
            case R.id.btnALRSave:
                // The && short-circuits, so field errors appear even when offline and the
                // connection is checked only for a valid form.
                if (ValidateForm() && Utilities.connectionValidation(this)) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    // Hiding the keyboard before the progress dialog appears keeps it from
                    // lingering over the dialog while the request runs.
                    imm.hideSoftInputFromWindow(etAuthourization.getWindowToken(), 0);
                    showProgress("Saving ..Please wait");
                    LicenseReq licenseReq = new LicenseReq();
                    licenseReq.setLicenseNo(etLicenseNo.getText().toString());
                    licenseReq.setIssuingAuthority(etAuthourity.getText().toString());
                    licenseReq.setAuthorisationToDrive(etAuthourization.getText().toString());
                    licenseReq.setIssueDate(btnIssueDate.getText().toString());
                    licenseReq.setExpiryDate(btnExpiryDate.getText().toString());
                    // driverId comes from preferences, not from any server response in this
                    // activity, so a missing key sends 0.
                    licenseReq.setDriverId(driverId);
                    // A License model is kept alongside the request body so the insert reply can
                    // store exactly what was sent.
                    license = new License(licenseReq);
                    Log.d("validate()", "Worked" + gson.toJson(licenseReq));
                    if (isEditMode) {
                        Intent rideIntent = new Intent(this, OkHttpIntentService.class);
                        // The Handler binds to the main thread's looper because onClick runs
                        // there, so receiver callbacks arrive on the UI thread and may touch
                        // views.
                        AppResultReceiver receiver = new AppResultReceiver(new Handler());
                        receiver.setListener(this);
                        rideIntent.putExtra("rec", receiver);
                        // An update goes to the base URL plus "/" plus the request's id, with
                        // PROCESS_ID_UPDATE_LICENCE tagging the reply.
                        OkHttpIntentService.startActionPUT(this, rideIntent, URL_UPDATE_LICENSE + "/" + licenseReq.getId(),
                                gson.toJson(licenseReq), PROCESS_ID_UPDATE_LICENCE);
                    }
                    else {
                        Intent rideIntent = new Intent(this, OkHttpIntentService.class);
                        AppResultReceiver receiver = new AppResultReceiver(new Handler());
                        receiver.setListener(this);
                        rideIntent.putExtra("rec", receiver);
                        // A new licence is posted to the bare base URL, with
                        // PROCESS_ID_INSERT_LICENCE tagging the reply.
                        OkHttpIntentService.startActionPOST(this, rideIntent,
                                URL_UPDATE_LICENSE, gson.toJson(licenseReq), PROCESS_ID_INSERT_LICENCE);

                    }
                }
                break;
            default:
                break;
        }
    }
    /**
     * Clears old errors, then flags each empty text field; since every check runs, focus ends on
     * the last empty field found. A date counts as unset while its button still shows the default
     * label string. The date toast appears only when no text error was raised, so only one kind of
     * hint shows at a time. Example: licence number and authority empty give two errors, focus on
     * authority, no toast.
     */
    private boolean ValidateForm() {
        etLicenseNo.setError(null);
        etAuthourity.setError(null);
        etAuthourization.setError(null);

        String licenceNo = etLicenseNo.getText().toString();
        String authority = etAuthourity.getText().toString();
        String authorization = etAuthourization.getText().toString();
        String issueDate = btnIssueDate.getText().toString();
        String expiryDate = btnExpiryDate.getText().toString();


        boolean cancel = false;
        // This default matters only when the dates alone fail; then focus returns to the licence
        // number field.
        View focusView = etLicenseNo;

        if (TextUtils.isEmpty(licenceNo)) {
            etLicenseNo.setError(getString(R.string.error_field_required));
            focusView = etLicenseNo;
            cancel = true;
        }
        if (TextUtils.isEmpty(authority)) {
            etAuthourity.setError(getString(R.string.error_field_required));
            focusView = etAuthourity;
            cancel = true;
        }
        if (TextUtils.isEmpty(authorization)) {
            etAuthourization.setError(getString(R.string.error_field_required));
            focusView = etAuthourization;
            cancel = true;
        }
        if (issueDate.equals(getString(R.string.issue_date))) {
            if (!cancel) TaxiToast.showThis(this,
                    "Set your Licence issue date", Toast.LENGTH_SHORT);
            cancel = true;
        }
        if (expiryDate.equals(getString(R.string.expiry_date))) {
            if (!cancel) TaxiToast.showThis(this,
                    "Set your Licence expiry date", Toast.LENGTH_SHORT);
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }
    /**
     * Creates the dialog lazily and reuses it afterwards. If it is already showing, only the
     * message changes, so chained requests can call this repeatedly without stacking dialogs.
     */
    private void showProgress(String message) {
        if (pDialog == null)
            pDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);
        if (!pDialog.isShowing()) {
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.setMessage(message);
            pDialog.show();
        } else pDialog.setMessage(message);
    }
    private void dismissProgress() {
        // Does nothing when no dialog exists or it is hidden, so every callback can call it
        // without checking first.
        if (pDialog != null && pDialog.isShowing()) pDialog.dismiss();
    }
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        dismissProgress();
        if (resultData != null && (resultData.getString("result") != null)) {
            final int pid = resultData.getInt(OkHttpIntentService.PROCESS_ID);
            if (pid == PROCESS_ID_UPDATE_LICENCE) { //Success
                // A successful update goes straight to MasterActivity with no local table changes.
                Intent intent = new Intent(this, MasterActivity.class);
                startActivity(intent);
            }else if(pid == PROCESS_ID_INSERT_LICENCE){
                if(user != null && vehicle!= null && license != null){
                    UserDao dao = new UserDao(getApplicationContext());
                    // Looks up the local user row by server user id. If found, its local row id is
                    // copied so update targets that row. If not found, the table is emptied first,
                    // leaving this user as its only row.
                    Cursor uCursor = dao.query("USERID= "+
                            user.getUserID(), null);
                    if (uCursor.getCount() > 0){
                        user.setId(dao.asObject(uCursor).getId());
                        dao.update(user);
                        Log.d("userTable(253)", "updated");
                    }else {
                        uCursor.close();
                        dao.deleteAll();
                        dao.insert(user);
                        Log.d("userTable(256)", "inserted");
                    }

                    VehicleDao vehicleDao = new VehicleDao(getApplicationContext());
                    // The vehicle row is matched by the vehicleId stored in preferences, not by
                    // the parcelled vehicle's own fields; with no stored key the query uses 0.
                    int vid = preferences.getInt("vehicleId", 0);
                    Cursor vCursor = vehicleDao.query("VEHICLEID=" + vid , null);
                    if (vCursor.getCount() > 0){
                        vehicle.setId(vehicleDao.asObject(vCursor).getId());
                        vehicleDao.update(vehicle);
                        Log.d("vehicleTable(264)", "updated");
                    }else {
                        vCursor.close();
                        vehicleDao.deleteAll();
                        vehicleDao.insert(vehicle);
                        Log.d("vehicleTable(264)", "inserted");
                    }

                    // The licence table has no update branch; it is always emptied and refilled
                    // with the licence just saved.
                    LicenseDao licenseDao = new LicenseDao(getApplicationContext());
                    licenseDao.deleteAll();
                    licenseDao.insert(license);
                    Log.d("licenseTable", "inserted");



                    // This local shadows the userId field and is reread from preferences, so the
                    // driver lookup uses whatever is stored now.
                    int userId =  preferences.getInt("userId", 0);
                    String driverUrl = DRIVER_URL + userId;
                    SharedPreferences.Editor editor = preferences.edit();
                    // Sign-in flags are written before the driver request runs, so they persist
                    // even if that request later fails.
                    editor.putBoolean("isSingnedIn", true);
                    editor.putBoolean("isFirstTime", true);
                    editor.apply();
                    editor.commit();
                    Log.d("Driver URL", driverUrl);

                    // The dialog was dismissed at the top of onReceiveResult, so it is shown again
                    // for the driver refresh.
                    showProgress("Please wait");
                    GsonRequest<DriverReq> driverReq = new GsonRequest<DriverReq>(Request.Method.GET,
                            driverUrl, DriverReq.class,
                            new Response.Listener<DriverReq>() {
                                @Override
                                public void onResponse(DriverReq response) {
                                    // The driver row follows the same pattern as the user and
                                    // vehicle rows: update by local id when the server driver id
                                    // exists locally, otherwise clear the table and insert.
                                    // MasterActivity opens only on a non-null response.
                                    if (response != null) {
                                        Log.i("driverReq", "Response:" +
                                                response.getDriverId());
                                        Driver driver = new Driver(response);
                                        DriverDao dao = new DriverDao(SetupLicence.this);
                                        Log.d("BLOCK", "ONE");
                                        Cursor dCursor = dao.query("DRIVERID=" + response.getDriverId() , null);
                                        if (dCursor.getCount() > 0){
                                            Driver driver1 = dao.asObject(dCursor);
                                            driver.setId(driver1.getId());
                                            Log.d("DRIVER TABLE", "UPDATED");
                                            dao.update(driver);
                                        }
                                        else {
                                            dCursor.close();
                                            dao.deleteAll();
                                            dao.insert(driver);
                                            Log.d("DRIVER TABLE", "INSERTED");
                                        }

                                        Intent intent = new Intent(SetupLicence.this, MasterActivity.class);
                                        startActivity(intent);
                                    } else
                                        Log.e("driverReq", "driverReq failed, no such driver");
                                    dismissProgress();
                                }
                            }
                            , new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On failure it only logs and dismisses progress; the user, vehicle
                            // and licence rows written above stay in place and the screen does not
                            // change.
                            Log.wtf("UserReq", "Error occured : " + error.getMessage());
                            dismissProgress();
                        }
                    }){
                        @Override
                        public Priority getPriority() {
                            return Priority.HIGH;
                        }
                    };
                    Log.d("calling DRIVER_REQ", "From First block");
                    driverReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    AppController.getInstance().addToRequestQueue(driverReq,
                            "DriverReq");

                }else {
                    // Reached when the insert reply arrives but user, vehicle or license is still
                    // null, for example if the vehicle step of the chain never completed.
                    Log.d("License", "Failed First block" +gson.toJson(user)
                            +"second " +gson.toJson(vehicle)+"third "+gson.toJson(license));
                }
            }
        } else {
            // Any bundle without a "result" string, whatever the process id, ends here with a
            // toast and no navigation.
            Log.wtf("license receiver", "Ride status updation failed!");
            TaxiToast.showThis(this, "Error Occured!, Try again Later!", Toast.LENGTH_SHORT);
        }
    }
    /**
     * Shows the progress dialog itself but returns the request unqueued; the caller sets the retry
     * policy and enqueues it. Only this request's callbacks dismiss that dialog.
     */
    private GsonRequest<License> getLicenceDetailsForUpdating() {
        showProgress("Loading data...");
        return new GsonRequest<License>(Request.Method.GET, URL_UPDATE_LICENSE
                + "?driverid="+driverId,
                License.class, new Response.Listener<License>() {
            @Override
            public void onResponse(License response) {
                if (response != null) {
                    // The form is locked again here because it already holds a licence on record;
                    // a response with no body leaves the fields unchanged.
                    etLicenseNo.setEnabled(false);
                    etAuthourity.setEnabled(false);
                    etAuthourization.setEnabled(false);
                    btnSave.setClickable(false);
                    etLicenseNo.setText(response.getLicenseNo());
                    etAuthourity.setText(response.getIssuingAuthority());
                    etAuthourization.setText(response.getAuthorisationToDrive());
                    // Server dates carry a midnight time suffix; removing "T00:00:00" leaves
                    // yyyy-MM-dd, matching the picker format. Any other time of day is left in the
                    // label.
                    btnExpiryDate.setText(response.getExpiryDate().replaceAll("T00:00:00",""));
                    btnIssueDate.setText(response.getIssueDate().replaceAll("T00:00:00", ""));
                }
                dismissProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                // A 404 means no licence exists for this driver, so the form unlocks for entry;
                // any other status keeps it locked. Errors with no network response, such as
                // timeouts, change nothing, and the form stays locked.
                NetworkResponse networkResponse = error.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    switch (networkResponse.statusCode){
                        case 404: etLicenseNo.setEnabled(true);
                            etAuthourity.setEnabled(true);
                            etAuthourization.setEnabled(true);
                            btnSave.setClickable(true);
                            break;
                        default:
                            etLicenseNo.setEnabled(false);
                            etAuthourity.setEnabled(false);
                            etAuthourization.setEnabled(false);
                            btnSave.setClickable(false);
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
    }
    /**
     * First of three chained requests: driver by user id, then user by the driver's user id, then
     * vehicle by the driver's vehicle id. Each step starts the next only on a non-null response.
     */
    private void checkDriverDetails(int userID) {
        showProgress("Loading...");
        GsonRequest<DriverReq> driverReq = new GsonRequest<>(Request.Method.GET,
                DRIVER_URL+userID, DriverReq.class,
                new Response.Listener<DriverReq>() {
                    @Override
                    public void onResponse(DriverReq response) {
                        // Progress is dismissed here and shown again by userRequest, so the dialog
                        // briefly closes between the two steps.
                        dismissProgress();
                        if (response != null) {
                            userRequest(response);
                        }
                        else
                            Log.e("driverReq", "driverReq failed, no such driver");
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                Log.wtf("Error", "license occured : " + error.getMessage());
            }
        });
        Log.d("calling DRIVER_REQ", "From First block");
        driverReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(driverReq,
                "DriverReq");
    }
    /**
     * responses is the driver record; its user id and vehicle id build the two URLs. A user with a
     * null first name counts as missing, and the chain stops there with Save still disabled.
     */
    private void userRequest(final DriverReq responses) {
        showProgress("Loading...");
        GsonRequest<UserReq> userReq = new GsonRequest<UserReq>(Request.Method.GET,
                USER_URL + responses.getUserId(), UserReq.class,
                new Response.Listener<UserReq>() {
                    @Override
                    public void onResponse(UserReq response) {
                        if (response != null) {
                            if (response.getFirstName() != null) {
                                user = new User(response);
                                Log.d("activityLice",""+ gson.toJson(user));
                                // The vehicle request is queued only from inside the user
                                // callback, so user is always set before vehicle is assigned.
                                GsonRequest<VehicleReq> vehicleReq = new GsonRequest<VehicleReq>(Request.Method.GET,
                                        VEHICLE_URL + responses.getVehicleId(), VehicleReq.class,
                                        new Response.Listener<VehicleReq>() {
                                            @Override
                                            public void onResponse(VehicleReq response) {
                                                dismissProgress();
                                                if (response != null) {
                                                    vehicle = new Vehicle(response);
                                                    Log.d("activityLice",""+ gson.toJson(vehicle));
                                                    // The only place that enables Save after onCreate
                                                    // disabled it for the no-extras path.
                                                    btnSave.setEnabled(true);
                                                }
                                            }
                                        }
                                        , new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.wtf("Error", "license occured : " + error.getMessage());
                                        dismissProgress();
                                    }
                                }){
                                    @Override
                                    public Priority getPriority() {
                                        return Priority.HIGH;
                                    }
                                };
                                vehicleReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                AppController.getInstance().addToRequestQueue(vehicleReq,
                                        "vehicleReq");
                            }
                            else dismissProgress();
                        } else dismissProgress();
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed user lookup ends the chain; no vehicle request is made, and the
                // progress dialog closes.
                Log.wtf("Error", "lice occured : " + error.getMessage());
                dismissProgress();
            }
        })
        {

            @Override
            public Priority getPriority() {
                return Priority.HIGH;
            }
        };
        // The user request goes on the shared application queue, with the same single long attempt
        // as every other request here.
        userReq.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(userReq, "UserReq");
    }
}
