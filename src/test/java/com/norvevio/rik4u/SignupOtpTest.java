/*
 * Drives sign-up and code confirmation against StubServer, which records the SMS it is asked to
 * send. The first test checks that an empty field is refused, then that a filled form sends a
 * five-digit code by SMS and opens ConfirmOtp with the form's values. The second test covers a
 * missing code, wrong codes, offline submission and resending. It then fills the code in from a
 * delivered SMS, built by deliverPdu, and runs the registration service up to driver details.
 * Background work is waited for with await, which idles the main looper between polls.
 */
package com.norvevio.rik4u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.SmsMessage;
import android.widget.EditText;
import android.widget.Spinner;

import com.norvevio.rik4u.intentServices.OkHttpIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import stubserver.StubServer;

/**
 * Runs on SDK 35, whose SMS parsing handles the PDU that deliverPdu builds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class SignupOtpTest {

    private StubServer server;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The server is started and made the HTTP proxy before any screen is built, so the sign-up
        // calls reach it.
        server = StubServer.start();
        server.useAsHttpProxy();
        app = RuntimeEnvironment.getApplication();
        // The same preferences file where the app keeps the code it sent and the user id.
        prefs = app.getSharedPreferences("TaxiApp Driver Preferences", 0);
        // a phone has been up for a while before anyone taps "resend"
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
    }

    @After
    public void tearDown() {
        // Stops only the server; preferences and activities are left to Robolectric.
        server.stop();
    }

    /** Idles the main looper until the value is non-null, while background threads work. */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        // Up to 500 rounds of idling the main looper, polling and sleeping 20 ms, which is about
        // 10 seconds of sleep. A null value means not ready yet, and running out of rounds fails
        // with "timed out".
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) return v;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** Fills the sign-up form (phone number as given), submits it and returns the intent for ConfirmOtp. */
    private Intent signUp(DriverSignup signup, String phone) {
        ((EditText) signup.findViewById(R.id.et_signup_name)).setText("Ama Driver");
        ((EditText) signup.findViewById(R.id.et_signup_email)).setText("ama@mail.example");
        ((EditText) signup.findViewById(R.id.et_signup_phone_number)).setText(phone);
        // No activity is started when validation fails, so the call returns null in that case.
        signup.findViewById(R.id.btn_signup_submit).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private String countryCode(DriverSignup signup) {
        // The selected country code, which the app puts before the number when it sends the SMS.
        return ((Spinner) signup.findViewById(R.id.sp_signup_country_code)).getSelectedItem().toString();
    }

    private List<String> smsAwait(String number, int count) throws InterruptedException {
        // Returns the number's SMS list once it has at least count entries; a shorter list returns
        // null so that await keeps polling.
        return await(() -> server.smsFor(number).size() >= count ? server.smsFor(number) : null);
    }

    @Test
    public void signupRefusesEmptyFieldThenSendsCodeAndOpensConfirmOtp() throws Exception {
        DriverSignup signup = Robolectric.buildActivity(DriverSignup.class).setup().get();
        // An empty phone number starts no screen and puts the required-field error on that field.
        assertNull(signUp(signup, ""));
        EditText phone = signup.findViewById(R.id.et_signup_phone_number);
        assertEquals(signup.getString(R.string.error_field_required), phone.getError().toString());

        Intent confirm = signUp(signup, "700100200");
        assertEquals(ConfirmOtp.class.getName(), confirm.getComponent().getClassName());
        assertEquals("Ama Driver", confirm.getStringExtra("name"));
        assertEquals("ama@mail.example", confirm.getStringExtra("email"));
        assertEquals("700100200", confirm.getStringExtra("pNumber"));
        assertEquals(countryCode(signup), confirm.getStringExtra("countryCode"));
        // The code the app sent is kept in the preferences as five digits, and the SMS ends with a
        // space and that code.
        String otp = prefs.getString("otp", "");
        assertTrue(otp.matches("\\d{5}"));
        List<String> sms = smsAwait(countryCode(signup) + "700100200", 1);
        assertTrue(sms.get(0).endsWith(" " + otp));
    }

    @Test
    public void confirmOtpChecksResendsAndTakesTheCodeFromTheSms() throws Exception {
        DriverSignup signup = Robolectric.buildActivity(DriverSignup.class).setup().get();
        Intent confirmIntent = signUp(signup, "700300400");
        String number = countryCode(signup) + "700300400";
        smsAwait(number, 1);
        // ConfirmOtp is built from the intent sign-up started, so it has the name, email, number
        // and country code.
        ConfirmOtp confirm = Robolectric.buildActivity(ConfirmOtp.class, confirmIntent).setup().get();
        EditText entry = confirm.findViewById(R.id.et_otp_entry);

        confirm.findViewById(R.id.btn_Submit).performClick();
        assertEquals(confirm.getString(R.string.error_field_required), entry.getError().toString());
        // A wrong code gets the invalid-code error rather than the required-field one.
        entry.setText("00000");
        confirm.findViewById(R.id.btn_Submit).performClick();
        assertEquals(confirm.getString(R.string.error_invalid_otp), entry.getError().toString());
        // a second wrong code leaves the screen free for another try
        entry.setText("11111");
        confirm.findViewById(R.id.btn_Submit).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // so does the right code while the phone is offline
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored once the offline check is done.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        entry.setText(prefs.getString("otp", ""));
        confirm.findViewById(R.id.btn_Submit).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Offline, even the right code starts no service, so nothing is posted.
        assertNull(shadowOf(app).peekNextStartedService());
        shadowOf(cm).setActiveNetworkInfo(online);

        confirm.findViewById(R.id.btn_Resend).performClick();
        // Resending sends a second SMS to the same number; the preference is read only after it
        // arrives, so it holds the new code.
        List<String> sms = smsAwait(number, 2);
        String otp = prefs.getString("otp", "");
        assertTrue(sms.get(1).endsWith(" " + otp));

        // the resent SMS arrives on the phone and fills the code in by itself
        Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
        received.putExtra("pdus", new Object[]{deliverPdu("+15550100", sms.get(1))});
        received.putExtra("format", "3gpp");
        app.sendBroadcast(received);
        shadowOf(Looper.getMainLooper()).idle();
        // The app's receiver must have put the code from the SMS text into the entry field.
        assertEquals(otp, entry.getText().toString());

        // the accepted code registers the user, and the new driver (lookup 404) goes on to driver details
        Intent post = shadowOf(app).getNextStartedService();
        assertEquals(OkHttpIntentService.ACTION_POST, post.getAction());
        Robolectric.buildService(OkHttpIntentService.class, post).create().startCommand(0, 1);
        // The new user has no driver record, so the app goes on to driver details and keeps the
        // user id it got back.
        Intent next = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals(SetupDriverDetails.class.getName(), next.getComponent().getClassName());
        assertTrue(prefs.getInt("userId", 0) > 0);
    }

    /** A GSM 3GPP SMS-DELIVER PDU: no SMSC, international sender, 7-bit default alphabet. */
    private static byte[] deliverPdu(String from, String text) {
        String digits = from.substring(1);
        byte[] addr = new byte[(digits.length() + 1) / 2];
        for (int i = 0; i < digits.length(); i++) {
            addr[i / 2] |= (digits.charAt(i) - '0') << (4 * (i % 2));
        }
        if (digits.length() % 2 == 1) addr[addr.length - 1] |= (byte) 0xF0;
        // Packs 7 bits per character, which needs (n * 7 + 7) / 8 bytes, for example 9 bytes for
        // 10 characters. Character i starts at bit 7i. When that bit's offset in its byte is 0 or
        // 1 the character fits in one byte. Otherwise its top bits spill into the next byte: at i
        // = 2, bit 14, the low 2 bits go into ud[1] shifted by 6 and c >> 2 goes into ud[2].
        byte[] ud = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            int c = text.charAt(i), bit = i * 7;
            ud[bit / 8] |= (byte) (c << (bit % 8));
            if (bit % 8 > 1) ud[bit / 8 + 1] |= (byte) (c >> (8 - bit % 8));
        }
        java.io.ByteArrayOutputStream pdu = new java.io.ByteArrayOutputStream();
        pdu.write(0x00);                       // no SMSC address
        pdu.write(0x04);                       // SMS-DELIVER, no more messages
        // The address length counts digits, not bytes.
        pdu.write(digits.length());
        pdu.write(0x91);                       // international number
        pdu.write(addr, 0, addr.length);
        pdu.write(0x00);                       // protocol id
        pdu.write(0x00);                       // GSM 7-bit default alphabet
        pdu.write(new byte[]{0x52, 0x10, 0x71, 0x21, 0x43, 0x65, 0x00}, 0, 7); // time stamp
        // The length counts septets, that is characters, not bytes of ud.
        pdu.write(text.length());              // length in septets
        pdu.write(ud, 0, ud.length);
        byte[] bytes = pdu.toByteArray();
        // Parses the PDU back with the platform parser, so a wrong encoding fails here rather than
        // in the receiver.
        assertEquals(text, SmsMessage.createFromPdu(bytes).getDisplayMessageBody());
        return bytes;
    }
}
