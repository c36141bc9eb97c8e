/*
 * Checks the driver-details screen against a stub back end. setUp registers one user on the
 * server, in the local User table and in the preferences, and each test then fills the screen and
 * reads the user back from the server. The first test opens the screen directly, sees an empty
 * save refused, and expects the vehicle screen next. The second reaches it from the profile screen
 * and expects the master screen, so where the screen goes after saving depends on how it was
 * opened.
 */
package com.norvevio.rik4u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvevio.rik4u.model.User;
import com.norvevio.rik4u.model.dao.UserDao;
import com.norvevio.rik4u.model.request.UserReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import host.Device;
import stubserver.StubServer;

/** Driver details: SetupDriverDetails checks the form and PUTs the user. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class DriverDetailsTest {

    private StubServer server;
    private Device device;
    private int userId;

    /** The user as registered by ConfirmOtp: on the server, in the User table and in the preferences. */
    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.useAsHttpProxy();
        device = new Device();
        // The server's reply to this POST carries the assigned user id, which the local row, the
        // preferences and serverUser() all use; the id is never fixed in the test.
        String json = server.post("api/users",
                "{\"firstName\":\"Ama\",\"emailId\":\"ama@mail.example\",\"phoneNo\":\"700100200\",\"isActive\":true}");
        UserReq registered = new Gson().fromJson(json, UserReq.class);
        userId = registered.getUserID();
        UserDao users = new UserDao(RuntimeEnvironment.getApplication());
        // Emptying the table first leaves exactly one row, which the profile-edit test reads back
        // as listAll().get(0).
        users.deleteAll();
        users.insert(new User(registered));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("TaxiApp Driver Preferences", 0);
        // The preferences hold the same id, email and phone as the server copy; the first test
        // expects the phone field to start as 700100200.
        prefs.edit().putInt("userId", userId).putString("email", "ama@mail.example").putString("phoneNo", "700100200").apply();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    /** Fills last name and nationality, saves, and runs until the next screen. */
    private <T extends Activity> T save(SetupDriverDetails details, String lastName, Class<T> next) throws Exception {
        field(details, R.id.etAEDRDriverLastName).setText(lastName);
        field(details, R.id.etDriverNationality).setText("Sri Lankan");
        details.findViewById(R.id.btnAEDDSave).performClick();
        // runUntil gets a 10 second budget; a null result fails with the expected screen's class
        // name rather than a bare null error.
        T shown = device.runUntil(next, 10000);
        assertNotNull(next.getSimpleName() + " was not opened", shown);
        return shown;
    }

    private JsonObject serverUser() throws Exception {
        // Reads the user as the back end now holds it, by the id kept from setUp;
        // try-with-resources closes the stream even when parsing fails.
        try (InputStream in = new URL("http://taxi-api.example:8021/api/users/" + userId).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    @Test
    public void refusesEmptyFieldsThenPutsUserAndOpensVehicle() throws Exception {
        SetupDriverDetails details = (SetupDriverDetails) device.launch(SetupDriverDetails.class);
        assertEquals("Ama", field(details, R.id.etAEDRDriverFirstName).getText().toString());
        assertEquals("700100200", field(details, R.id.etAEDRPhoneNo).getText().toString());

        details.findViewById(R.id.btnAEDDSave).performClick();
        // Saving with last name and nationality still empty must start no service, and both fields
        // must show the required-field error.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
        assertEquals(details.getString(R.string.error_field_required),
                field(details, R.id.etAEDRDriverLastName).getError().toString());
        assertEquals(details.getString(R.string.error_field_required),
                field(details, R.id.etDriverNationality).getError().toString());

        // With both fields filled the save must reach SetupVehicle; the server copy then has the
        // new fields and keeps the phone number set at registration.
        save(details, "Perera", SetupVehicle.class);
        JsonObject user = serverUser();
        assertEquals("Perera", user.get("lastName").getAsString());
        assertEquals("Sri Lankan", user.get("nationality").getAsString());
        assertEquals("700100200", user.get("phoneNo").getAsString());
    }

    @Test
    public void editFromProfilePutsUserAndGoesBackToMaster() throws Exception {
        Activity profile = device.launch(FragmentDriverProfile.class);
        profile.findViewById(R.id.lrDriverBasicInfo).performClick();
        // The screen is opened by tapping the basic-info row, so the test waits for it rather than
        // launching it.
        SetupDriverDetails details = device.runUntil(SetupDriverDetails.class, 5000);
        assertNotNull(details);

        save(details, "Silva", MasterActivity.class);
        assertEquals("Silva", serverUser().get("lastName").getAsString());
        // The save also rewrites the local row: the single user stored in setUp now has the new
        // last name.
        User stored = new UserDao(details).listAll().get(0);
        assertEquals("Silva", stored.getLastName());
    }
}
