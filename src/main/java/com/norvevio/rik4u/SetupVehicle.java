/*
 * Lets a driver enter a vehicle's model, number, colour and air conditioning, pick a vehicle type
 * and a taxi centre from dialogs, and send the vehicle to a backend as a new or edited record. On
 * start it downloads taxi centres with Volley and upserts them into a local table, and if the
 * driver already has a local row it sends a driver PUT with status 2. Saving sends a vehicle POST
 * or PUT through OkHttpIntentService, and each reply comes back to onReceiveResult tagged with a
 * process id that chooses the next request in the chain. A new vehicle leads to a local vehicle
 * upsert, then a driver POST, then SetupLicence; an edited vehicle leads to a driver PUT with
 * status 1 and a local driver update. The shared preferences file holds the driverId, vehicleId,
 * taxiCenterId and userId that link these steps.
 */
package com.norvevio.rik4u;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norvevio.rik4u.adapter.TaxiCentreAdapter;
import com.norvevio.rik4u.adapter.TaxiTypeAdapter;
import com.norvevio.rik4u.app.AppController;
import com.norvevio.rik4u.intentServices.OkHttpIntentService;
import com.norvevio.rik4u.model.Driver;
import com.norvevio.rik4u.model.DriverStatusUpdate;
import com.norvevio.rik4u.model.TaxiCentres;
import com.norvevio.rik4u.model.TaxiType;
import com.norvevio.rik4u.model.User;
import com.norvevio.rik4u.model.Vehicle;
import com.norvevio.rik4u.model.dao.DriverDao;
import com.norvevio.rik4u.model.dao.TaxiCentresDao;
import com.norvevio.rik4u.model.dao.TaxiTypeDao;
import com.norvevio.rik4u.model.dao.VehicleDao;
import com.norvevio.rik4u.model.request.DriverReq;
import com.norvevio.rik4u.model.request.TaxiCentreReq;
import com.norvevio.rik4u.model.request.VehicleTaxiCntreInsertReq;
import com.norvevio.rik4u.model.request.VehicleTaxiCntreReq;
import com.norvevio.rik4u.resultReceivers.AppResultReceiver;
import com.norvevio.rik4u.utilities.GsonRequest;
import com.norvevio.rik4u.utilities.TaxiToast;
import com.norvevio.rik4u.utilities.Utilities;
import com.google.gson.Gson;

/**
 * Handles clicks on its three buttons and receives the service results that drive the request
 * chain.
 */
public class SetupVehicle extends AppCompatActivity implements View.OnClickListener, AppResultReceiver.ResultReceiverListener {
    /**
     * Each process id is echoed back by OkHttpIntentService and compared in onReceiveResult, so
     * the values must stay distinct.
     */
    public static final int PROCESS_ID_INSERT_VEHICLE_DETAILS = 141;
    public static final int PROCESS_ID_UPDATE_DRIVER = 142;
    public static final int PROCESS_ID_DRIVER_STATUS_FINAL = 143;
    public static final int PROCESS_ID_UPDATE_VEHICLE = 144;
    public static final int PROCESS_ID_DRIVER_STATUS = 146;
    /**
     * Base URL for a vehicle POST; an edit appends "/" and the vehicle id to make a PUT URL.
     */
    public String URL_UPDATE_VEHICLE = "http://backend.example:8021/api/vehicles";
    /**
     * Used as-is for the driver POST and with "/" plus driverId for the status PUTs.
     */
    public String URL_UPDATE_DRIVER = "http://backend.example:8021/api/drivers";
    EditText etTaxiModel;
    EditText etTaxiColor;
    EditText etTaxiNo;
    CheckBox chkIsAC;
    Button btnSave;
    SharedPreferences preferences;
    Button btnTaxiType;
    Button btntaxiCenter;
    /**
     * Set from preferences, from the centre dialog, or in onStart from the stored id; on save it
     * selects the local centre row.
     */
    private long taxiCenterId;
    private TaxiCentres taxiCentre;
    private TaxiCentresDao taxiCentreDao;
    private ProgressDialog pDialog;
    private TaxiType taxiType;
    private Gson gson;
    /**
     * Read from the "vehicleId" preference only when the intent carries extras; in edit mode a
     * zero value makes save insert instead of update.
     */
    private int vehicleID;
    /**
     * Filled by the type dialog or by onStart from the vehicle passed in, and sent as the
     * vehicle's type id.
     */
    private long vehicleTypeID;
    private String TAXICENTRE_URL = "http://backend.example:8021/Api/taxicentres";
    private String TAG = getClass().getSimpleName();
    /**
     * Kept in step with the checkbox by CheckACListener, including when onStart calls setChecked.
     */
    private boolean isAC = false;
    /**
     * True only when the extras carry "EditMode" set to true; otherwise save always takes the
     * insert path.
     */
    private boolean isEditMode;

    private User user;
    private Vehicle vehicle;
    /**
     * Starts as an empty request; replaced by the local driver's data when that row exists, then
     * reused with a new status after an edit.
     */
    private DriverReq driverRequest;
    private int driverId;

    private CheckBox.OnCheckedChangeListener CheckACListener = new CheckBox.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            isAC = isChecked;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_vehicle);
        setupActionBar();
        gson = new Gson();
        // Every preference key this screen reads or writes lives in this one private file, which
        // onReceiveResult and updatingVehicle reopen by the same name.
        preferences = getSharedPreferences("TaxiApp Driver Preferences",
                Context.MODE_PRIVATE);
        driverId = preferences.getInt("driverId", 0);
        etTaxiModel = findViewById(R.id.etAEVRTaxiModel);
        etTaxiColor = findViewById(R.id.etAEVRTaxiColor);
        etTaxiNo = findViewById(R.id.etAEVRTaxiNo);
        btnSave = findViewById(R.id.btnSaveVehicleDetails);
        btntaxiCenter = findViewById(R.id.btntaxiCenter);
        btnTaxiType = findViewById(R.id.btntaxiType);

        btnTaxiType.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        btntaxiCenter.setOnClickListener(this);


        chkIsAC = findViewById(R.id.chkIsAc);
        chkIsAC.setOnCheckedChangeListener(CheckACListener);
        // An edit request carries the vehicle to edit; otherwise a user may be passed instead, and
        // both keys are never read from the same bundle.
        if (getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("EditMode")) {
                isEditMode = bundle.getBoolean("EditMode");
                vehicle = bundle.getParcelable(".model.Vehicle");
            } else if (bundle.containsKey(".model.User")) {
                user = bundle.getParcelable(".model.User");
            }
            // Without extras these two ids stay 0, though onStart still restores the centre from
            // preferences.
            vehicleID = preferences.getInt("vehicleId", 0);
            taxiCenterId = preferences.getLong("taxiCenterId", 0);


        }
        // The GET is queued under the tag "getTaxiCenters"; the policy gives a 300000 ms timeout
        // and zero retries.
        GsonRequest<TaxiCentreReq[]> getTaxiCenters = getTaxiCenters();
        getTaxiCenters.setRetryPolicy(new DefaultRetryPolicy(300000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(getTaxiCenters,
                "getTaxiCenters");
        // The type picker opens at once, while the centre list may still be loading.
        showTaxiDialog(1);
        driverRequest = new DriverReq();
        DriverDao driverDao = new DriverDao(getApplicationContext());
        Cursor dCursor = driverDao.query("DRIVERID=" + driverId, null);
        Log.d("Driverreq", "" + gson.toJson(driverRequest));
        // When the driver exists locally, the stored record is sent back with status 2; its
        // result, PROCESS_ID_DRIVER_STATUS, only dismisses the progress dialog.
        if (dCursor.getCount() > 0) {
            driverRequest = new DriverReq(driverDao.asObject(dCursor));
            Log.d("Driverreq", "" + gson.toJson(driverRequest));
            // The progress dialog is already showing from the centre download, so this request
            // only changes its message, and whichever reply comes first closes it.
            driverRequest.setStatus(2);
            updateDriverStatus(URL_UPDATE_DRIVER + "/" + driverId, gson.toJson(driverRequest), PROCESS_ID_DRIVER_STATUS);

        } else {
            dCursor.close();
        }


    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        ActionBar sAb = getSupportActionBar();
        if (sAb != null) {
            sAb.setLogo(R.mipmap.ic_logo_black);

            sAb.setDisplayUseLogoEnabled(true);
        }
        if (sAb != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Show the Up button in the action bar.
            sAb.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the two selection buttons open their pickers, and the save button
        // validates and then sends.
        switch (v.getId()) {
            case R.id.btntaxiCenter:
                showTaxiDialog(2);
                break;
            case R.id.btntaxiType:
                showTaxiDialog(1);
                break;
            case R.id.btnSaveVehicleDetails:
                // Saving goes on only when the form is valid and the connectivity check passes.
                if (ValidateForm()) {

                    if (Utilities.connectionValidation(this)) {
                        showProgress("Saving..");
                        Log.d("Vehicle ID", "" + vehicleID);
                        taxiCentreDao = new TaxiCentresDao(getApplicationContext());
                        // Looks up the selected centre in the local table; when no row matches,
                        // taxiCentre keeps the object last picked in the dialog.
                        Cursor cursortaxiCentre = taxiCentreDao.query("TAXICENTREID=" + taxiCenterId, null);
                        if (cursortaxiCentre.getCount() > 0) {
                            taxiCentre = taxiCentreDao.asObject(cursortaxiCentre);
                        } else {
                            cursortaxiCentre.close();
                        }
                        // The centre number is taken now, before the edit branch may replace
                        // taxiCentre.
                        String taxiCentreNumber = taxiCentre.getCentreNumber();
                        TaxiTypeDao taxiTypeDao = new TaxiTypeDao(getApplicationContext());
                        Cursor cursorTaxitype = taxiTypeDao.query("TAXITYPEID=" + vehicleTypeID, null);
                        if (cursorTaxitype.getCount() > 0) {
                            taxiType = new TaxiType(taxiTypeDao.asObject(cursorTaxitype));

                        } else {
                            cursorTaxitype.close();
                        }

                        Log.d(TAG + "Taxicenter   ", gson.toJson(taxiCentre));
                        // The request body combines the three text fields, the AC flag, the chosen
                        // type id and the centre's id.
                        VehicleTaxiCntreInsertReq vehicleReq = new VehicleTaxiCntreInsertReq();
                        vehicleReq.setVehicleNo(etTaxiNo.getText().toString());
                        vehicleReq.setVehicleTypeId(vehicleTypeID);
                        vehicleReq.setVehicleModel(etTaxiModel.getText().toString());
                        vehicleReq.setColor(etTaxiColor.getText().toString());
                        vehicleReq.setAircondition(isAC);
                        vehicleReq.setTaxiCentreId(taxiCentre.getTaxiCentreId());
                        Log.wtf(TAG + "      VehicleReq table", "" + gson.toJson(vehicleReq));
                        Log.d(TAG + "      taxicenter id", "" + taxiCentre.getTaxiCentreId());
                        // Storing the centre id lets onStart restore the centre label the next
                        // time this screen opens.
                        taxiCenterId = taxiCentre.getTaxiCentreId();
                        preferences.edit().putLong("taxiCenterId",
                                taxiCentre.getTaxiCentreId()).apply();
                        Log.d(TAG + "  prefer taxicenter id", "" + preferences.getLong("taxiCenterId", 0));
                        // Not in edit mode, or in edit mode with no stored vehicle id, the vehicle
                        // is POSTed. Otherwise it is PUT. Example: EditMode true and a stored
                        // vehicleId of 57 gives a PUT to the vehicles URL plus "/" plus the passed
                        // vehicle's id, with a body id of 57.
                        if (isEditMode) {

                            if (vehicleID == 0) {
                                insertVehicleDetails(URL_UPDATE_VEHICLE, gson.toJson(vehicleReq), PROCESS_ID_INSERT_VEHICLE_DETAILS);

                            } else {

                                // The centre number is quoted with sqlEscapeString before it goes
                                // into the selection, and a null number becomes the SQL literal
                                // NULL.
                                Cursor cursorCentre = taxiCentreDao.query("CENTRENUMBER=" + (taxiCentreNumber == null ? "NULL" : DatabaseUtils.sqlEscapeString(taxiCentreNumber)), null);
                                if (cursorCentre.getCount() > 0) {
                                    taxiCentre = new TaxiCentres(taxiCentreDao.asObject(cursorCentre));
                                } else {
                                    cursorCentre.close();
                                }
                                Log.d(TAG, "vehicle ID" + vehicleReq.getId());
                                // The body id comes from the "vehicleId" preference, while the URL
                                // uses the id of the vehicle passed in the intent.
                                vehicleReq.setId(preferences.getInt("vehicleId", 0));

                                Log.d(TAG, "vehicle prefer ID" + preferences.getInt("vehicleId", 0));
                                Log.d(TAG, "vehicle Json" + gson.toJson(vehicleReq));
                                updateVehicleEdited(URL_UPDATE_VEHICLE + "/" + vehicle.getVehicleId(), gson.toJson(vehicleReq), PROCESS_ID_UPDATE_VEHICLE);


                            }

                        } else {
                            insertVehicleDetails(URL_UPDATE_VEHICLE, gson.toJson(vehicleReq), PROCESS_ID_INSERT_VEHICLE_DETAILS);

                        }
                    }
                }
                break;
        }
    }

    /**
     * One dialog is created lazily and reused. If it is already showing, only its message changes,
     * so overlapping requests share it and the first reply to dismiss it hides it for all of them.
     */
    private void showProgress(String message) {
        if (pDialog == null) {
            pDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);

        }
        if (!pDialog.isShowing()) {
            pDialog.setIndeterminate(true);
            pDialog.setCancelable(false);
            pDialog.setMessage(message);
            pDialog.show();
        } else {
            pDialog.setMessage(message);
        }


    }

    /**
     * Safe to call before any dialog exists or after it has already closed.
     */
    private void dismissProgress() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Returns true only when all three text fields are filled and both pickers have been used.
     * Errors from earlier attempts are cleared first.
     */
    private boolean ValidateForm() {

        etTaxiModel.setError(null);
        etTaxiNo.setError(null);
        etTaxiColor.setError(null);
        String model = etTaxiModel.getText().toString();
        String taxiNumber = etTaxiNo.getText().toString();
        String taxiColor = etTaxiColor.getText().toString();

        String taxiCenter = btntaxiCenter.getText().toString();
        String taxiType = btnTaxiType.getText().toString();
        boolean cancel = false;
        // Focus ends on the last empty field checked. Example: with the model and colour both
        // empty, both show errors and the colour field gets focus.
        View focusView = etTaxiModel;


        if (TextUtils.isEmpty(model)) {
            etTaxiModel.setError(getString(R.string.error_field_required));
            focusView = etTaxiModel;
            cancel = true;
        }

        if (TextUtils.isEmpty(taxiNumber)) {
            etTaxiNo.setError(getString(R.string.error_field_required));
            focusView = etTaxiNo;
            cancel = true;
        }

        if (TextUtils.isEmpty(taxiColor)) {
            etTaxiColor.setError(getString(R.string.error_field_required));
            focusView = etTaxiColor;
            cancel = true;
        }


        // Buttons still showing their default label mean nothing was selected
        if (taxiCenter.equals(getString(R.string.taxi_centre))) {
            // A toast appears only when no field error was flagged, so at most one toast shows per
            // attempt and the centre toast wins over the type toast.
            if (!cancel) {
                TaxiToast.showThis(this, "Select Taxi Centre", TaxiToast.SHORT);
            }

            cancel = true;
        }

        if (taxiType.equals(getString(R.string.taxi_type))) {
            if (!cancel) {
                TaxiToast.showThis(this, "Select Taxi Type", TaxiToast.SHORT);
            }
            cancel = true;
        }


        if (cancel) {

            focusView.requestFocus();

        }
        return !cancel;

    }


    /**
     * Type 1 builds the vehicle type picker and type 2 the taxi centre picker. Any other value
     * gives a dialog titled "Taxi Centres" with only a Cancel button.
     */
    private void showTaxiDialog(final int type) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.MyDialogTheme);
        String title = type == 1 ? "Vehicle Types" : "Taxi Centres";
        builder.setTitle(title);
        String[] items = type == 1 ? getResources().getStringArray(R.array.taxitypes)
                : getResources().getStringArray(R.array.CountryCodes);

        String[] output = new String[1];
        output[0] = items[0];
        // This button shows the picked item's text, and ValidateForm later compares that text with
        // the default label.
        final Button button = type == 1 ? btnTaxiType : btntaxiCenter;

        if (type == 2) {
            final TaxiCentreAdapter adapter = new TaxiCentreAdapter(this,
                    R.layout.row_icon_and_title);
            // An empty adapter adds a message so the dialog still says why there is nothing to
            // pick.
            if (adapter.getCount() == 0) {
                builder
                        .setMessage("No Taxi centres found!");
            }


            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {


                    // A pick stores the centre and its id; onClick later re-reads the centre from
                    // the local table by this id.
                    taxiCentre = adapter.getItem(which);

                    taxiCenterId = taxiCentre.getTaxiCentreId();
                    button.setText(taxiCentre.toString());
                    dialog.dismiss();
                }
            });
        } else if (type == 1) {
            final TaxiTypeAdapter adapter = new TaxiTypeAdapter(this,
                    R.layout.row_icon_and_title);
            if (adapter.getCount() == 0) {
                builder
                        .setMessage("No Taxi types found!");
            }


            builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,
                                    int which) {


                    // A pick stores the type and sets vehicleTypeID, the value sent in the vehicle
                    // request.
                    taxiType = adapter.getItem(which);

                    vehicleTypeID = taxiType.getTaxiTypeId();
                    button.setText(taxiType.toString());
                    dialog.dismiss();
                }
            });
        }
        String cancelButtonText = getString(android.R.string.cancel);

        // Cancel closes the picker and keeps any earlier selection and label unchanged.
        builder.setNegativeButton(cancelButtonText,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });

        // Back and outside touches cannot close the picker; only a pick or Cancel can.
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Every result first closes the progress dialog. Results with no "result" string do nothing
     * more.
     */
    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        dismissProgress();
        Log.wtf("onReceiveResult", "Code:" + resultCode + " Data:" + resultData.toString());

        if (resultData.getString("result") != null) {
            String result = resultData.getString("result");
            int pid = resultData.getInt(OkHttpIntentService.PROCESS_ID);

            // The status-2 reply sent from onCreate needs no follow-up.
            if (pid == PROCESS_ID_DRIVER_STATUS) {
                // nothing to do after the initial status update

            } else if (pid == PROCESS_ID_INSERT_VEHICLE_DETAILS) {
                Log.d("Vehicle table ", "" + gson.toJson(result));
                // A created vehicle is saved locally, and the driver POST is started from the
                // response.
                updatingVehicle(result);


            } else if (pid == PROCESS_ID_UPDATE_DRIVER) {

                // The driver reply supplies the driverId and vehicleId stored for later screens,
                // then SetupLicence opens as the next step.
                DriverStatusUpdate driverStatusUpdate2 = gson.fromJson(result, DriverStatusUpdate.class);
                preferences = getSharedPreferences("TaxiApp Driver Preferences",
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("driverId", driverStatusUpdate2.getDriverId());
                editor.putInt("vehicleId", driverStatusUpdate2.getVehicleid());
                editor.apply();
                Intent intent = new Intent(this, SetupLicence.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The vehicle and user are forwarded only when both are non-null.
                if (vehicle != null && user != null) {
                    Log.d("ActivityEdit", vehicle.getVehicleNo());
                    intent.putExtra(".model.Vehicle", vehicle);
                    intent.putExtra(".model.User", user);
                }
                startActivity(intent);

                // to next screen

            } else if (pid == PROCESS_ID_UPDATE_VEHICLE) {
                // After an edited vehicle is accepted, the same driver record is PUT again with
                // status 1 and tagged as the final status step.
                driverRequest.setStatus(1);
                updateDriverStatus(URL_UPDATE_DRIVER + "/" + driverId, gson.toJson(driverRequest), PROCESS_ID_DRIVER_STATUS_FINAL);


            } else if (pid == PROCESS_ID_DRIVER_STATUS_FINAL && result.equals("Success")) {
                DriverDao dao = new DriverDao(this);
                Driver driver = new Driver(driverRequest);
                Cursor dCursor = dao.query("DRIVERID=" + driverId, null);
                if (dCursor.getCount() > 0) {
                    Driver driver1 = dao.asObject(dCursor);
                    Log.d("DriverID", "" + gson.toJson(driver1));
                    driver.setId(driver1.getId());
                    Log.d("DRIVER TABLE", "UPDATED");
                    Log.d("DriverID inside driver ", "" + gson.toJson(driver));
                    dao.update(driver);
                } else {
                    dCursor.close();
                }
            } else {
                // Reached for any unknown process id, and for a final status reply other than
                // "Success".
                Log.wtf("rev Error", "Ride status updation failed!");

            }


        }

    }

    /**
     * Runs after onCreate and on every return to the screen, so the form is refilled from the
     * passed vehicle each time. setChecked also fires CheckACListener, keeping isAC in step.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (vehicle != null) {
            etTaxiModel.setText(vehicle.getVehivleModel());
            etTaxiNo.setText(vehicle.getVehicleNo());
            etTaxiColor.setText(vehicle.getVehicleColor());
            chkIsAC.setChecked(vehicle.isIsAC());

            TaxiTypeDao taxiTypeDao = new TaxiTypeDao(getApplicationContext());
            // Unlike the other lookups, this one binds the type id as a selection argument.
            Cursor cursor = taxiTypeDao.query("TAXITYPEID=?", new String[]{String.valueOf(vehicle.getVehicleTypeId())});
            if (cursor.getCount() > 0) {
                taxiType = new TaxiType(taxiTypeDao.asObject(cursor));
                vehicleTypeID = taxiType.getTaxiTypeId();
                btnTaxiType.setText(taxiType.toString());
            } else {
                cursor.close();
            }


        }

        // A stored id of 0 or less leaves the default centre label, which ValidateForm then treats
        // as no selection.
        if(preferences.getLong("taxiCenterId", 0) > 0) {
            taxiCentreDao = new TaxiCentresDao(getApplicationContext());
            Cursor c = taxiCentreDao.query("TAXICENTREID = " + preferences.getLong("taxiCenterId", 0), null);
            if (c.getCount() > 0) {
                TaxiCentres taxiCentres1 = taxiCentreDao.asObject(c);
                Log.d("taxi centre table", "sorted" + gson.toJson(taxiCentres1));
                btntaxiCenter.setText(taxiCentres1.getCentreName());
                taxiCenterId = taxiCentres1.getTaxiCentreId();
            } else {
                c.close();
            }
        }else{
            Log.wtf(TAG," prefere"+preferences.getLong("taxiCenterId", 0));
        }
    }


    /**
     * Builds the request but does not queue it; the caller must add it to the Volley queue. The
     * progress dialog appears as soon as it is built. Both the success and the error listener
     * close it.
     */
    private GsonRequest<TaxiCentreReq[]> getTaxiCenters() {
        showProgress("Loading..");
        return new GsonRequest<TaxiCentreReq[]>(
                Request.Method.GET, TAXICENTRE_URL, TaxiCentreReq[].class,

                new Response.Listener<TaxiCentreReq[]>() {
                    @Override
                    public void onResponse(TaxiCentreReq[] response) {
                        // An empty array writes nothing. Otherwise each centre is upserted by its
                        // server id.
                        if (response.length > 0) {
                            taxiCentreDao = new TaxiCentresDao(getApplicationContext());
                            for (TaxiCentreReq taxiCentreReq : response) {
                                TaxiCentres taxiCentres = new TaxiCentres(taxiCentreReq);
                                Log.d(TAG, gson.toJson(taxiCentreReq));
                                Cursor c = taxiCentreDao.query("TAXICENTREID = " + taxiCentreReq.getId(), null);
                                if (c.getCount() > 0) {

                                    TaxiCentres taxiCentres1 = taxiCentreDao.asObject(c);

                                    // Copying the local row id makes update overwrite the existing
                                    // row instead of adding a duplicate.
                                    taxiCentres.setId(taxiCentres1.getId());
                                    taxiCentreDao.update(taxiCentres);
                                    Log.d("taxi centre table", "update####  " + gson.toJson(taxiCentres));
                                } else {
                                    c.close();
                                    taxiCentreDao.insert(taxiCentres);
                                    Log.d("taxi centre table", "insert###  " + gson.toJson(taxiCentres));
                                }
                                Log.d("taxi centre Name",taxiCentreReq.getCentreName());
                            }

                        }
                        dismissProgress();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
            }
        }
        );
    }

    /**
     * Starts a PUT in OkHttpIntentService. The receiver, bound to a Handler on the calling thread,
     * is passed as extra "rec" and brings the result and processId back to onReceiveResult.
     */
    private void updateDriverStatus(String url, String data, int processId) {
        Intent rideIntent = new Intent(this, OkHttpIntentService.class);
        final AppResultReceiver receiver = new AppResultReceiver(new Handler());
        receiver.setListener(this);
        rideIntent.putExtra("rec", receiver);
        showProgress("Sending request....");
        OkHttpIntentService.startActionPUT(this, rideIntent, url, data, processId);

    }

    /**
     * Same receiver wiring as updateDriverStatus, but as a POST with its own progress message.
     */
    private void insertVehicleDetails(String url_update_vehicle, String data, int processId) {

        Intent rideIntent = new Intent(this, OkHttpIntentService.class);
        final AppResultReceiver receiver = new AppResultReceiver(new Handler());
        receiver.setListener(this);
        rideIntent.putExtra("rec", receiver);
        showProgress("Registering ..Please wait");
        OkHttpIntentService.startActionPOST(this, rideIntent, url_update_vehicle, data, processId);
    }

    /**
     * Same as updateDriverStatus apart from the progress message, used for the edited vehicle PUT.
     */
    private void updateVehicleEdited(String url, String data, int processId) {

        Intent rideIntent = new Intent(this, OkHttpIntentService.class);
        final AppResultReceiver receiver = new AppResultReceiver(new Handler());
        receiver.setListener(this);
        rideIntent.putExtra("rec", receiver);
        showProgress("Saving ..Please wait");
        OkHttpIntentService.startActionPUT(this, rideIntent, url, data, processId);
    }

    /**
     * Parses the server's vehicle reply and upserts it into the local vehicle table by its server
     * id, then POSTs the driver record that links the user to that vehicle.
     */
    private void updatingVehicle(String result) {
        VehicleTaxiCntreReq vRq = gson.fromJson(result, VehicleTaxiCntreReq.class);
        VehicleDao vehicleDao = new VehicleDao(getApplicationContext());
        Cursor cursor = vehicleDao.query("VEHICLEID=" + vRq.getId(), null);
        if (cursor.getCount() > 0) {
            Vehicle vehicle = new Vehicle(vRq);
            Vehicle vehicle1 = vehicleDao.asObject(cursor);
            vehicle.setId(vehicle1.getId());
            vehicleDao.update(vehicle);
            Log.d("Vehicle table ", "updated");

        } else {
            // With no row for this vehicle id, every stored vehicle is deleted before the insert,
            // so the table ends up holding only this vehicle.
            cursor.close();
            vehicleDao.deleteAll();
            Vehicle vehicle = new Vehicle(vRq);
            vehicleDao.insert(vehicle);
            Log.d("Vehicle table ", "inserted");

        }
        preferences = getSharedPreferences("TaxiApp Driver Preferences",
                Context.MODE_PRIVATE);
        // The driver record uses the stored userId and the new vehicle id, with rating 0, status 0
        // and active set to true; the reply arrives as PROCESS_ID_UPDATE_DRIVER and leads to
        // SetupLicence.
        DriverStatusUpdate driverStatusUpdate = new DriverStatusUpdate();
        driverStatusUpdate.setUserid(preferences.getInt("userId", 0));
        driverStatusUpdate.setVehicleid(vRq.getId());
        driverStatusUpdate.setRating(0);
        driverStatusUpdate.setStatus(0);
        driverStatusUpdate.setActive(true);
        Intent rideIntent = new Intent(this, OkHttpIntentService.class);
        final AppResultReceiver receiver = new AppResultReceiver(new Handler());
        receiver.setListener(this);
        rideIntent.putExtra("rec", receiver);
        showProgress("Saving ..Please wait");
        OkHttpIntentService.startActionPOST(this, rideIntent, URL_UPDATE_DRIVER, gson.toJson(driverStatusUpdate), PROCESS_ID_UPDATE_DRIVER);

    }
}
