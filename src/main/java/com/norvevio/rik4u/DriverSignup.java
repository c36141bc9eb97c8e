/*
 * Collects a new driver's name, email, country code and phone number, and starts phone
 * verification. A tap on submit runs ValidateForm and then Utilities.connectionValidation. Only
 * when both pass does onClick store a new OTP in the driver preferences, open ConfirmOtp with the
 * four form values as extras, and start SendSMS. SendSMS reads the stored OTP back from the same
 * preferences on a worker thread, sends it by SMS to the combined number, and reports the result
 * in a toast.
 */
package com.norvevio.rik4u;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.norvevio.rik4u.utilities.Sender;
import com.norvevio.rik4u.utilities.Sms_Reciver;
import com.norvevio.rik4u.utilities.TaxiToast;
import com.norvevio.rik4u.utilities.Utilities;

public class DriverSignup extends AppCompatActivity implements View.OnClickListener {
    EditText etName;
    EditText etEmail;
    Spinner spCountryCode;
    EditText etPhoneNumber;
    Button btnSubmit;
    SharedPreferences preferences;

    /**
     * Base log tag; each log call adds its own suffix, such as "sms", so the messages can be
     * filtered apart.
     */
    private String Tag = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_signup);

        etName = findViewById(R.id.et_signup_name);
        etEmail = findViewById(R.id.et_signup_email);
        spCountryCode = findViewById(R.id.sp_signup_country_code);
        etPhoneNumber = findViewById(R.id.et_signup_phone_number);
        btnSubmit = findViewById(R.id.btn_signup_submit);

        btnSubmit.setOnClickListener(this);

        // Private preferences file that onClick writes the OTP into under "otp" and SendSMS reads
        // it from; it is set here before any click can arrive.
        preferences = getSharedPreferences("TaxiApp Driver Preferences", MODE_PRIVATE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_signup_submit) {
            // && short-circuits, so the connection check runs only after the form passes, and
            // field errors still show when offline.
            if (ValidateForm() && Utilities.connectionValidation(this)) {
                String name = etName.getText().toString().trim();
                String email = etEmail.getText().toString().trim();
                String pNumber = etPhoneNumber.getText().toString().trim();
                // The spinner item's text is used as is and is later put straight before the
                // number with no separator: an item "+1" and a number "5550100" give "+15550100".
                String countryCode = spCountryCode.getSelectedItem().toString();

                SharedPreferences.Editor editor = preferences.edit();
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the getString in SendSMS, started below, already sees this OTP. Each submit
                // replaces the previous OTP.
                editor.putString("otp", String.valueOf(ConfirmOtp.gen()));
                editor.apply();
                Log.d(Tag + "Random", "otp stored");

                Intent intent = new Intent(this, ConfirmOtp.class);
                intent.putExtra("name", name);
                intent.putExtra("email", email);
                intent.putExtra("pNumber", pNumber);
                intent.putExtra("countryCode", countryCode);
                startActivity(intent);

                // Runs after startActivity; the result toast is raised from this activity's
                // context once the send finishes.
                new SendSMS().execute(countryCode + pNumber);
            }
        }
    }

    /**
     * Returns true only when name, email and phone are all non-blank after trimming; email format
     * and phone length are not checked. Each field is checked even after an earlier one fails, so
     * every empty field gets its error at once, and focusView ends on the last failure in check
     * order: with name and email empty it is email.
     */
    private boolean ValidateForm() {
        // Clears errors from an earlier submit, so fields fixed since then stop showing one.
        etName.setError(null);
        etEmail.setError(null);
        etPhoneNumber.setError(null);

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            etName.setError(getString(R.string.error_field_required));
            focusView = etName;
            cancel = true;
        }

        if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
            etEmail.setError(getString(R.string.error_field_required));
            focusView = etEmail;
            cancel = true;
        }

        if (TextUtils.isEmpty(etPhoneNumber.getText().toString().trim())) {
            etPhoneNumber.setError(getString(R.string.error_field_required));
            focusView = etPhoneNumber;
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

    /**
     * Takes the phone number as its single parameter and yields submitMessage's result, or null
     * when anything in the send throws.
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
                return null;
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // Only null counts as failure; any non-null result text, whatever it says, shows the
            // success toast.
            TaxiToast.showThis(DriverSignup.this, s == null ? "OTP not sent! Try again." : "OTP Sent!", Toast.LENGTH_SHORT);
        }
    }
}
