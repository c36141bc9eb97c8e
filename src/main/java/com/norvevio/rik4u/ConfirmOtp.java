/*
 * Confirms a phone number during driver sign-in by checking a one-time code against the one stored
 * under "otp" in shared preferences. A code arrives either typed in and submitted, or pushed by
 * the SMS receiver through a Messenger bound to the handler, and both paths meet in validateOtp. A
 * match posts the user record through OkHttpIntentService, and the reply returns to
 * onReceiveResult through AppResultReceiver. That method stores the user locally, then asks the
 * driver endpoint about a driver for the user and opens the next screen. Resend stores a fresh
 * code and texts it from a background task.
 */
package com.norvevio.rik4u;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norvevio.rik4u.app.AppController;
import com.norvevio.rik4u.intentServices.OkHttpIntentService;
import com.norvevio.rik4u.model.Driver;
import com.norvevio.rik4u.model.User;
import com.norvevio.rik4u.model.dao.DriverDao;
import com.norvevio.rik4u.model.dao.UserDao;
import com.norvevio.rik4u.model.request.DriverReq;
import com.norvevio.rik4u.model.request.UserReq;
import com.norvevio.rik4u.resultReceivers.AppResultReceiver;
import com.norvevio.rik4u.utilities.GsonRequest;
import com.norvevio.rik4u.utilities.Sender;
import com.norvevio.rik4u.utilities.Sms_Reciver;
import com.norvevio.rik4u.utilities.TaxiToast;
import com.norvevio.rik4u.utilities.Utilities;
import com.google.gson.Gson;

import java.security.SecureRandom;

public class ConfirmOtp extends AppCompatActivity implements View.OnClickListener, AppResultReceiver.ResultReceiverListener {
    /**
     * Sent with the POST in UpdateUser and read back from the result bundle, so onReceiveResult
     * can tell that the reply belongs to the user update.
     */
    public static final int PROCESS_ID_UPDATE_USER = 114;
    EditText etOtpEntry;
    Button btnNext;
    Button btnResend;
    ProgressDialog pDialog;
    private String code;
    String name;
    String email;
    String pNumber;
    SharedPreferences preferences;
    /**
     * The user id is appended straight after "userid=", so user 57 gives the query string
     * "?userid=57".
     */
    private String DRIVER_URL = "http://api.rides.example:8021/Api/drivers?userid=";

    public String URL_USER_REGISTRATION = "http://api.rides.example:8021/api/users";
    /**
     * Time of the last accepted Resend tap on the elapsedRealtime clock; it starts at zero, so the
     * first tap is never blocked.
     */
    private long mLastClickTime = 0;

    /**
     * Prefixed to every log tag in this class, so entries from this screen share the class name.
     */
    private String Tag = getClass().getSimpleName();
    /**
     * Receives the code that Sms_Reciver forwards through the Messenger set up in onCreate, and
     * runs on the main thread, so it may update the entry field directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            code = msg.getData().getString("code");
            etOtpEntry.setText(code);
            // The messenger is cleared before validating, so a second incoming SMS is not fed into
            // another validation while this one is running.
            Sms_Reciver.messenger = null;
            // Setting code here also changes how Resend behaves: once it is non-null, Resend only
            // shows a wait message instead of texting a new code.
            validateOtp(code.trim());

            Log.d(Tag + "ACO code", "code received");

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_otp);
        setupActionBar();
        Intent intent = getIntent();
        // All three extras must be present; if any is missing, name, email and pNumber stay null
        // and are later saved and posted as null.
        if (intent.hasExtra("name") && intent.hasExtra("email") && intent.hasExtra("pNumber")) {
            name = intent.getStringExtra("name");
            email = intent.getStringExtra("email");
            pNumber = intent.getStringExtra("pNumber");
            Log.d(Tag + "name-email-pnumber", name + "," + email + "," + pNumber);
        }

        etOtpEntry = findViewById(R.id.et_otp_entry);
        btnNext = findViewById(R.id.btn_Submit);
        btnResend = findViewById(R.id.btn_Resend);

        btnNext.setOnClickListener(this);
        btnResend.setOnClickListener(this);

        // From here on, any code the SMS receiver picks up is delivered to this screen's handler.
        Sms_Reciver.messenger = new Messenger(handler);

        // Both the stored OTP and the sign-in details written later live in this one preferences
        // file.
        preferences = getSharedPreferences("TaxiApp Driver Preferences", MODE_PRIVATE);


    }

    @Override
    protected void onDestroy() {
        // a code that arrives later must not reach a screen that is gone
        Sms_Reciver.messenger = null;
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)

    private void setupActionBar() {
        ActionBar sAb = getSupportActionBar();
        if (sAb != null) {
            sAb.setLogo(R.mipmap.ic_logo_black);
            sAb.setDisplayUseLogoEnabled(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
        }

    }

    /**
     * One dialog is created lazily and reused; if it is already showing, only its text changes, so
     * calls in a row such as "Validating..." then "Processing.." replace the message instead of
     * stacking dialogs.
     */
    private void showProgress(String mssg) {
        if (pDialog == null) {
            pDialog = new ProgressDialog(this, R.style.AppTheme_Dark_Dialog);

        }
        if (!pDialog.isShowing()) {
            pDialog.setIndeterminate(true);
            // The dialog cannot be dismissed by the user; it stays until dismissProgress runs on a
            // result, an error or a failed check.
            pDialog.setCancelable(false);
            pDialog.setMessage(mssg);
            pDialog.show();
        } else {
            pDialog.setMessage(mssg);
        }
    }

    private void dismissProgress() {
        if (null != pDialog && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Shared by the Submit button and the SMS handler; the caller trims the code, and the stored
     * value is trimmed below, so whitespace on either side does not cause a mismatch.
     */
    public void validateOtp(String code) {
        showProgress("Validating...");
        preferences = getSharedPreferences("TaxiApp Driver Preferences", MODE_PRIVATE);
        Log.d(Tag + "SmsOtp and prefOtp", "comparing entered and stored otp");
        String prefOtp = preferences.getString("otp", "").trim();
        if (code.equals(prefOtp)) {

            SharedPreferences.Editor editor = preferences.edit();

            // Email and phone are saved as soon as the code matches, before the server has
            // accepted the user.
            editor.putString("email", email);
            editor.putString("phoneNo", pNumber);
            editor.apply();


            UserReq userReq = new UserReq();
            userReq.setEmailID(email);
            userReq.setFirstName(name);
            userReq.setPhoneNo(pNumber);
            userReq.setActive(true);
            // When offline the dialog is closed and nothing else happens: no error is shown, and
            // the user must submit again.
            if (Utilities.isInternetOn(this)) {
                // The keyboard is hidden so the progress dialog and the next screen are not
                // covered while the request runs.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etOtpEntry.getWindowToken(), 0);
                showProgress("Processing..");
                UpdateUser(userReq);
            } else {
                dismissProgress();
            }

        } else {
            dismissProgress();
            etOtpEntry.setError(getString(R.string.error_invalid_otp));
            etOtpEntry.requestFocus();
        }
    }

    /**
     * The request does not run here: the intent service performs the POST, and its outcome arrives
     * later in onReceiveResult on the main thread, through the receiver built on a Handler of this
     * thread.
     */
    private synchronized void UpdateUser(UserReq user) {

        Intent rideIntent = new Intent(this, OkHttpIntentService.class);
        AppResultReceiver receiver = new AppResultReceiver(new Handler());
        receiver.setListener(this);
        // The receiver travels inside the intent under "rec", which is how the service finds where
        // to send the result.
        rideIntent.putExtra("rec", receiver);
        Gson gson = new Gson();


        OkHttpIntentService.startActionPOST(this, rideIntent, URL_USER_REGISTRATION, gson.toJson(user), PROCESS_ID_UPDATE_USER);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_Submit:
                // Empty input is rejected here, before validateOtp, so the stored code is never
                // compared with an empty string from the button.
                String otp = etOtpEntry.getText().toString().trim();
                if (otp.isEmpty()) {
                    etOtpEntry.setError(getString(R.string.error_field_required));
                    etOtpEntry.requestFocus();
                } else {
                    validateOtp(otp);
                }
                break;
            case R.id.btn_Resend:

                if (!Utilities.connectionValidation(this)) {

                } else {
                    // Taps less than 1000 ms after the last accepted one are ignored; for example
                    // a tap at 5400 ms after one at 5000 ms returns at once.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                        return;
                    }

                    mLastClickTime = SystemClock.elapsedRealtime();

                    // code only becomes non-null once the SMS handler has delivered a code, so a
                    // new code is texted only while none has arrived automatically.
                    if (code == null) {
                        int rNumber = gen();
                        Bundle extras = getIntent().getExtras();
                        // The destination is the country code extra followed directly by the phone
                        // number extra, joined without a separator.
                        String phone_Number = extras.getString("pNumber");
                        String Countrycode = extras.getString("countryCode");
                        Log.d(Tag + "Random Digit", "new otp generated");
                        SharedPreferences.Editor prefeditor = preferences.edit();
                        // The new code replaces the stored one before the SMS is sent, so an older
                        // code stops matching even if this send fails.
                        prefeditor.putString("otp", String.valueOf(rNumber));
                        prefeditor.apply();
                        Log.d(Tag + "Random", "otp stored");
                        new SendSMS().execute(Countrycode + phone_Number);
                    } else {
                        TaxiToast.showThis(this, "Please wait..", Toast.LENGTH_SHORT);
                    }

                    Log.d(Tag + "Random", "otp resend handled");
                }

                break;
            default:
                break;
        }

    }


    // five-digit code between 10000 and 29999
    public static int gen() {
        SecureRandom r = new SecureRandom();
        // nextInt(2) gives 0 or 1, so the leading digit is 1 or 2; for example draws of 1 and 345
        // give 2 * 10000 + 345 = 20345.
        return ((1 + r.nextInt(2)) * 10000 + r.nextInt(10000));
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        // result data from service to process
        dismissProgress();
        // A missing bundle or missing "result" string ends processing after closing the dialog,
        // with no message to the user.
        if (null == resultData || null == resultData.getString("result")) {
            // result from disconnection
        } else {
            // result from Network

            String result = resultData.getString("result");
            // fetch process ID
            int processId = resultData.getInt(OkHttpIntentService.PROCESS_ID);
            switch (processId) {

                //For Updating User

                case PROCESS_ID_UPDATE_USER:

                    Gson gson = new Gson();
                    // The server reply is read as a UserReq, and its user id becomes the key used
                    // for the local lookup and the driver query below.
                    UserReq userReq = gson.fromJson(result, UserReq.class);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("userId", userReq.getUserID());
                    editor.apply();

                    UserDao userDao = new UserDao(getApplicationContext());

                    User user = new User(userReq);

                    // The local user table is searched by server user id; a hit means this user
                    // signed in on this device before.
                    Cursor cursor = userDao.query("USERID=" + user.getUserID(), null);
                    if (cursor.getCount() > 0) {
                        /*
                         * update existing user
                         */
                        User olderUser = userDao.asObject(cursor);
                        // Copying the local row id onto the new object makes the update overwrite
                        // that row instead of creating a second one.
                        user.setId(olderUser.getId());
                        long updateCount = userDao.update(user);
                        final int uId = user.getUserID();

                        Log.i(Tag + "UserReq", "User Updated : " + updateCount);
                        showProgress("Loading...");
                        // Driver lookup for a returning user; a non-null reply stores the driver
                        // id, marks the session signed in and goes on to the main screen.
                        GsonRequest<DriverReq> driverReq = new GsonRequest<DriverReq>(Request.Method.GET,
                                DRIVER_URL + uId,
                                DriverReq.class,
                                new Response.Listener<DriverReq>() {
                                    @Override
                                    public void onResponse(DriverReq response) {
                                        if (null != response) {
                                            Log.i(Tag + "driverReq", "Response:" + response.getDriverId());
                                            showProgress("You are an existing user.Fetching your data.please wait");
                                            SharedPreferences.Editor editor = preferences.edit();
                                            editor.putInt("driverId", response.getDriverId());
                                            editor.putBoolean("isSingnedIn", true);
                                            editor.putBoolean("isFirstTime", true);
                                            editor.apply();

                                            Driver driver = new Driver(response);
                                            DriverDao dao = new DriverDao(getApplicationContext());

                                            Log.d(Tag + "BLOCK", "ONE");

                                            // The driver table is searched by server driver id,
                                            // the same way the user table was searched by user id.
                                            Cursor dCursor = dao.query("DRIVERID=" + response.getDriverId(), null);
                                            if (dCursor.getCount() > 0) {
                                                /*
                                                 * update existing driver
                                                 */

                                                Driver olderDriver = dao.asObject(dCursor);
                                                // As with the user, the stored row id is reused so
                                                // the update targets the existing driver row.
                                                driver.setId(olderDriver.getId());
                                                Log.d(Tag + "DRIVER TABLE", "UPDATED");

                                                dao.update(driver);
                                            } else {
                                                /*
                                                 * new driver inserted
                                                 */
                                                dCursor.close();
                                                // The table is emptied before the insert, so after
                                                // this branch the device holds exactly one driver
                                                // row.
                                                dao.deleteAll();
                                                dao.insert(driver);
                                                Log.d(Tag + "DRIVER TABLE", "INSERTED");

                                            }
                                            Log.d(Tag + "Condition", "one");
                                            dismissProgress();

                                            // CLEAR_TOP with NEW_TASK starts the main screen with
                                            // the signed-in user passed under ".model.User".
                                            Intent intent = new Intent(ConfirmOtp.this, MasterActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            intent.putExtra(".model.User", user);

                                            startActivity(intent);

                                        } else {
                                            Log.e("driverReq", "driverReq failed, no such driver");
                                            dismissProgress();
                                            TaxiToast.showThis(ConfirmOtp.this, "Error Occured!, Try again Later!",
                                                    Toast.LENGTH_SHORT);

                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Log.wtf(Tag + "UserReq", "Error occured : " + error.getMessage());

                                        dismissProgress();
                                        TaxiToast.showThis(ConfirmOtp.this, "Error Occured!, Try again Later!",
                                                Toast.LENGTH_SHORT);

                                    }
                                });
                        Log.d(Tag + "calling DRIVER_REQ", "From First block");
                        // A 300000 ms timeout (five minutes) with zero retries, so a slow server
                        // gets one long attempt and is never called twice.
                        driverReq.setRetryPolicy(new DefaultRetryPolicy(
                                300000, 0,
                                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                        // Adding request to request queue
                        AppController.getInstance().addToRequestQueue(driverReq, "DriverReq");

                    } else {
                        cursor.close();

                        /*
                         * insert one and only one user
                         */
                        userDao.deleteAll();
                        long id = userDao.insert(user);
                        final int uId = user.getUserID();
                        Log.i(Tag + "UserReq", "New User Inserted #" + id);
                        showProgress("Loading...");
                        // The driver lookup runs only when the returned user has no last name;
                        // otherwise nothing follows, and no other step in this branch closes the
                        // "Loading..." dialog.
                        if (user.getLastName() == null) {

                            // The id comes from the preference written from this same response,
                            // with 0 as the fallback if it was never stored.
                            String driverUrl = DRIVER_URL + preferences.getInt("userId", 0);
                            Log.d(Tag + "DriverReqUrl", driverUrl);
                            GsonRequest<DriverReq> driverReq = new GsonRequest<DriverReq>(Request.Method.GET,
                                    driverUrl,
                                    DriverReq.class,
                                    new Response.Listener<DriverReq>() {
                                        @Override
                                        public void onResponse(DriverReq response) {
                                            // Here a found driver only has its driver and vehicle
                                            // ids saved; no screen change follows, unlike the
                                            // returning-user path.
                                            if (null != response) {
                                                Log.i(Tag + "driverReq", "Response:" + response.getDriverId());
                                                SharedPreferences.Editor editor = preferences.edit();
                                                editor.putInt("driverId", response.getDriverId());
                                                editor.putInt("vehicleId", response.getVehicleId());
                                                editor.apply();


                                                Log.d(Tag + "DRIVER ID PREF", "" + preferences.getInt("driverId", 0));


                                            } else {
                                                Log.e(Tag + "driverReq", "driverReq failed, no such driver");


                                            }
                                            dismissProgress();


                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            Log.wtf(Tag + "DriverReq", "Error occured : " + error.getMessage());
                                            if (error.networkResponse != null) {
                                                Log.d(Tag + "ERROR CODE", "" + error.networkResponse.statusCode);
                                            }

                                            dismissProgress();
                                             // Only a 404 opens driver setup; any other failure,
                                             // including timeouts with no network response, just
                                             // closes the dialog.
                                             if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                                            // no driver yet: continue the profile setup for a new driver
                                            Intent intent = new Intent(getApplicationContext(), SetupDriverDetails.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                            startActivity(intent);

                                        }
                                    }
                                }

                            );
                            driverReq.setRetryPolicy(
                                    new DefaultRetryPolicy(
                                            300000,
                                            0,
                                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                                    )
                            );
                            // Adding request to request queue
                            AppController.getInstance().addToRequestQueue(driverReq, "DriverReq");
                        }
                    }
                    break;
            }
        }

    }

    /**
     * Sends the SMS off the main thread; its single parameter is the full destination number built
     * in onClick.
     */
    class SendSMS extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String[] params) {

            try {
                String pNumber = params[0];
                Sender s = new Sender("203.0.113.10",
                        8080, "SMS_USERNAME", "SMS_PASSWORD",
                        Sms_Reciver.OTP_MESSAGE + preferences.getString("otp", ""),
                        "1", "0", pNumber, "SENDER_ID");


                String result = s.submitMessage();

                Log.d(Tag + "sms", "" + result);
                return result;
            } catch (Exception ex) {
                // Any failure in building or sending the message is turned into null, which
                // onPostExecute reports as a failed send.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // onPostExecute runs on the main thread, so the toast can be shown here; a null result
            // means failure, and any other result counts as sent.
            TaxiToast.showThis(ConfirmOtp.this, s == null ? "OTP not sent! Try again." : "OTP Sent!", Toast.LENGTH_SHORT);

        }
    }
}
