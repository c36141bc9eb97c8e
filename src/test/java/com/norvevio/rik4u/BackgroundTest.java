/*
 * Robolectric tests of the app's background work against a stub HTTP server and local MQTT
 * brokers. They cover new-ride pushes reaching the master screen and notifications, the listener
 * leaving and rejoining the broker, alarm-driven location uploads, and the DownloadService,
 * DriverAvailability and UserTracker services started the way the system starts them. Each test
 * gets a freshly seeded stub server that also acts as the HTTP proxy, so the app's requests and
 * found() land on it. A Device object drives time and the simulated location.
 */
package com.norvevio.rik4u;

import static com.norvevio.rik4u.MasterTest.http;
import static com.norvevio.rik4u.MasterTest.listed;
import static com.norvevio.rik4u.MasterTest.rideRequest;
import static com.norvevio.rik4u.MasterTest.signedIn;
import static com.norvevio.rik4u.MasterTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.ResultReceiver;
import android.support.v4.content.LocalBroadcastManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvevio.rik4u.intentServices.DownloadService;
import com.norvevio.rik4u.locationServices.UserTracker;
import com.norvevio.rik4u.model.Ride;
import com.norvevio.rik4u.model.dao.RideDao;
import com.norvevio.rik4u.model.request.RideLocations;
import com.norvevio.rik4u.service.MqttListenerService;
import com.norvevio.rik4u.syncadapter.DriverAvailability;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import host.Device;
import stubserver.MqttBrokers;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same file name LocationService reads the user id from, opened in mode 0, which is
     * private.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("TaxiApp Driver Preferences", 0);
    private Device device;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.seed();
        server.useAsHttpProxy();
        device = new Device();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends a GET to the stub server and parses the reply as a JSON array. IOException is rethrown
     * unchecked so that found can be called inside the lambdas passed to until.
     */
    private JsonArray found(String pathAndQuery) {
        try {
            return JsonParser.parseString(http("GET", pathAndQuery, null)).getAsJsonArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The brokers' ports may still be held by another run on this machine for a while. */
    private List<Notification> notifications() {
        // The notifications the shadowed manager currently shows; cancelAll empties this list.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void newRideMessageRefreshesTheMasterScreenAndNotifies() throws Exception {
        // Started here and stopped in the finally block, so the brokers live only for this test.
        MqttBrokers brokers = MqttBrokers.start();
        MqttClient operator = null;
        try {
            int driverId = signedIn(server, 1);
            final MasterActivity master = (MasterActivity) device.launch(MasterActivity.class);
            device.runFor(1500);
            // No ride has been requested yet, so after 1.5 s the list is empty.
            assertEquals(0, listed(master));

            rideRequest(server, driverId, "Fort");
            operator = new MqttClient("tcp://m10.cloudmqtt.com:15122", "operator", new MemoryPersistence());
            operator.connect();
            String topic = "demorik/taxi/live/riderequests/newride/" + driverId;
            // Sent at QoS 2 with the retained flag, so a subscriber that connects later still
            // receives it. A "ping" payload must not produce a notification.
            operator.publish(topic, "ping".getBytes(), 2, true);
            device.runFor(1000);
            assertEquals(0, notifications().size());

            operator.publish(topic, "You have a new ride request".getBytes(), 2, true);
            // The ride request text should make the screen reload and list the ride, and post a
            // notification titled "New Ride".
            until(device, () -> listed(master) == 1);
            assertEquals("New Ride", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));

            // the message has been taken off the topic: a later subscriber gets nothing
            final List<String> retained = new ArrayList<>();
            MqttClient late = new MqttClient("tcp://m10.cloudmqtt.com:15122", "late", new MemoryPersistence());
            late.connect();
            // Retained messages are delivered on subscribe, so 500 ms is long enough for one to
            // arrive if it were still on the topic.
            late.subscribe(topic, (t, m) -> retained.add(new String(m.getPayload())));
            device.runFor(500);
            late.disconnect();
            assertEquals(new ArrayList<String>(), retained);

            // the next push is heard as well
            ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            rideRequest(server, driverId, "Pettah");
            operator.publish(topic, "You have a new ride request".getBytes(), 2, true);
            until(device, () -> listed(master) == 2 && notifications().size() == 1);
        } finally {
            // Runs even when an assertion fails, so no client, device or broker carries over into
            // the next test.
            if (operator != null) operator.disconnect();
            device.switchOff();
            brokers.stop();
        }
    }

    @Test
    public void stoppedListenerLeavesTheBrokerAndOnItsReturnHearsThePushThatWaited() throws Exception {
        MqttBrokers brokers = MqttBrokers.start();
        // Created before the try so that finally can call isConnected on it; it connects only
        // inside the try.
        MqttClient operator = new MqttClient("tcp://m10.cloudmqtt.com:15122", "operator", new MemoryPersistence());
        try {
            String topic = "demorik/taxi/live/riderequests/newride/" + signedIn(server, 1);
            final List<Intent> told = new ArrayList<>();
            // Collects each local broadcast with action "riderequest"; its size counts the pushes
            // the listener has passed on.
            LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    told.add(intent);
                }
            }, new IntentFilter("riderequest"));
            operator.connect();
            // create() runs only onCreate, with no start command, so the listener must connect and
            // subscribe from there.
            ServiceController<MqttListenerService> listener = Robolectric.buildService(MqttListenerService.class).create();
            operator.publish(topic, "You have a new ride request".getBytes(), 2, true);
            until(device, () -> told.size() == 1);

            // the system stops the listener
            listener.destroy();
            // Published while no listener is subscribed, so as a retained QoS 2 message it waits
            // on the broker.
            operator.publish(topic, "You have a new ride request".getBytes(), 2, true);
            device.runFor(1500);
            assertEquals(1, told.size());
            // A new instance must pick up the waiting message when it reconnects, bringing the
            // count to two.
            listener = Robolectric.buildService(MqttListenerService.class).create();
            until(device, () -> told.size() == 2);
            listener.destroy();
        } finally {
            if (operator.isConnected()) operator.disconnect();
            brokers.stop();
        }
    }

    @Test
    public void alarmPostsThenPutsTheLocationAndPostsTheRideLocation() throws Exception {
        signedIn(server, 1);
        int userId = prefs.getInt("userId", 0);
        device.launch(MasterActivity.class);
        device.runFor(500);
        // The stub server should end up with exactly one currentlocations row for this user,
        // holding this latitude.
        device.setLocation(6.9271, 79.8612);
        until(device, () -> found("currentlocations?userId=" + userId).size() == 1);
        assertEquals(6.9271, found("currentlocations?userId=" + userId).get(0).getAsJsonObject().get("latitude").getAsDouble(), 1e-9);

        // the driver starts a ride (as TrackingActivity leaves it) and moves on
        Ride ride = new Ride();
        ride.setRideId(31);
        ride.setStatus(2);
        new RideDao(app).insert(ride);
        // The next upload is expected to find ride 31 through this key and post a ride location
        // for it.
        prefs.edit().putInt("RideId", 31).commit();
        // Five seconds of main-looper time, matching LocationService's minimum update interval,
        // pass before the new fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        device.setLocation(6.9400, 79.8700);
        // 40 s on, the alarm goes off again
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Fires the next scheduled alarm at once instead of waiting for it.
        shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
        until(device, () -> found("ridelocations?rideId=31").size() == 1);
        // The existing row is updated rather than a new one added; the last assertion still counts
        // one row in total.
        until(device, () -> found("currentlocations?userId=" + userId).get(0).getAsJsonObject().get("latitude").getAsDouble() == 6.94);
        JsonObject rideLocation = found("ridelocations?rideId=31").get(0).getAsJsonObject();
        assertEquals(79.87, rideLocation.get("longitude").getAsDouble(), 1e-9);
        assertEquals(1, found("currentlocations").size());
    }

    @Test
    public void driverStatusRideLocationsAndEventDistanceAsTheSystemStartsThem() throws Exception {
        signedIn(server, 2);
        // An explicit broadcast to the receiver class, the way the system delivers it.
        app.sendBroadcast(new Intent(app, DriverAvailability.class));
        until(device, () -> prefs.getInt("driveravailability", 0) == 2);

        final List<Integer> codes = new ArrayList<>();
        final List<Bundle> results = new ArrayList<>();
        // With a null handler, onReceiveResult runs on the sending thread, the service's worker.
        // codes and results are therefore shared with the test thread under this lock.
        ResultReceiver receiver = new ResultReceiver(null) {
            @Override
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                synchronized (codes) {
                    codes.add(resultCode);
                    results.add(resultData);
                }
            }
        };
        RideLocations location = new RideLocations();
        location.setRideId(44);
        location.setLatitude(6.93);
        location.setLongitude(79.85);
        // The first URL names the collection; the second names a single row.
        for (String url : new String[]{"ridelocations", "ridelocations/1"}) {
            Intent intent = new Intent(app, DownloadService.class).putExtra("receiver", receiver)
                    .putExtra("url", "http://rides.example:8021/api/" + url).putExtra(".model.RideLocation", location);
            // Each run reports two codes, RUNNING and then its outcome, so the wait target is two
            // past the current count.
            final int expected = codes.size() + 2;
            Robolectric.buildIntentService(DownloadService.class, intent).create().startCommand(0, 1);
            until(device, () -> { synchronized (codes) { return codes.size() == expected; } });
        }
        // RUNNING then FINISHED with the stored location; a refused POST gives ERROR
        assertEquals(List.of(DownloadService.STATUS_RUNNING, DownloadService.STATUS_FINISHED,
                DownloadService.STATUS_RUNNING, DownloadService.STATUS_ERROR), codes);
        // The FINISHED bundle carries the reply rows as strings under "result"; the first one
        // holds rideId 44.
        assertEquals(44, JsonParser.parseString(results.get(1).getStringArray("result")[0]).getAsJsonObject().get("rideId").getAsInt());
        assertEquals(1, found("ridelocations?rideId=44").size());
        // The ERROR bundle's text names the exception class.
        assertTrue(results.get(3).getString(Intent.EXTRA_TEXT).contains("DownloadException"));
        // so does a call that finds the server gone
        server.stop();
        Robolectric.buildIntentService(DownloadService.class, new Intent(app, DownloadService.class).putExtra("receiver", receiver)
                .putExtra("url", "http://rides.example:8021/api/ridelocations").putExtra(".model.RideLocation", location))
                .create().startCommand(0, 1);
        until(device, () -> { synchronized (codes) { return codes.size() == 6; } });
        assertEquals(List.of(DownloadService.STATUS_RUNNING, DownloadService.STATUS_ERROR), codes.subList(4, 6));
        server = StubServer.start();

        // an event about 4.5 km north of the driver: outside the fence, a fix at most each minute
        device.setLocation(6.9000, 79.8612);
        // The event's coordinates arrive in the start intent as the "Latitude" and "Longitude"
        // extras.
        ServiceController<UserTracker> tracker = Robolectric.buildService(UserTracker.class,
                new Intent(app, UserTracker.class).putExtra("Latitude", 6.9406).putExtra("Longitude", 79.8612)).create().startCommand(0, 1);
        // Set again after the start, so the tracker, now listening, receives a fix.
        device.setLocation(6.9000, 79.8612);
        until(device, () -> ShadowToast.getTextOfLatestToast() != null);
        // 6.9406 − 6.9000 = 0.0406 degrees of latitude, about 4490 m at roughly 110.6 km per
        // degree. The 10 m tolerance allows for the earth model used.
        assertEquals(4490, toldDistance(), 10);
        // a minute on, about 1.5 km from it: inside the fence, each move is told
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        device.setLocation(6.9271, 79.8612);
        until(device, () -> toldDistance() < 1500);
        // 6.9406 − 6.9271 = 0.0135 degrees, about 1493 m.
        assertEquals(1493, toldDistance(), 10);
        device.runFor(1500);
        device.setLocation(6.9292, 79.8612);
        until(device, () -> toldDistance() < 1400);
        // 6.9406 − 6.9292 = 0.0114 degrees, about 1261 m.
        assertEquals(1261, toldDistance(), 10);
        // stopped, it tells no more
        tracker.destroy();
        int told = ShadowToast.shownToastCount();
        device.runFor(1500);
        device.setLocation(6.9313, 79.8612);
        device.runFor(1000);
        assertEquals(told, ShadowToast.shownToastCount());

        // without the event's location it stops at once, as after a restart by the system, which brings no intent
        ServiceController<UserTracker> none = Robolectric.buildService(UserTracker.class).create().startCommand(0, 2);
        assertTrue(shadowOf(none.get()).isStoppedBySelf());
        ServiceController<UserTracker> restarted = Robolectric.buildService(UserTracker.class).create();
        // Called by hand with a null intent, the form a sticky restart delivers.
        restarted.get().onStartCommand(null, 0, 3);
        assertTrue(shadowOf(restarted.get()).isStoppedBySelf());
    }

    /**
     * Parses the number after "Distance to event: " in the latest toast. That label is 19
     * characters long, so parsing starts at the first digit. Throws if no toast has been shown.
     */
    private static float toldDistance() {
        String report = ShadowToast.getTextOfLatestToast().toString();
        return Float.parseFloat(report.substring(report.indexOf("Distance to event: ") + 19));
    }
}
