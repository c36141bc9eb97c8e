/*
 * Exercises the ride-request list screen against a seeded stub back end. Static helpers build the
 * state sign-up leaves (user, driver and taxi centre on the server, locally and in the
 * preferences), post ride requests as an operator would and call the back end directly. Another
 * helper waits by stepping the Device until a condition holds; the licence test reuses it. Text
 * the Device prints is gathered in shown, so tests can wait for messages such as request counts or
 * errors. The tests cover fetching and storing requests on each refresh trigger, the dialog for an
 * unavailable driver, and how changed, stale or failed fetches show in the list.
 */
package com.norvevio.rik4u;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvevio.rik4u.model.Driver;
import com.norvevio.rik4u.model.Ride;
import com.norvevio.rik4u.model.RideRequest;
import com.norvevio.rik4u.model.TaxiCentres;
import com.norvevio.rik4u.model.User;
import com.norvevio.rik4u.model.dao.DriverDao;
import com.norvevio.rik4u.model.dao.RideDao;
import com.norvevio.rik4u.model.dao.RideRequestDao;
import com.norvevio.rik4u.model.dao.TaxiCentresDao;
import com.norvevio.rik4u.model.dao.UserDao;
import com.norvevio.rik4u.model.request.DriverReq;
import com.norvevio.rik4u.model.request.TaxiCentreReq;
import com.norvevio.rik4u.model.request.UserReq;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import host.Device;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MasterTest {

    /**
     * A static Gson, because the static helpers that parse replies run without a test instance.
     */
    private static final Gson GSON = new Gson();
    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Receives the strings the Device prints, in order; said() searches them.
     */
    private final List<String> shown = new ArrayList<>();
    private Device device;
    private int driverId;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.seed();
        server.useAsHttpProxy();
        device = new Device().printTo(shown::add);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * What sign-up leaves behind: user, driver and taxi centre on the server and stored locally,
     * their ids in the preferences, signed in for the first time. Returns the driver's id.
     */
    static int signedIn(StubServer server, int status) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        UserReq user = GSON.fromJson(server.post("api/users",
                "{\"firstName\":\"Ama\",\"lastName\":\"Perera\",\"phoneNo\":\"94771234567\"}"), UserReq.class);
        // The tests use status 1 for a driver whose requests are listed and status 0 for one who
        // gets the unavailable dialog.
        DriverReq driver = GSON.fromJson(server.post("api/drivers",
                "{\"userId\":" + user.getUserID() + ",\"vehicleId\":1,\"status\":" + status + "}"), DriverReq.class);
        // Centre 2 is read from the back end, so callers must seed the server before calling this.
        TaxiCentreReq centre = GSON.fromJson(http("GET", "taxicentres/2", null), TaxiCentreReq.class);
        new UserDao(app).insert(new User(user));
        new DriverDao(app).insert(new Driver(driver));
        new TaxiCentresDao(app).insert(new TaxiCentres(centre));
        // commit() writes the preferences synchronously, so they are in place before the activity
        // is launched.
        app.getSharedPreferences("TaxiApp Driver Preferences", 0).edit()
                .putInt("userId", user.getUserID()).putInt("driverId", driver.getDriverId())
                .putLong("taxiCenterId", centre.getId())
                .putBoolean("isSingnedIn", true).putBoolean("isFirstTime", true).commit();
        return driver.getDriverId();
    }

    /** The operator hands a passenger's ride to the driver; returns the stored request. */
    static JsonObject rideRequest(StubServer server, int driverId, String from) {
        // The request names the passenger inline; the reply's id, rideId and userId are what the
        // first test matches against the local tables.
        return JsonParser.parseString(server.post("api/riderequests", "{\"driverId\":" + driverId
                + ",\"startPoint\":\"" + from + "\",\"endPoint\":\"Airport\",\"startPointLatitude\":6.93,"
                + "\"startPointLongitude\":79.85,\"endPointLatitude\":7.17,\"endPointLongitude\":79.88,"
                + "\"user\":{\"firstName\":\"Pat\",\"lastName\":\"Silva\",\"phoneNo\":\"94770000001\"}}")).getAsJsonObject();
    }

    /** Asks the back end as anyone would, through the proxy. */
    static String http(String method, String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://rides.example:8021/api/" + path).openConnection();
        c.setRequestMethod(method);
        if (json != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(json.getBytes("UTF-8"));
        }
        // A 204 has no body, so an empty string is returned instead of reading the stream.
        if (c.getResponseCode() == 204) return "";
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // body as one token.
            return in.useDelimiter("\\A").next();
        }
    }

    static void until(Device device, BooleanSupplier condition) throws InterruptedException {
        // At most 300 Device steps; the condition is checked before each step, so one that already
        // holds costs no steps.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) device.step();
        // The last check makes a condition still false after 300 steps fail with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    static int listed(MasterActivity master) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) master.findViewById(R.id.rvRides)).getAdapter();
        // Before the screen sets an adapter the count is 0, so a wait for 0 rows also passes then.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private boolean said(String text) {
        for (String screen : shown) if (screen.contains(text)) return true;
        return false;
    }

    /** Waits for a refresh under way (the 30 s one may have begun) to end, so that the next is not turned away. */
    static void refreshed(Device device, MasterActivity master) throws InterruptedException {
        SwipeRefreshLayout layout = master.findViewById(R.id.swipe_refresh_layout);
        until(device, () -> !layout.isRefreshing());
    }

    private void swipe(MasterActivity master) throws InterruptedException {
        refreshed(device, master);
        SwipeRefreshLayout layout = master.findViewById(R.id.swipe_refresh_layout);
        // The listener is read by reflection and called directly instead of performing a swipe
        // gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    private MasterActivity launch() throws InterruptedException {
        device.launch(MasterActivity.class);
        // The launched screen is taken from device.top(), so it must be the one on top after
        // launch.
        return (MasterActivity) device.top();
    }

    @Test
    public void freshRequestsAreListedStoredAndOpened() throws Exception {
        driverId = signedIn(server, 1);
        JsonObject first = rideRequest(server, driverId, "Fort");
        final MasterActivity master = launch();
        // Waits until the first request has been fetched and listed.
        until(device, () -> listed(master) == 1);

        NavigationView nav = master.findViewById(R.id.nav_view);
        assertEquals("Ama Perera", ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_DriverName)).getText().toString());
        assertEquals("Airport Taxi Centre", ((TextView) nav.getHeaderView(0).findViewById(R.id.tv_TaxiCentre)).getText().toString());
        // The fetched request is stored with its ride, driver and passenger, each matched to what
        // the server returned.
        RideRequest stored = new RideRequestDao(app).listAll().get(0);
        assertEquals(first.get("id").getAsInt(), stored.getRideRequestId());
        assertEquals(first.get("rideId").getAsInt(), stored.getRideId());
        assertEquals(driverId, stored.getDriverId());
        assertEquals("Fort", new RideDao(app).asObject(new RideDao(app).query("RIDEID=" + stored.getRideId(), null)).getStartPoint());
        assertEquals(1, new UserDao(app).query("USERID=" + first.get("userId").getAsInt(), null).getCount());

        // a swipe, the drawer's "Rides" and the 30 s refresh each fetch what came since
        rideRequest(server, driverId, "Kandy Road");
        swipe(master);
        until(device, () -> listed(master) == 2);
        rideRequest(server, driverId, "Galle Face");
        // Waiting for the swipe's refresh to end first keeps the drawer's refresh from being
        // turned away.
        refreshed(device, master);
        nav.getMenu().performIdentifierAction(R.id.nav_rides, 0);
        until(device, () -> listed(master) == 3);
        rideRequest(server, driverId, "Borella");
        // Moving the main looper's clock on by 30 seconds fires the timed refresh without waiting
        // in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The fourth request must be listed and the count message printed.
        until(device, () -> listed(master) == 4 && said("4 Requests for you!"));
        assertEquals(4, new RideDao(app).listAll().size());
        // each cursor the list screen opened has been closed again
        for (int i = 0; i < 3; i++) {
            // Repeated collection and finalization give unclosed cursors the chance to report
            // through CloseGuard before the errors are read.
            System.gc();
            System.runFinalization();
        }
        for (Throwable leak : ShadowCloseGuard.getErrors()) {
            // Only leaks whose stack trace mentions MasterActivity fail the test; any others are
            // ignored.
            assertFalse(Arrays.toString(leak.getStackTrace()).contains(MasterActivity.class.getName()));
        }

        nav.getMenu().performIdentifierAction(R.id.nav_profile, 0);
        assertTrue(device.runUntil(FragmentDriverProfile.class, 5000) != null);
        // Pressing back on the profile screen must return to the list screen.
        device.top().onBackPressed();
        assertTrue(device.runUntil(MasterActivity.class, 5000) != null);

        RecyclerView rides = master.findViewById(R.id.rvRides);
        // The first row is the first request, from Fort, which the tracking screen receives as a
        // Ride extra.
        rides.findViewHolderForAdapterPosition(0).itemView.performClick();
        TrackingActivity tracking = device.runUntil(TrackingActivity.class, 5000);
        assertEquals("Fort", ((Ride) tracking.getIntent().getParcelableExtra(".model.Ride")).getStartPoint());

        // closed, the list screen leaves nothing of its own running
        device.switchOff();
        // After switchOff the activity's handler must hold no pending mStatusChecker callback.
        assertFalse(ReflectionHelpers.<Handler>getField(master, "mHandler").hasCallbacks(master.mStatusChecker));
    }

    @Test
    public void unavailableDriverIsAskedToGoAvailable() throws Exception {
        driverId = signedIn(server, 0);
        launch();
        // A driver stored with status 0 gets this dialog; accepting it must set status 1 both
        // locally and on the server.
        until(device, () -> said("Driver Status --Unavailable"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(device, () -> new DriverDao(app).listAll().get(0).getStatus() == 1);
        assertEquals(1, JsonParser.parseString(http("GET", "drivers/" + driverId, null)).getAsJsonObject().get("status").getAsInt());
    }

    @Test
    public void storedRequestsFollowTheServerAndOldOrFailedOnesListNothing() throws Exception {
        driverId = signedIn(server, 1);
        JsonObject request = rideRequest(server, driverId, "Fort");
        final MasterActivity master = launch();
        until(device, () -> listed(master) == 1);

        // the passenger's side moves the ride on: the stored request row follows
        http("PUT", "rides/" + request.get("rideId").getAsInt(), "{\"status\":1}");
        swipe(master);
        until(device, () -> new RideRequestDao(app).listAll().get(0).getStatus() == 1);
        assertEquals(1, new RideRequestDao(app).listAll().size());

        // a request first seen more than 5 minutes ago is no longer offered
        RideDao rides = new RideDao(app);
        Ride ride = rides.listAll().get(0);
        // 6 * 60000 ms puts the creation time six minutes back, past the five-minute window;
        // TIME_FORMAT is used so the screen can parse the value.
        ride.setCreatedTime(new SimpleDateFormat(MasterActivity.TIME_FORMAT).format(new Date(System.currentTimeMillis() - 6 * 60000)));
        rides.update(ride);
        swipe(master);
        // A count of 0 alone would also match a missing adapter, so the message check confirms a
        // refresh actually ran.
        until(device, () -> listed(master) == 0 && said("No Requests for you!"));

        // With the server stopped, the next refresh fails and the screen shows the network error
        // and the swipe hint.
        server.stop();
        swipe(master);
        until(device, () -> said("Network Error!"));
        assertEquals("Swipe down to refresh", ((TextView) master.findViewById(R.id.tv_swipedown)).getText().toString());
    }
}
