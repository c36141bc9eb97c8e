/*
 * Drives the driver's ride screen end to end under Robolectric, against a stub HTTP server and the
 * MQTT brokers started by MqttBrokers. Each test starts from setUp, which posts one ride request
 * for the signed-in driver and connects a second MQTT client that plays the passenger, recording
 * every message on the live topics in heard. openRide reaches the tracking screen through the
 * master list. The tests then steer that screen with simulated device time and location fixes, and
 * check the map, the screen texts, the server's records, the local database and the shared
 * preferences. The helpers find, near and passengerAt turn views and positions into simple
 * assertions.
 */
package com.norvevio.rik4u;

import static com.norvevio.rik4u.MasterTest.until;
import static com.norvevio.rik4u.SignedInDriver.getObject;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.text.InputType;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.norvevio.rik4u.model.Ride;
import com.norvevio.rik4u.model.dao.RideDao;
import com.google.gson.JsonParser;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import host.Device;
import stubserver.MqttBrokers;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /**
     * Pick-up and drop coordinates sent with the ride request; the first two map markers and both
     * ends of the route are checked against them.
     */
    private static final LatLng PICKUP = new LatLng(6.9300, 79.8600), DROP = new LatLng(6.9000, 79.8700);

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private MqttBrokers brokers;
    private MqttClient passenger;
    private Device device;
    private SignedInDriver driver;
    private int rideId, requestId;
    /**
     * Each message the passenger client receives, stored as the topic, a space and the payload;
     * tests wait on exact strings in it, so an empty payload leaves a trailing space.
     */
    private final BlockingQueue<String> heard = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // The server is started before SignedInDriver, which is given it, and is made the HTTP
        // proxy so the app's requests reach it.
        server = StubServer.start();
        server.useAsHttpProxy();
        brokers = MqttBrokers.start();
        driver = new SignedInDriver(server, app);
        // The response to the posted request carries its own id and the id of the ride it created;
        // the tests later query the server by each.
        JsonObject request = JsonParser.parseString(server.post("api/riderequests", "{\"driverId\":" + driver.driverId
                + ",\"startPoint\":\"1 Station Road, Fort, Colombo\",\"endPoint\":\"Galle Face Green, Colombo\""
                + ",\"startPointLatitude\":" + PICKUP.latitude + ",\"startPointLongitude\":" + PICKUP.longitude
                + ",\"endPointLatitude\":" + DROP.latitude + ",\"endPointLongitude\":" + DROP.longitude + ",\"isActive\":true"
                + ",\"user\":{\"firstName\":\"Nimal\",\"lastName\":\"Silva\",\"phoneNo\":\"94711222333\"}}")).getAsJsonObject();
        requestId = request.get("id").getAsInt();
        rideId = request.get("rideId").getAsInt();
        passenger = new MqttClient("tcp://m11.cloudmqtt.com:18984", "passenger-app", new MemoryPersistence());
        passenger.connect();
        // The wildcard subscription catches the driver's locations, the status replies and the
        // passenger's own publishes alike.
        passenger.subscribe("demorik/taxi/live/#", (topic, message) -> heard.add(topic + " " + message));
        device = new Device();
    }

    @After
    public void tearDown() throws Exception {
        // The check is needed because the broker test disconnects the passenger itself before
        // teardown runs.
        if (passenger.isConnected()) passenger.disconnect();
        passenger.close();
        device.switchOff();
        brokers.stop();
        server.stop();
    }

    /** The driver opens the ride from the master list. */
    private TrackingActivity openRide() throws InterruptedException {
        MasterActivity master;
        // After an earlier ride has ended, the master list is already on top, so it is refreshed
        // and the rides item is selected again instead of launching a second list.
        if (device.top() instanceof MasterActivity) { // back on the list: the driver refreshes it from the drawer
            master = (MasterActivity) device.top();
            MasterTest.refreshed(device, master);
            master.onNavigationItemSelected(((NavigationView) master.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_rides));
        } else {
            master = (MasterActivity) device.launch(MasterActivity.class);
        }
        RecyclerView rides = master.findViewById(R.id.rvRides);
        // the newest request is the last row
        int count = JsonParser.parseString(SignedInDriver.get("api/riderequests")).getAsJsonArray().size();
        until(device, () -> rides.getChildCount() == count);
        rides.getChildAt(count - 1).performClick();
        // runUntil gives null when no tracking screen opens within 5000 ms, and the assertion
        // turns that into a failure.
        TrackingActivity tracking = device.runUntil(TrackingActivity.class, 5000);
        assertNotNull(tracking);
        return tracking;
    }

    private static GoogleMap map(TrackingActivity tracking) {
        return ((SupportMapFragment) tracking.getSupportFragmentManager().findFragmentById(R.id.gmap)).getMap();
    }

    private static String text(TrackingActivity tracking, int id) {
        return ((TextView) tracking.findViewById(id)).getText().toString();
    }

    /**
     * Tolerance of 1e-4 degrees on each axis, about 11 m of latitude, so a position matches
     * anywhere inside that small square.
     */
    private static boolean near(LatLng a, double lat, double lng) {
        return Math.abs(a.latitude - lat) < 1e-4 && Math.abs(a.longitude - lng) < 1e-4;
    }

    /**
     * Depth-first search that returns the view itself when it is of the given kind, otherwise the
     * first match among its descendants in child order, or null when there is none.
     */
    private static <T extends View> T find(View view, Class<T> kind) {
        if (kind.isInstance(view)) return kind.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), kind);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The passenger's app tells where the passenger is, every little while, until the driver's map shows it there. */
    private void passengerAt(GoogleMap map, double latitude, double longitude) throws InterruptedException {
        // Publishes again on every check, so a message sent before the app was listening is
        // repeated; the map's third marker, at index 2, is the passenger's.
        until(device, () -> {
            try {
                passenger.publish("demorik/taxi/live/passLocation/latLng/" + rideId, new MqttMessage(("{\"rideId\":1,\"latitude\":"
                        + latitude + ",\"longitude\":" + longitude + ",\"status\":1}").getBytes()));
            } catch (MqttException e) {
                // MqttException is checked, so it is rethrown unchecked from inside the condition.
                throw new IllegalStateException(e);
            }
            return map.getMarkers().size() > 2 && near(map.getMarkers().get(2).getPosition(), latitude, longitude);
        });
    }

    private Ride storedRide() {
        RideDao rides = new RideDao(app);
        // Reads the ride back from the app's local database by its ride id.
        return rides.asObject(rides.query("RIDEID=" + rideId, null));
    }

    @Test
    public void drawsStartsTracksAndEndsTheRideWithTheFare() throws Exception {
        TrackingActivity tracking = openRide();
        GoogleMap map = map(tracking);
        assertEquals("1 Station Road, Fort, Colombo", text(tracking, R.id.tvARIPassengerLocation));
        assertEquals("Galle Face Green, Colombo", text(tracking, R.id.tvEndLocation));
        // pick-up and drop markers, and the route between them
        until(device, () -> map.getPolylines().size() == 1);
        assertTrue(near(map.getMarkers().get(0).getPosition(), PICKUP.latitude, PICKUP.longitude));
        assertTrue(near(map.getMarkers().get(1).getPosition(), DROP.latitude, DROP.longitude));
        List<LatLng> route = map.getPolylines().get(0).getPoints();
        assertTrue(near(route.get(0), PICKUP.latitude, PICKUP.longitude));
        assertTrue(near(route.get(route.size() - 1), DROP.latitude, DROP.longitude));

        passengerAt(map, 6.9305, 79.8605);
        // Exactly three markers: pick-up, drop and passenger, with no driver marker before the
        // first location fix.
        assertEquals(3, map.getMarkers().size());
        // the screen goes off and on again, and back is pressed before the start: the passenger is still heard
        device.screenOff();
        device.runFor(500);
        device.screenOn();
        tracking.onBackPressed();
        device.step();
        // Passes when there is no dialog at all or the latest one is hidden, so pressing back
        // before the start must not leave a prompt open.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // A second, different position proves that the passenger's updates still reach the map
        // after the screen cycle and the back press.
        passengerAt(map, 6.9302, 79.8602);

        Button emergency = tracking.findViewById(R.id.emergency);
        emergency.performClick();
        // One tap disables the emergency button, so it cannot be sent twice.
        assertFalse(emergency.isClickable());

        // the way to the pick-up is no part of the ride
        device.runFor(3000);
        device.setLocation(6.9200, 79.8612);
        // Index 3 is the driver's marker, added by the first fix; the distance stays 0.000 while
        // the driver heads for the pick-up.
        until(device, () -> map.getMarkers().size() == 4 && near(map.getMarkers().get(3).getPosition(), 6.92, 79.8612));
        assertEquals("0.000", text(tracking, R.id.tv_no_rides));
        device.runFor(3000);
        device.setLocation(6.9271, 79.8612);
        until(device, () -> near(map.getMarkers().get(3).getPosition(), 6.9271, 79.8612));

        tracking.findViewById(R.id.btnARIStartRide).performClick();
        // Starting turns the cancel button into the break-down button, and that text change
        // signals that the start has been handled.
        until(device, () -> "BREAK DOWN".equals(text(tracking, R.id.cancel_tracking)));
        // Ride status 2 on the server, a first stored ride location with status 1 at the last fix
        // before the start, and status 2 in the local database all mark the started ride.
        assertEquals(2, getObject("api/rides/" + rideId).get("status").getAsInt());
        JsonObject startPoint = JsonParser.parseString(SignedInDriver.get("api/ridelocations?rideid=" + rideId))
                .getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(1, startPoint.get("status").getAsInt());
        assertEquals(6.9271, startPoint.get("latitude").getAsDouble(), 1e-6);
        assertEquals(2, storedRide().getStatus());

        // 8.06 km north, then 3.32 km more: the fare is 200 up to 10 km and 13 a km beyond
        device.runFor(3000);
        device.setLocation(7.0000, 79.8612);
        // From latitude 6.9271 to 7.0000 at the same longitude is 0.0729 degrees, shown as 8.062
        // km; below 10 km the fare stays at 200.00.
        until(device, () -> text(tracking, R.id.tv_no_rides).equals("8.062"));
        assertEquals("200.00", text(tracking, R.id.tv_fare));
        until(device, () -> map.getPolylines().size() == 2); // the way from here to the pick-up
        device.runFor(3000);
        device.setLocation(7.0300, 79.8612);
        // Another 0.03 degrees adds 3.318 km, giving 11.380 km, and the fare becomes 200 + 1.38 ×
        // 13 = 217.94.
        until(device, () -> text(tracking, R.id.tv_no_rides).equals("11.380"));
        assertEquals("217.94", text(tracking, R.id.tv_fare));
        assertTrue(near(map.getMarkers().get(3).getPosition(), 7.03, 79.8612));
        // While the ride runs, the driver's position goes out on the live topic with the ride's
        // own id and status 2.
        until(device, () -> heard.contains("demorik/taxi/live/driverLocation/latLng/" + rideId
                + " {\"rideId\":" + rideId + ",\"latitude\":7.03,\"longitude\":79.8612,\"status\":2}"));

        tracking.findViewById(R.id.btnARIEndRide).performClick();
        device.step();
        AlertDialog fare = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView message = fare.findViewById(android.R.id.message);
        assertEquals("Total Fare : Rs.217.94/-", message.getText().toString());
        // Confirming with an empty amount keeps the dialog open and sets an error on its field.
        fare.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The amount field is found by its type inside the dialog's window.
        EditText amount = find(fare.getWindow().getDecorView(), EditText.class);
        assertEquals("Enter the amount first!", amount.getError().toString());
        assertEquals(InputType.TYPE_CLASS_NUMBER, amount.getInputType() & InputType.TYPE_MASK_CLASS);
        amount.setText("220");
        fare.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(device.runUntil(MasterActivity.class, 10000));
        // After payment, the request has status 3 and the driver is back at status 1.
        assertEquals(3, getObject("api/riderequests/" + requestId).get("status").getAsInt());
        assertEquals(1, getObject("api/drivers/" + driver.driverId).get("status").getAsInt());
        assertEquals(11.38, getObject("api/rides/" + rideId).get("distanceTravelled").getAsDouble(), 0.01);
        // The server keeps the amount entered, 220, not the computed 217.94, and the distance is
        // the tracked 11.38 km.
        assertEquals(220, getObject("api/rides/" + rideId).get("fareCollected").getAsDouble(), 0.001);
        assertEquals(3, storedRide().getStatus());
        // The stored ride id is reset to 0; the default of -1 tells an absent key apart from a
        // reset.
        assertEquals(0, app.getSharedPreferences("TaxiApp Driver Preferences", 0).getInt("RideId", -1));
    }

    /** Cancel before the start and break down after it: the ride ends once, and the driver is back on the list. */
    @Test
    public void cancelsBeforeTheStartAndBreaksDownAfterIt() throws Exception {
        TrackingActivity tracking = openRide();
        tracking.findViewById(R.id.cancel_tracking).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Cancelling before the start returns to the list, and after three more seconds the list
        // must still be on top, so nothing reopens the tracking screen.
        MasterActivity master = device.runUntil(MasterActivity.class, 5000);
        device.runFor(3000);
        assertSame(master, device.top());
        // Both the server and the local database hold status -5 for the cancelled ride.
        assertEquals(-5, getObject("api/rides/" + rideId).get("status").getAsInt());
        assertEquals(-5, storedRide().getStatus());

        // A second request for the same driver; openRide then takes the refresh path, because the
        // list is on top, and picks this newest row.
        server.post("api/riderequests", "{\"driverId\":" + driver.driverId + ",\"startPoint\":\"12 Harbour Street\""
                + ",\"endPoint\":\"Airport Road\",\"startPointLatitude\":6.94,\"startPointLongitude\":79.85"
                + ",\"endPointLatitude\":7.17,\"endPointLongitude\":79.88,\"user\":{\"firstName\":\"Kamal\",\"phoneNo\":\"94711444555\"}}");
        tracking = openRide();
        // Relies on the stub server numbering the second ride directly after the first.
        int secondRide = rideId + 1;
        tracking.findViewById(R.id.btnARIStartRide).performClick();
        // An effectively final copy for the lambda, since tracking is reassigned above.
        TrackingActivity started = tracking;
        until(device, () -> "BREAK DOWN".equals(text(started, R.id.cancel_tracking)));
        tracking.findViewById(R.id.cancel_tracking).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        master = device.runUntil(MasterActivity.class, 5000);
        device.runFor(3000);
        assertSame(master, device.top());
        // A break down after the start also ends the ride with status -5.
        assertEquals(-5, getObject("api/rides/" + secondRide).get("status").getAsInt());
    }

    @Test
    public void opensAtOnceWhileTheBrokersTakeConnectionsButDoNotAnswer() throws Exception {
        passenger.disconnect();
        brokers.stop();
        // Plain sockets bound on loopback at the two broker ports accept connections but never
        // answer; the screen must still open and draw its route within 15 s of wall-clock time.
        try (ServerSocket rides = new ServerSocket(15122, 50, InetAddress.getLoopbackAddress());
             ServerSocket live = new ServerSocket(18984, 50, InetAddress.getLoopbackAddress())) {
            long start = System.currentTimeMillis();
            TrackingActivity tracking = openRide();
            until(device, () -> map(tracking).getPolylines().size() == 1);
            assertTrue(System.currentTimeMillis() - start < 15000);
        }
    }

    @Test
    public void passengerCancelsByMqtt() throws Exception {
        openRide();
        // The cancel is published retained at QoS 1, so the app still gets it if it subscribes
        // after the publish.
        passenger.publish("demorik/taxi/live/riderequests/ride/status/" + rideId, "-5".getBytes(), 1, true);
        assertNotNull(device.runUntil(MasterActivity.class, 5000));
        // The app answers on the reply topic with an empty payload, hence the trailing space.
        until(device, () -> heard.contains("demorik/taxi/live/riderequests/ride/status/" + rideId + "/reply "));
        AlertDialog told = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("User Cancelled this ride", ((TextView) told.findViewById(android.R.id.message)).getText().toString());
        // Notification id 1 carries the cancellation text, and the stored ride id is cleared just
        // as after a normal end.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("User Cancelled the ride!", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(0, app.getSharedPreferences("TaxiApp Driver Preferences", 0).getInt("RideId", -1));
    }
}
