/*
 * Drives the licence screen against a seeded stub back end. setUp recreates what earlier sign-up
 * steps leave: vehicle types, and on the server a user, a vehicle and a driver that ties them
 * together. It also stores the user and vehicle in local tables and puts their ids in the
 * preferences. The helpers open the screen and wait until it has loaded, fill the text fields and
 * pick dates through the date dialog. The tests cover a full save that ends on the master screen
 * with the driver signed in, validation that blocks the save, and edit mode, which shows a licence
 * already on the server.
 */
package com.norvevio.rik4u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norvevio.rik4u.model.License;
import com.norvevio.rik4u.model.TaxiType;
import com.norvevio.rik4u.model.User;
import com.norvevio.rik4u.model.Vehicle;
import com.norvevio.rik4u.model.dao.DriverDao;
import com.norvevio.rik4u.model.dao.LicenseDao;
import com.norvevio.rik4u.model.dao.TaxiTypeDao;
import com.norvevio.rik4u.model.dao.UserDao;
import com.norvevio.rik4u.model.dao.VehicleDao;
import com.norvevio.rik4u.model.request.DriverReq;
import com.norvevio.rik4u.model.request.TaxiTypeReq;
import com.norvevio.rik4u.model.request.UserReq;
import com.norvevio.rik4u.model.request.VehicleTaxiCntreReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import host.Device;
import stubserver.StubServer;

/** The licence screen registers the licence, stores the driver's data and signs in; edit mode shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class LicenceTest {

    private final Gson gson = new Gson();
    private StubServer server;
    private Device device;
    private Application app;
    private SharedPreferences prefs;
    private int userId, driverId, vehicleId;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.seed();
        server.useAsHttpProxy();
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("TaxiApp Driver Preferences", 0);
        // another driver's vehicle is on the back end already
        server.post("api/vehicles", "{\"vehicleNo\":\"CAB-0001\",\"vehicleTypeId\":1,\"taxiCentreId\":1,\"aircondition\":false}");
        // what sign-up, driver details and the vehicle screen left
        for (TaxiTypeReq type : gson.fromJson(SignedInDriver.get("api/vehicletypes"), TaxiTypeReq[].class)) {
            // Each vehicle type the back end returns is copied into the local TaxiType table.
            new TaxiTypeDao(app).insert(new TaxiType(type));
        }
        UserReq user = gson.fromJson(server.post("api/users", "{\"firstName\":\"Ama\",\"lastName\":\"Perera\","
                + "\"emailId\":\"ama@mail.example\",\"phoneNo\":\"94700100200\",\"nationality\":\"LK\"}"), UserReq.class);
        VehicleTaxiCntreReq vehicle = gson.fromJson(server.post("api/vehicles", "{\"vehicleNo\":\"CAB-1234\","
                + "\"vehicleModel\":\"Axio\",\"color\":\"White\",\"aircondition\":true,\"vehicleTypeId\":3,\"taxiCentreId\":2}"),
                VehicleTaxiCntreReq.class);
        // The driver row links the new user and vehicle by the ids the server assigned, so none of
        // the ids kept below are fixed.
        DriverReq driver = gson.fromJson(server.post("api/drivers", "{\"userId\":" + user.getUserID() + ",\"vehicleId\":"
                + vehicle.getId() + ",\"rating\":0,\"status\":0,\"isActive\":true}"), DriverReq.class);
        userId = user.getUserID();
        driverId = driver.getDriverId();
        vehicleId = vehicle.getId();
        new UserDao(app).insert(new User(user));
        new VehicleDao(app).insert(new Vehicle(vehicle));
        // taxiCenterId is stored as a long, 2, the same centre the vehicle was posted with.
        prefs.edit().putInt("userId", userId).putInt("driverId", driverId).putInt("vehicleId", vehicleId)
                .putLong("taxiCenterId", 2).apply();
        device = new Device();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the screen and runs until driver, user and vehicle (or, in edit mode, the licence) have arrived. */
    private SetupLicence open(Intent intent) throws Exception {
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK; setClass
        // keeps any extras the caller put on the intent, such as EditMode.
        app.startActivity(intent.setClass(app, SetupLicence.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        SetupLicence screen = device.runUntil(SetupLicence.class, 5000);
        MasterTest.until(device, () -> screen.findViewById(R.id.btnALRSave).isEnabled()
                && ((EditText) screen.findViewById(R.id.etALRLicenseNo)).getText().length() > 0 == intent.hasExtra("EditMode"));
        return screen;
    }

    private static void date(SetupLicence screen, int button, int year, int month, int day) {
        screen.findViewById(button).performClick();
        // The click opens a date dialog, taken here as the most recent dialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so month 2 is March: (2015, 2, 1) ends up as
        // 2015-03-01.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the positive button's callback record the chosen date before
        // the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fills the three text fields only; dates are set separately through date().
     */
    private static void fill(SetupLicence screen) {
        ((EditText) screen.findViewById(R.id.etALRLicenseNo)).setText("B1234567");
        ((EditText) screen.findViewById(R.id.etALRPissuingAuthority)).setText("DMT");
        ((EditText) screen.findViewById(R.id.etALRauthorisationToDrive)).setText("B1");
    }

    @Test
    public void registersLicenceStoresTheDriverAndSignsIn() throws Exception {
        // the back office has since checked the vehicle
        HttpURLConnection put = (HttpURLConnection) new URL("http://backend.example:8021/api/vehicles/" + vehicleId).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.getOutputStream().write("{\"status\":1}".getBytes(StandardCharsets.UTF_8));
        // 204 confirms the back end accepted the change and sent no body.
        assertEquals(204, put.getResponseCode());

        SetupLicence screen = open(new Intent());
        fill(screen);
        date(screen, R.id.btnALRIssueDate, 2015, 2, 1);
        date(screen, R.id.btnALRExpiryDate, 2027, 2, 1);
        screen.findViewById(R.id.btnALRSave).performClick();
        // The save, with its server calls, gets 20 seconds to reach MasterActivity.
        assertNotNull(device.runUntil(MasterActivity.class, 20000));

        JsonObject licence = SignedInDriver.getObject("api/licenses?driverid=" + driverId);
        assertEquals("B1234567", licence.get("licenseNo").getAsString());
        assertEquals("DMT", licence.get("issuingAuthority").getAsString());
        assertEquals("B1", licence.get("authorisationToDrive").getAsString());
        // Dates picked as (2015, 2, 1) and (2027, 2, 1) reach the server as March dates in
        // yyyy-MM-dd form.
        assertEquals("2015-03-01", licence.get("issueDate").getAsString());
        assertEquals("2027-03-01", licence.get("expiryDate").getAsString());
        List<License> licences = new LicenseDao(app).listAll();
        assertEquals(1, licences.size());
        assertEquals("B1234567", licences.get(0).getLicenseNo());
        assertEquals(driverId, licences.get(0).getDriverId());
        // Still one user row: the save does not add a second copy of the user inserted in setUp.
        assertEquals(1, new UserDao(app).listAll().size());
        List<Vehicle> vehicles = new VehicleDao(app).listAll();
        // Only the driver's own vehicle is stored, not the other vehicle posted at the start of
        // setUp.
        assertEquals(1, vehicles.size());
        assertEquals(vehicleId, vehicles.get(0).getVehicleId());
        assertEquals(1, vehicles.get(0).getStatus());
        // The local driver row must point at the driver's vehicle id.
        assertEquals(vehicleId, new DriverDao(app).asObject(new DriverDao(app).query("DRIVERID=" + driverId, null)).getVehicleId());
        // The save ends with the isSingnedIn flag set.
        assertTrue(prefs.getBoolean("isSingnedIn", false));
    }

    @Test
    public void refusesEmptyFieldsAndAnUnsetDate() throws Exception {
        SetupLicence screen = open(new Intent());
        // An empty form is refused first, with the licence number marked as required.
        screen.findViewById(R.id.btnALRSave).performClick();
        EditText number = screen.findViewById(R.id.etALRLicenseNo);
        assertEquals(screen.getString(R.string.error_field_required), String.valueOf(number.getError()));

        fill(screen);
        date(screen, R.id.btnALRIssueDate, 2015, 2, 1);
        // With the text fields and issue date set but no expiry date, the save is refused with a
        // toast instead.
        screen.findViewById(R.id.btnALRSave).performClick();
        assertTrue(ShadowToast.showedCustomToast("Set your Licence expiry date", R.id.txtMessage));
        // No service was started and the driver is not signed in, so neither refusal went any
        // further.
        assertNull(shadowOf(app).peekNextStartedService());
        assertFalse(prefs.getBoolean("isSingnedIn", false));
    }

    @Test
    public void editModeShowsTheStoredLicence() throws Exception {
        // The licence is posted with ISO date-times; the screen is expected to show only the date
        // part.
        server.post("api/licenses", "{\"driverId\":" + driverId + ",\"licenseNo\":\"B7654321\",\"issueDate\":\"2015-03-01T00:00:00\","
                + "\"expiryDate\":\"2027-03-01T00:00:00\",\"issuingAuthority\":\"DMT\",\"authorisationToDrive\":\"B1\"}");
        SetupLicence screen = open(new Intent().putExtra("EditMode", true));
        EditText number = screen.findViewById(R.id.etALRLicenseNo);
        assertEquals("B7654321", number.getText().toString());
        assertEquals("2015-03-01", ((Button) screen.findViewById(R.id.btnALRIssueDate)).getText().toString());
        assertEquals("2027-03-01", ((Button) screen.findViewById(R.id.btnALRExpiryDate)).getText().toString());
        // In edit mode the licence number cannot be changed and the save button ignores clicks,
        // even though open() waited for that button to be enabled.
        assertFalse(number.isEnabled());
        assertFalse(screen.findViewById(R.id.btnALRSave).isClickable());
    }
}
