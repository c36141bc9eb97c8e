/*
 * Runs the app's three HTTP paths against a seeded stub server set up as the JVM's HTTP proxy.
 * POST and PUT go through OkHttpIntentService, with replies arriving through AppResultReceiver. A
 * Volley GsonRequest reaches either its listener or its error listener, and Sender submits an SMS
 * that the server records. The work runs on other threads, and results reach the test through
 * AtomicReferences set by callbacks, which await collects by idling the main looper.
 */
package com.norvevio.rik4u.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvevio.rik4u.app.AppController;
import com.norvevio.rik4u.intentServices.OkHttpIntentService;
import com.norvevio.rik4u.model.request.TaxiTypeReq;
import com.norvevio.rik4u.resultReceivers.AppResultReceiver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HttpJoinsTest {

    /**
     * This host is reached only through the proxy the stub server installs.
     */
    private static final String API = "http://rides.example:8021/api/";
    /**
     * One server instance is shared by every test in the class, so data written by one test can
     * still be there for the next.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
        // Seeding supplies the data the GET requests rely on, such as a non-empty list of vehicle
        // types.
        server.seed();
        server.useAsHttpProxy();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the reference is set (the work itself runs on other threads). */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about 10 s; on timeout it returns null, and the caller then
        // fails on the null.
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return ref.get();
    }

    /** Sends a request the way the screens do and returns what reaches the listener. */
    private static Bundle send(boolean post, String url, String json, int process) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        final AtomicReference<Bundle> reply = new AtomicReference<>();
        // The handler is created on the test thread, which is Robolectric's main thread, so the
        // result arrives only while await idles the looper.
        AppResultReceiver receiver = new AppResultReceiver(new Handler());
        receiver.setListener(new AppResultReceiver.ResultReceiverListener() {
            @Override
            public void onReceiveResult(int resultCode, Bundle resultData) {
                // The result code is added to the bundle so the caller gets the code and the data
                // from one reference.
                resultData.putInt("code", resultCode);
                reply.set(resultData);
            }
        });
        Intent intent = new Intent(app, OkHttpIntentService.class);
        intent.putExtra("rec", receiver);
        if (post) {
            OkHttpIntentService.startActionPOST(app, intent, url, json, process);
        } else {
            OkHttpIntentService.startActionPUT(app, intent, url, json, process);
        }
        // Under Robolectric, starting a service only records the intent; the recorded intent is
        // taken back and run here through create and startCommand.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildIntentService(OkHttpIntentService.class, started).create().startCommand(0, 1);
        return await(reply);
    }

    @Test
    public void postAndPutReachTheServerAndTheReceiver() throws Exception {
        // 114 is an arbitrary process id, and the reply must echo it back under PROCESS_ID.
        Bundle posted = send(true, API + "users", "{\"firstName\":\"Ann\",\"phoneNo\":\"5550101\"}", 114);
        assertEquals(1, posted.getInt("code"));
        assertEquals(114, posted.getInt(OkHttpIntentService.PROCESS_ID));
        JsonObject user = JsonParser.parseString(posted.getString("result")).getAsJsonObject();
        assertEquals("Ann", user.get("firstName").getAsString());

        // The id comes from the user the POST just created, so the PUT targets an existing row.
        Bundle put = send(false, API + "users/" + user.get("id").getAsInt(), "{\"firstName\":\"Bo\"}", 7);
        assertEquals(2, put.getInt("code"));
        assertEquals("Success", put.getString("result"));

        // a failed call reaches the screen as a null result
        assertNull(send(false, API + "users/987654", "{}", 8).getString("result"));
    }

    @Test
    public void gsonRequestReachesListenerOrErrorListener() throws Exception {
        final AtomicReference<TaxiTypeReq[]> types = new AtomicReference<>();
        final AtomicReference<VolleyError> error = new AtomicReference<>();
        // Passing an array class lets Gson parse a JSON list; the method references store
        // whichever callback Volley delivers.
        AppController.getInstance().addToRequestQueue(new GsonRequest<>(Request.Method.GET, API + "vehicletypes",
                TaxiTypeReq[].class, types::set, error::set), "types");
        assertTrue(await(types).length > 0);
        assertNotNull(types.get()[0].getTaxiType());

        // An unknown user id should produce a 404, which reaches the error listener with its
        // networkResponse filled in.
        AppController.getInstance().addToRequestQueue(new GsonRequest<>(Request.Method.GET, API + "drivers?userid=987654",
                TaxiTypeReq.class, r -> { }, error::set), "driver");
        assertEquals(404, await(error).networkResponse.statusCode);
    }

    @Test
    public void senderDeliversTheSmsToTheGateway() throws Exception {
        // The text holds a double space and an ampersand, so the exact match below shows that they
        // survive the gateway request's encoding.
        String answer = new Sender("203.0.113.10", 8080, "SMS_USERNAME", "SMS_PASSWORD",
                "Your code is  12345 & more", "1", "0", "+15550102", "SENDER_ID").submitMessage();
        assertTrue(answer, answer.startsWith("SENT "));
        // smsFor returns the messages the server recorded for that number, the first of them being
        // this one.
        assertEquals("Your code is  12345 & more", server.smsFor("+15550102").get(0));
    }
}
