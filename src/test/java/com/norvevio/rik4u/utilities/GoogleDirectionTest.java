/*
 * Tests GoogleDirection, which turns a directions XML document into a list of LatLng points. The
 * first test parses a fixed document directly. The second sends a live request, answered by the
 * stub server acting as the JVM's HTTP proxy, and checks that the listener gets the route on the
 * main looper's thread.
 */
package com.norvevio.rik4u.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Document;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.DocumentBuilderFactory;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GoogleDirectionTest {

    private static void assertPoint(double lat, double lng, LatLng p) {
        // A tolerance of 1e-5 matches the five-decimal precision of the encoded polyline format.
        assertEquals(lat, p.latitude, 1e-5);
        assertEquals(lng, p.longitude, 1e-5);
    }

    @Test
    public void getDirectionDecodesEachStepsPolylineInRouteOrder() throws Exception {
        // One route, one leg and two steps, each with an encoded polyline; the step order in the
        // document is the order expected in the result.
        String xml = "<DirectionsResponse><status>OK</status><route><leg>"
                + "<step><polyline><points>_p~iF~ps|U_ulLnnqC</points></polyline></step>"
                + "<step><polyline><points>_flwFn`faV_mqNvxq`@</points></polyline></step>"
                + "</leg></route></DirectionsResponse>";
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        List<LatLng> points = new GoogleDirection(RuntimeEnvironment.getApplication()).getDirection(doc);

        // Four points, two per step; the second and third are equal because the first step ends
        // where the second begins, and getDirection keeps both rather than merging them.
        assertEquals(4, points.size());
        assertPoint(38.5, -120.2, points.get(0));
        assertPoint(40.7, -120.95, points.get(1));
        assertPoint(40.7, -120.95, points.get(2));
        assertPoint(43.252, -126.453, points.get(3));
    }

    @Test
    public void requestHandsTheRouteToTheListenerOnTheMainThread() throws Exception {
        StubServer server = StubServer.start();
        // Requests from the code under test go to the stub server, so the test needs no outside
        // network.
        server.useAsHttpProxy();
        try {
            final AtomicReference<List<LatLng>> route = new AtomicReference<>();
            // The listener records the thread it ran on, so after the loop it can be compared with
            // the main looper's thread.
            final AtomicReference<Thread> thread = new AtomicReference<>();
            GoogleDirection direction = new GoogleDirection(RuntimeEnvironment.getApplication());
            direction.setOnDirectionResponseListener(new GoogleDirection.OnDirectionResponseListener() {
                @Override
                public void onResponse(String status, Document doc, GoogleDirection gd) {
                    assertEquals("OK", status);
                    thread.set(Thread.currentThread());
                    route.set(gd.getDirection(doc));
                }
            });
            direction.request(new LatLng(12.97, 77.59), new LatLng(12.99, 77.62), "driving");
            // Up to 250 rounds of 20 ms, about 5 s; under Robolectric the main looper runs only
            // when idled here, so the listener can fire only inside this loop.
            for (int i = 0; i < 250 && route.get() == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }

            assertSame(Looper.getMainLooper().getThread(), thread.get());
            // The decoded route should start at the requested origin and end at the requested
            // destination.
            assertPoint(12.97, 77.59, route.get().get(0));
            assertPoint(12.99, 77.62, route.get().get(route.get().size() - 1));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the proxy server running
            // for later tests.
            server.stop();
        }
    }
}
