/*
 * Checks which first screen SplashScreen opens for a new install, for a signed-in user without a
 * driver, for a driver without a licence and for a driver with one. It also covers a retry dialog
 * when the back end fails. Each test sets up the server and the app's preferences, launches
 * SplashScreen on a Device and waits for the expected screen. Failures come from stopping the
 * server entirely or from an Outage, which takes over the proxy port and answers 503 for paths
 * containing a given part until its down field is cleared.
 */
package com.norvevio.rik4u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.norvevio.rik4u.model.TaxiType;
import com.norvevio.rik4u.model.dao.TaxiTypeDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import host.Device;
import stubserver.StubServer;

/** The start: SplashScreen picks the first screen from the preferences and the server's data. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class StartTest {

    private StubServer server;
    private Device device;
    private SharedPreferences prefs;
    /** Fails a part of the back end, where a test asks for it. */
    private Outage outage;

    @Before
    public void setUp() throws Exception {
        // Seeded before any launch, so the vehicle types and other base data exist.
        server = StubServer.start();
        server.seed();
        server.useAsHttpProxy();
        device = new Device();
        // The preferences file SplashScreen reads to decide whether the user is signed in.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("TaxiApp Driver Preferences", 0);
    }

    @After
    public void tearDown() {
        // After the server is stopped, an outage's stop points the proxy setting back at that
        // server.
        server.stop();
        if (outage != null) outage.stop();
    }

    /** Runs until the server error dialog is showing, and returns it. */
    private AlertDialog errorDialog() throws Exception {
        // Steps at most 300 times until the latest dialog is a showing AlertDialog, then checks
        // that its message is the server error text.
        for (int i = 0; i < 300 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()); i++) {
            device.step();
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Server Error!, Please try again",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    /** A signed-in user known to the server; with a driver and a licence as asked. Returns the driver id. */
    private int signedIn(boolean driver, boolean licence) {
        // The server's answer to each post is JSON with an "id" field, which is where the user id
        // comes from.
        int userId = id(server.post("api/users", "{\"firstName\":\"Ama\",\"phoneNo\":\"700100200\",\"isActive\":true}"));
        // apply() writes asynchronously, but the change is visible to readers of the same
        // preferences at once.
        prefs.edit().putBoolean("isSingnedIn", true).putInt("userId", userId).apply();
        // Without a driver, 0 is returned and no driver is posted.
        int driverId = driver ? id(server.post("api/drivers", "{\"userId\":" + userId + ",\"vehicleId\":1,\"status\":1}")) : 0;
        if (licence) {
            server.post("api/licenses", "{\"driverId\":" + driverId + ",\"licenseNo\":\"B1234567\"}");
        }
        return driverId;
    }

    private static int id(String json) {
        return JsonParser.parseString(json).getAsJsonObject().get("id").getAsInt();
    }

    /** Launches the app and runs it until the given screen is on top. */
    private <T extends Activity> T start(Class<T> screen) throws Exception {
        device.launch(SplashScreen.class);
        // Waits up to 15000 on the Device for the screen, and the assertion names the screen class
        // if it never opens.
        T shown = device.runUntil(screen, 15000);
        assertNotNull(screen.getSimpleName() + " was not opened", shown);
        return shown;
    }

    @Test
    public void newInstallStoresVehicleTypesAndOpensSignup() throws Exception {
        // With empty preferences, the start goes to sign-up after storing the server's vehicle
        // types.
        start(DriverSignup.class);
        List<String> types = new ArrayList<>();
        for (TaxiType t : new TaxiTypeDao(RuntimeEnvironment.getApplication()).listAll()) {
            types.add(t.getTaxiTypeId() + " " + t.getTaxiType());
        }
        // The types are listed in local table order and must match the seeded ones, id and name.
        assertEquals(List.of("1 Car", "2 Auto", "3 Mini", "4 SUV"), types);
    }

    @Test
    public void signedInWithoutDriverOpensDriverDetailsOnceLocationIsTurnedOn() throws Exception {
        signedIn(false, false);
        // Location starts off, so the start has to ask for the location settings before it goes
        // on.
        device.setLocationOn(false);
        Activity splash = device.launch(SplashScreen.class);
        device.runFor(500);
        device.setLocationOn(true);
        // the resolution asked for the location settings; the user turned location on and came back
        shadowOf(splash).receiveResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), Activity.RESULT_OK, null);
        assertNotNull(device.runUntil(SetupDriverDetails.class, 15000));
    }

    @Test
    public void signedInDriverWithoutLicenceOpensLicence() throws Exception {
        int driverId = signedIn(true, false);
        start(SetupLicence.class);
        // The start stores the driver id it looked up on the back end.
        assertEquals(driverId, prefs.getInt("driverId", 0));
    }

    @Test
    public void signedInDriverWithLicenceOpensMaster() throws Exception {
        signedIn(true, true);
        start(MasterActivity.class);
    }

    @Test
    public void serverErrorShowsRetryDialogAndRetryGoesOn() throws Exception {
        // With the server stopped, the start's first request fails and the error dialog appears.
        server.stop();
        device.launch(SplashScreen.class);
        AlertDialog dialog = errorDialog();
        // the server is back
        server = StubServer.start();
        server.seed();
        server.useAsHttpProxy();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(device.runUntil(DriverSignup.class, 15000));
    }

    @Test
    public void failedDriverLookupShowsRetryDialog() throws Exception {
        signedIn(true, true);
        // Every path containing /drivers now gets 503, while the other requests still reach the
        // server.
        outage = new Outage(server, "/drivers");
        device.launch(SplashScreen.class);
        AlertDialog dialog = errorDialog();
        // The start stays on SplashScreen behind the dialog.
        assertTrue(device.top() instanceof SplashScreen);

        // Clearing down lets every request through, so Retry reaches the main screen.
        outage.down = null;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(device.runUntil(MasterActivity.class, 15000));
    }
}
