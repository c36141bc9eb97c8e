/*
 * Tests the vehicle set-up screen under Robolectric against a seeded stub HTTP server. setUp takes
 * the place of the earlier screens: it posts a user to the server, stores that user and the
 * downloaded vehicle types in the local database, and puts the user id in the shared preferences.
 * Each test opens the screen with an intent, chooses entries from the picker dialogs with pick,
 * fills the text fields with fill and presses save. It then checks the server's records, the
 * preferences and the local tables. The cases cover a first registration, a failed centre download
 * with stored centres, refused input and edit mode.
 */
package com.norvevio.rik4u;

import static com.norvevio.rik4u.MasterTest.until;
import static com.norvevio.rik4u.SignedInDriver.get;
import static com.norvevio.rik4u.SignedInDriver.getObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvevio.rik4u.model.Driver;
import com.norvevio.rik4u.model.TaxiCentres;
import com.norvevio.rik4u.model.TaxiType;
import com.norvevio.rik4u.model.User;
import com.norvevio.rik4u.model.Vehicle;
import com.norvevio.rik4u.model.dao.DriverDao;
import com.norvevio.rik4u.model.dao.TaxiCentresDao;
import com.norvevio.rik4u.model.dao.TaxiTypeDao;
import com.norvevio.rik4u.model.dao.UserDao;
import com.norvevio.rik4u.model.dao.VehicleDao;
import com.norvevio.rik4u.model.request.DriverReq;
import com.norvevio.rik4u.model.request.TaxiCentreReq;
import com.norvevio.rik4u.model.request.TaxiTypeReq;
import com.norvevio.rik4u.model.request.UserReq;
import com.norvevio.rik4u.model.request.VehicleReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import host.Device;
import stubserver.StubServer;

/** The vehicle screen registers the vehicle and the driver, and edits the vehicle later. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class VehicleTest {

    private StubServer server;
    private Device device;
    private Application app;
    private SharedPreferences prefs;
    private User user;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.seed();
        server.useAsHttpProxy();
        app = RuntimeEnvironment.getApplication();
        // The same preference file the app uses; userId, vehicleId, driverId and taxiCenterId are
        // read and written through it.
        prefs = app.getSharedPreferences("TaxiApp Driver Preferences", 0);
        // what sign-up and the splash left: the registered user and the vehicle types
        user = new User(new Gson().fromJson(server.post("api/users", "{\"firstName\":\"Ama\",\"lastName\":\"Perera\","
                + "\"emailId\":\"ama@mail.example\",\"phoneNo\":\"94700100200\",\"nationality\":\"LK\"}"), UserReq.class));
        new UserDao(app).insert(user);
        prefs.edit().putInt("userId", user.getUserID()).apply();
        // The vehicle types come from the server, so their ids match the seeded data the
        // assertions rely on.
        for (TaxiTypeReq type : new Gson().fromJson(get("api/vehicletypes"), TaxiTypeReq[].class)) {
            new TaxiTypeDao(app).insert(new TaxiType(type));
        }
        device = new Device();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private SetupVehicle open(Intent intent) throws Exception {
        // The activity is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        app.startActivity(intent.setClass(app, SetupVehicle.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        SetupVehicle screen = device.runUntil(SetupVehicle.class, 5000);
        // Three is the number of centres the seeded server gives, so once they are stored the
        // centre picker has its rows to offer.
        until(device, () -> new TaxiCentresDao(app).listAll().size() == 3); // the taxi centres arrive
        return screen;
    }

    /** Chooses the named row in the picker dialog on top. */
    private static void pick(String name) {
        // Matches rows by String.valueOf of each adapter item and clicks the first equal one
        // through performItemClick, passing the row's view and its position as the id; a name that
        // is not offered fails the test.
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError(name + " is not offered");
    }

    private static void fill(SetupVehicle screen, String model, String number, String colour) {
        ((EditText) screen.findViewById(R.id.etAEVRTaxiModel)).setText(model);
        ((EditText) screen.findViewById(R.id.etAEVRTaxiNo)).setText(number);
        ((EditText) screen.findViewById(R.id.etAEVRTaxiColor)).setText(colour);
    }

    @Test
    public void registersVehicleAndDriverThenOpensLicence() throws Exception {
        SetupVehicle screen = open(new Intent().putExtra(".model.User", user));
        // The type picker is answered at once, without a tap, while the centre picker has to be
        // opened with its button.
        pick("Mini");
        screen.findViewById(R.id.btntaxiCenter).performClick();
        pick("Airport Taxi Centre");
        fill(screen, "Axio", "CAB-1234", "White");
        screen.findViewById(R.id.chkIsAc).performClick();
        screen.findViewById(R.id.btnSaveVehicleDetails).performClick();
        // The licence screen opening within 20000 ms marks a completed save.
        assertNotNull(device.runUntil(SetupLicence.class, 20000));

        int vehicleId = prefs.getInt("vehicleId", 0);
        JsonObject vehicle = getObject("api/vehicles/" + vehicleId);
        assertEquals("CAB-1234", vehicle.get("vehicleNo").getAsString());
        assertEquals("Axio", vehicle.get("vehicleModel").getAsString());
        assertEquals("White", vehicle.get("color").getAsString());
        assertTrue(vehicle.get("aircondition").getAsBoolean());
        // Mini is type 3 and the Airport Taxi Centre is centre 2 in the seeded data; the centre id
        // is also kept in the preferences as a long.
        assertEquals(3, vehicle.get("vehicleTypeId").getAsInt());
        assertEquals(2, vehicle.get("taxiCentreId").getAsInt());
        assertEquals(2, prefs.getLong("taxiCenterId", 0));
        // The driver record links the signed-in user to the new vehicle.
        DriverReq driver = new Gson().fromJson(get("api/drivers/" + prefs.getInt("driverId", 0)), DriverReq.class);
        assertEquals(user.getUserID(), driver.getUserId());
        assertEquals(vehicleId, driver.getVehicleId());
        // Exactly one local row holds the new vehicle id.
        Cursor row = new VehicleDao(app).query("VEHICLEID=" + vehicleId, null);
        assertEquals(1, row.getCount());
        assertEquals("CAB-1234", new VehicleDao(app).asObject(row).getVehicleNo());
    }

    @Test
    public void savesWithTheStoredCentresWhenTheirDownloadFails() throws Exception {
        // the centres came on an earlier visit; today their download fails
        for (TaxiCentreReq centre : new Gson().fromJson(get("api/taxicentres"), TaxiCentreReq[].class)) {
            new TaxiCentresDao(app).insert(new TaxiCentres(centre));
        }
        // While the outage lasts, the centres download fails; stopping it in finally restores the
        // server even when an assertion fails.
        Outage outage = new Outage(server, "/taxicentres");
        try {
            app.startActivity(new Intent(app, SetupVehicle.class).putExtra(".model.User", user).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            SetupVehicle screen = device.runUntil(SetupVehicle.class, 5000);
            device.runFor(1000);
            // With the download failing, the pickers offer only the centres stored above.
            pick("Auto");
            screen.findViewById(R.id.btntaxiCenter).performClick();
            pick("Central Taxi Stand");
            fill(screen, "Alto", "CAB-5678", "Red");
            screen.findViewById(R.id.btnSaveVehicleDetails).performClick();
            assertNotNull(device.runUntil(SetupLicence.class, 20000));
        } finally {
            outage.stop();
        }
        // Central Taxi Stand is centre 1 among the stored rows.
        assertEquals(1, getObject("api/vehicles/" + prefs.getInt("vehicleId", 0)).get("taxiCentreId").getAsInt());
    }

    @Test
    public void refusesEmptyFieldsAndAnUnchosenCentre() throws Exception {
        SetupVehicle screen = open(new Intent().putExtra(".model.User", user));
        pick("Car");
        // Saving with empty fields sets the required-field error on the taxi number field.
        screen.findViewById(R.id.btnSaveVehicleDetails).performClick();
        EditText number = screen.findViewById(R.id.etAEVRTaxiNo);
        assertEquals(screen.getString(R.string.error_field_required), String.valueOf(number.getError()));

        fill(screen, "Axio", "CAB-1234", "White");
        screen.findViewById(R.id.btnSaveVehicleDetails).performClick();
        // With the fields filled but no centre chosen, a custom toast asks for one, no service is
        // started and the server still lists no vehicles.
        assertTrue(ShadowToast.showedCustomToast("Select Taxi Centre", R.id.txtMessage));
        assertNull(shadowOf(app).peekNextStartedService());
        assertEquals("[]", get("api/vehicles"));
    }

    @Test
    public void editModePutsTheVehicleAndSetsTheDriverAvailableAgain() throws Exception {
        // a signed-in driver, as the licence screen left it
        VehicleReq stored = new Gson().fromJson(server.post("api/vehicles", "{\"vehicleNo\":\"CAB-1234\",\"vehicleModel\":\"Axio\","
                + "\"color\":\"White\",\"aircondition\":false,\"vehicleTypeId\":1,\"taxiCentreId\":1}"), VehicleReq.class);
        // The vehicle and a driver with status 0 exist on the server and locally, and the
        // preferences hold their ids, as they would after sign-in.
        DriverReq driver = new Gson().fromJson(server.post("api/drivers", "{\"userId\":" + user.getUserID()
                + ",\"vehicleId\":" + stored.getVehicleId() + ",\"status\":0,\"isActive\":true}"), DriverReq.class);
        new DriverDao(app).insert(new Driver(driver));
        prefs.edit().putInt("driverId", driver.getDriverId()).putInt("vehicleId", stored.getVehicleId())
                .putLong("taxiCenterId", 1).apply();

        // the profile opens the screen with the vehicle it loaded
        SetupVehicle screen = open(new Intent().putExtra("EditMode", true).putExtra(".model.Vehicle", new Vehicle(stored)));
        // With EditMode and the vehicle parcel, the same pickers and save button change the
        // existing vehicle.
        pick("Car");
        screen.findViewById(R.id.btntaxiCenter).performClick();
        pick("Harbour Taxi Point");
        ((EditText) screen.findViewById(R.id.etAEVRTaxiColor)).setText("Blue");
        screen.findViewById(R.id.btnSaveVehicleDetails).performClick();
        DriverDao drivers = new DriverDao(app);
        // The local driver's status turning 1 marks the end of the save.
        until(device, () -> drivers.asObject(drivers.query("DRIVERID=" + driver.getDriverId(), null)).getStatus() == 1);

        JsonObject vehicle = getObject("api/vehicles/" + stored.getVehicleId());
        assertEquals("Blue", vehicle.get("color").getAsString());
        assertEquals(3, vehicle.get("taxiCentreId").getAsInt());
        // Still one vehicle on the server: the edit changes the existing record instead of adding
        // another.
        assertEquals(1, JsonParser.parseString(get("api/vehicles")).getAsJsonArray().size());
        assertEquals(1, getObject("api/drivers/" + driver.getDriverId()).get("status").getAsInt());
    }
}
