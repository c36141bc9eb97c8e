/*
 * Collects a driver's first and last name, email, nationality and phone number, checks that they
 * are filled in, and sends them as JSON in a PUT request to the users endpoint through
 * OkHttpIntentService. The reply comes back through AppResultReceiver to onReceiveResult. The form
 * is prefilled in onStart from the user record that UserDao finds by the userId stored in shared
 * preferences. The EditMode extra chooses PROCESS_ID_EDIT or PROCESS_ID_ADD. The result handler
 * reads that id back to pick the next screen: in edit mode it updates the local record and opens
 * MasterActivity, otherwise it opens SetupVehicle.
 */
package com.norvevio.rik4u;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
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
import android.widget.EditText;

import com.norvevio.rik4u.intentServices.OkHttpIntentService;
import com.norvevio.rik4u.model.User;
import com.norvevio.rik4u.model.dao.UserDao;
import com.norvevio.rik4u.model.request.UserReq;
import com.norvevio.rik4u.resultReceivers.AppResultReceiver;
import com.norvevio.rik4u.utilities.Utilities;
import com.google.gson.Gson;

public class SetupDriverDetails extends AppCompatActivity implements View.OnClickListener, AppResultReceiver.ResultReceiverListener {

    Button btnSave;
    EditText etDriverFirstName;
    EditText etDriverLastName;
    EditText etDriverPhone;

    EditText etDriverEmail;

    EditText etDriverAdress;
    EditText etDriverNationality;
    EditText etDriverCity;
    EditText etDriverBloodGroup;

    String driverEmail;
    /**
     * Read from preferences each time Save is pressed; it is 0 when no id has been stored.
     */
    int userId;

    SharedPreferences preferences;

    /**
     * These ids go to the service with the request, come back in the result bundle under
     * OkHttpIntentService.PROCESS_ID, and tell onReceiveResult which flow finished.
     */
    public static final int PROCESS_ID_EDIT = 115;
    public static final int PROCESS_ID_ADD = 116;
    /**
     * The driver's id is appended to this base, so user 42 is sent to the base URL followed by
     * "42".
     */
    public String URL_UPDATE_DRIVER_DETAILS = "http://rides.example:8021/api/users/";
    private ProgressDialog pDialog;

    /**
     * Stays false unless the launching intent carries EditMode; it decides both the process id
     * sent on save and what the back button does.
     */
    boolean isEditMode = false;
    User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_driver_details);
         setupActionBar();

        // The user parcelable read here is replaced a few lines below by the record loaded from
        // the local database.
        if (getIntent().getExtras()!=null) {
            Bundle b = getIntent().getExtras();
            if (b.containsKey("EditMode")) {
                isEditMode = b.getBoolean("EditMode");
                user = b.getParcelable(".model.User");
            }
        }
        this.preferences = this.getSharedPreferences("TaxiApp Driver Preferences",MODE_PRIVATE);
        UserDao dao=new UserDao(getApplicationContext());
        // The where clause is built from the stored userId, so with no saved id it becomes
        // "USERID=0".
        Cursor myCursor=dao.query("USERID=" +  this.preferences.getInt("userId",0),null);
        // onStart fills the form from this object.
        user=dao.asObject(myCursor);
        etDriverFirstName = findViewById(R.id.etAEDRDriverFirstName);
        etDriverLastName = findViewById(R.id.etAEDRDriverLastName);

        etDriverEmail = findViewById(R.id.etAEDRDriverEmail);
        etDriverNationality = findViewById(R.id.etDriverNationality);
        etDriverPhone = findViewById(R.id.etAEDRPhoneNo);

        btnSave = findViewById(R.id.btnAEDDSave);

        btnSave.setOnClickListener(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        // getSupportActionBar returns null when the theme has no action bar, which is why both
        // blocks check it.
        ActionBar sAb = getSupportActionBar();
        if (sAb != null) {
            sAb.setLogo(R.mipmap.ic_logo_black);
            sAb.setDisplayUseLogoEnabled(true);
        }
        // Show the Up button in the action bar.
        if (sAb != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            sAb.setDisplayHomeAsUpEnabled(true);

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnAEDDSave) {
            // The && stops early, so the connection is checked only after the form passes
            // validation.
            if (ValidateForm() && Utilities.connectionValidation(this)) {
                pDialog= new ProgressDialog(this,R.style.AppTheme_Dark_Dialog);
                // Setting a message
                pDialog.setIndeterminate(true);
                pDialog.setMessage("Saving...");
                pDialog.show();
                Log.d("validate()", "Worked");
                // A fresh User is built from the form, so any field not set below keeps its
                // default rather than the value loaded in onCreate.
                user = new User();
                user.setFirstName(etDriverFirstName.getText().toString());
                user.setLastName(etDriverLastName.getText().toString());
                user.setNationality(etDriverNationality.getText().toString());
                UserDao dao = new UserDao(getApplicationContext());

                userId=this.preferences.getInt("userId",0);
                // The stored email is only logged; the email that is sent comes from the form,
                // trimmed.
                this.driverEmail = preferences.getString("email", "");
                Log.d("Driver Email", this.driverEmail);
                user.setUserID(userId);
                user.setEmailID(etDriverEmail.getText().toString().trim());
                user.setActive(true);
                user.setPhoneNo(etDriverPhone.getText().toString());
                // The UserReq wrapper is what gets serialized as the request body, while the log
                // line above shows the bare user.
                UserReq userReq=new UserReq(user);

                Intent rideIntent = new Intent(SetupDriverDetails.this, OkHttpIntentService.class);
                // A Handler created with no arguments binds to the current thread's looper, which
                // is the main thread inside onClick, so onReceiveResult runs on the UI thread.
                AppResultReceiver apprec = new AppResultReceiver(new Handler());
                apprec.setListener(SetupDriverDetails.this);
                rideIntent.putExtra("rec", apprec);
                Gson gson = new Gson();
                Log.d("driver", gson.toJson(user));
                // Both modes send a PUT with the same URL and body, and only the process id
                // differs.
                if (isEditMode) {
                    OkHttpIntentService.startActionPUT(SetupDriverDetails.this, rideIntent, URL_UPDATE_DRIVER_DETAILS + user.getUserID(), gson.toJson(userReq), PROCESS_ID_EDIT);
                } else {
                    OkHttpIntentService.startActionPUT(SetupDriverDetails.this, rideIntent, URL_UPDATE_DRIVER_DETAILS + user.getUserID(), gson.toJson(userReq), PROCESS_ID_ADD);
                }
            }
        }
    }

    private boolean  ValidateForm(){
        // Clearing old errors first means only the fields that fail this pass show an error.
        etDriverFirstName.setError(null);
        etDriverLastName.setError(null);
        etDriverEmail.setError(null);
        etDriverNationality.setError(null);

        return ValidateForm(etDriverFirstName.getText().toString(),etDriverLastName.getText().toString(),
                etDriverEmail.getText().toString(),etDriverNationality.getText().toString());
    }
    /**
     * Each empty field is flagged, and focus ends on the latest failing field in the order first
     * name, last name, email, nationality. For example, with the first name and email both empty,
     * both are marked and the email field gets focus. Whitespace counts as filled, and the phone
     * number is not checked.
     */
    private boolean  ValidateForm(String fname,String lname,String email,String nationality){

        boolean cancel = false;
        View focusView = null;


        if (TextUtils.isEmpty(fname)) {
            etDriverFirstName.setError(getString(R.string.error_field_required));
            focusView = etDriverFirstName;
            cancel = true;
        }

        if (TextUtils.isEmpty(lname)) {
            etDriverLastName.setError(getString(R.string.error_field_required));
            focusView = etDriverLastName;
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            etDriverEmail.setError(getString(R.string.error_field_required));
            focusView = etDriverEmail;
            cancel = true;
        }

        if (TextUtils.isEmpty(nationality)) {
            etDriverNationality.setError(getString(R.string.error_field_required));
            focusView = etDriverNationality;
            cancel = true;
        }


        if (cancel) {
            // There was an error; focus the last form field that failed.
            focusView.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // The dialog is dismissed before the result is inspected, so it closes even when the
        // result is missing.
        pDialog.dismiss();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etDriverNationality.getWindowToken(), 0);
        // A bundle without a "result" string causes no navigation, and the driver stays on the
        // form.
        if (resultData != null && resultData.getString("result") != null) {
            int pid = resultData.getInt(OkHttpIntentService.PROCESS_ID);
            if (pid == PROCESS_ID_EDIT) {
                Intent intent = new Intent(SetupDriverDetails.this, MasterActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                UserDao dao=new UserDao(getApplicationContext());
                // When a local row exists, its row id is copied onto the newly built user so that
                // dao.update overwrites that row. When none exists, nothing is written locally.
                Cursor mycursor=dao.query("USERID="+user.getUserID(),null);
                if(mycursor.getCount()>0){
                    User userupdate=dao.asObject(mycursor);
                    Log.d("id-->>",""+userupdate.getId());
                    user.setId(userupdate.getId());
                    dao.update(user);
                } else {
                    mycursor.close();
                }
                if (user!=null) {
                    Log.d("ActEditDriver", user.getFirstName());
                }
                // The user is passed under the same key this screen reads from its own extras.
                intent.putExtra(".model.User", user);
                startActivity(intent);
            } else if (pid == PROCESS_ID_ADD) {
                Intent intent = new Intent(SetupDriverDetails.this, SetupVehicle.class);
                if (user!=null) {
                    Log.d("ActEditDriver", user.getFirstName());
                }
                intent.putExtra(".model.User", user);
                startActivity(intent);
            } else {
                // A process id other than the two defined here is only logged.
                Log.wtf("AppBroadcastReciever RideCompletedError", "Ride status updation failed!");
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, so returning to the screen refills the fields from the current
        // user object. The phone field is locked once a user is loaded.
        if (user != null) {
            etDriverFirstName.setText(user.getFirstName());
            etDriverLastName.setText(user.getLastName());
            etDriverPhone.setText(user.getPhoneNo());
            etDriverPhone.setEnabled(false);
            etDriverEmail.setText(user.getEmailID());
            etDriverNationality.setText(user.getNationality());
        }
    }

    // Back button handle operations
    @Override
    public void onBackPressed() {
        // Outside edit mode, back opens the device home screen instead of returning to the
        // previous activity.
        if (isEditMode) {
            super.onBackPressed();
        } else {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(homeIntent);
        }
    }
}
