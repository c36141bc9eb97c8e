/*
 * Android started service that holds an MQTT connection through the Paho client. The connection is
 * subscribed to a topic specific to one driver, and matching ride messages are passed to the app's
 * UI through local broadcasts. onCreate reads driverId from shared preferences and takes the
 * device id as the MQTT client id. prepareMqtt then builds the client with in-memory persistence,
 * registers this object as its callback, and connects on a new thread; connectMqtt subscribes only
 * after a connect succeeds. messageArrived forwards any payload containing "YOU" as a
 * "riderequest" broadcast, then publishes an empty retained message to the same topic through the
 * doPublish AsyncTask. connectionLost keeps reconnecting on the callback thread, onStartCommand
 * with extra "key" equal to 1 reconnects, and onDestroy disconnects.
 */
package com.norvevio.rik4u.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MqttListenerService extends Service implements MqttCallback {

    String TAG = getClass().getSimpleName();
    /**
     * driverId is appended to this prefix; for example, driverId 42 gives the topic ending in
     * "newride/42".
     */
    String topicNewRide = "demorik/taxi/live/riderequests/newride/";
    String clientId;
    /**
     * QoS 2 asks for exactly-once delivery and is used both when subscribing and when publishing.
     */
    int MQTT_QOS = 2;
    private static final int NOTIFY_ME_ID = 1337;
    String broker = "tcp://m10.cloudmqtt.com:15122";
    /**
     * This is set in onCreate, so sendResult depends on onCreate having run first.
     */
    private LocalBroadcastManager broadcaster;
    private int driverId;
    /**
     * Null until prepareMqtt runs; after that, the same client object is reconnected rather than
     * rebuilt.
     */
    private MqttClient mqttClient;

    public MqttListenerService() {
        Log.wtf(TAG, "Constructed");
    }


    @Override
    public void onCreate() {
        super.onCreate();

        SharedPreferences mPreferences = getSharedPreferences("TaxiApp Driver Preferences", Context.MODE_PRIVATE);
        // Defaults to 0 when no driverId is stored, in which case the subscribed topic ends in
        // "/0".
        driverId = mPreferences.getInt("driverId", 0);
        TelephonyManager mngr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Using the device id keeps the client id the same across restarts of the service on one
        // device; under MQTT, a new connection with an id already in use makes the broker drop the
        // older connection.
        clientId = mngr.getDeviceId();
        Log.wtf("clientId", clientId);
        // a retained message may arrive as soon as the topic is subscribed
        broadcaster = LocalBroadcastManager.getInstance(this);

        if (mqttClient == null) {
            prepareMqtt();
        } else if (!mqttClient.isConnected()) {
            connectMqtt();
        }

    }

    /**
     * The MqttClient constructor throws MqttException for a bad broker URI or client id; in that
     * case the error is only logged and mqttClient keeps whatever value it had.
     */
    public void prepareMqtt() {

        try {
            MemoryPersistence persistence = new MemoryPersistence();
            mqttClient = new MqttClient(broker, clientId, persistence);
            // The callback must be registered before connecting so that messageArrived already
            // handles the first delivery after subscribing.
            mqttClient.setCallback(this);
            connectMqttInBackground();
        } catch (MqttException e) {
            Log.e(TAG, "pre reason " + e.getReasonCode());
            Log.e(TAG, "pre msg " + e.getMessage());
            Log.e(TAG, "preloc " + e.getLocalizedMessage());
            Log.e(TAG, "pre cause " + e.getCause());
            Log.e(TAG, "pre excep " + e);
        }
    }

    /**
     * This is a blocking call; it runs either on the thread started by connectMqttInBackground or
     * on Paho's callback thread from connectionLost. A failed connect is only logged, and the
     * isConnected test below then skips the subscription.
     */
    public void connectMqtt() {
        Log.i(TAG, "connectMqtt");

        try {
            MqttConnectOptions connOpts = new MqttConnectOptions();
            // With a clean session, the broker keeps no subscriptions between connections, so each
            // successful connect must subscribe again, which the block below does.
            connOpts.setCleanSession(true);
            connOpts.setUserName("MQTT_USERNAME");
            connOpts.setPassword("MQTT_PASSWORD".toCharArray());
            mqttClient.connect(connOpts);

        } catch (MqttException e) {
            Log.e(TAG, "con reason " + e.getReasonCode());
            Log.e(TAG, "con msg " + e.getMessage());
            Log.e(TAG, "con loc " + e.getLocalizedMessage());
            Log.e(TAG, "con cause " + e.getCause());
            Log.e(TAG, "con excep " + e);
        }

        // This is reached after a failed connect as well; the test keeps the code from subscribing
        // on a client that is not connected.
        if (mqttClient.isConnected()) {
            String top = topicNewRide + driverId;
            subscribe(top);
            Log.wtf("Connected", "Subscribe Called");
        }
    }

    // the main thread must not wait for the broker's answer
    private void connectMqttInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                connectMqtt();
            }
        }).start();
    }

    public void subscribe(String topic) {
        try {
            Log.i(TAG, "driver subscribed");
            Log.i(TAG, "Topic :" + topic);
            // Subscribing on a client that is not connected would throw, so in that case the call
            // is skipped without logging an error.
            if (mqttClient.isConnected()) {
                mqttClient.subscribe(topic, MQTT_QOS);
            }
        } catch (MqttException e) {
            Log.e(TAG, "sub reason " + e.getReasonCode());
            Log.e(TAG, "sub msg " + e.getMessage());
            Log.e(TAG, "sub loc " + e.getLocalizedMessage());
            Log.e(TAG, "sub cause " + e.getCause());
            Log.e(TAG, "sub excep " + e);
        }
    }

    @Override
    public void connectionLost(Throwable throwable) {
        Log.wtf(TAG, "connectionLost");
        Log.i(TAG, "Retrying..");
        // Keep retrying until the client is connected again
        while (!mqttClient.isConnected()) {
            Log.i(TAG, "connectionLost :looping..");
            try {
                Log.i(TAG, "Sleeping for : 10 seconds...");
                Thread.sleep(5000L);
            } catch (InterruptedException e) {
                Log.e(TAG, "Coud not sleep...");
            }
            connectMqtt();
        }
    }

    /**
     * LocalBroadcastManager delivers the intent only to receivers inside this app that registered
     * for the action "riderequest"; when message is null, the intent carries no "rideMessage"
     * extra.
     */
    public void sendResult(String message) {
        Intent intent = new Intent("riderequest");
        if (message != null)
            intent.putExtra("rideMessage", message);
        broadcaster.sendBroadcast(intent);
        Log.wtf(TAG, "Broadcasted to UI");
    }

    @Override
    public void messageArrived(String topic, MqttMessage msg) throws Exception {

        // A null topic becomes "" so that the logs and the later publish never receive null.
        if (topic == null) topic = "";
        String s = "";
        if (msg != null) {
            // The payload bytes are decoded with the platform's default charset.
            s = new String(msg.getPayload());
        }

        Log.i(TAG, "Recived Topic:" + topic);
        Log.i(TAG, "Recived Message:" + s);

        // The match ignores case, so "Ride for you" is forwarded and "new ride" is not. The empty
        // retained message published below is also delivered to this subscriber, but "" does not
        // contain "YOU", so it is not forwarded again.
        if (s.toUpperCase().contains("YOU")) {
            sendResult(s);
            // Clear the retained message on the topic
            new doPublish().execute(topic, "");
            Log.wtf(TAG, "New Notification");
        }

    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken iMqttDeliveryToken) {
        Log.wtf("Delivary complete", "fired");
        try {
            Log.d("Delivary complete", "Message=" + iMqttDeliveryToken.getMessage());
            Log.d("Delivary complete", "Topics=" + iMqttDeliveryToken.getTopics().length);
            Log.d("Delivary complete", "Topic=" + iMqttDeliveryToken.getTopics()[0]);
            Log.d("Delivary complete", "Response=" + iMqttDeliveryToken.getResponse().toString());
            Log.d("Delivary complete", "MessageId=" + iMqttDeliveryToken.getMessageId());
        } catch (MqttException e) {
            Log.wtf("Delivary complete", "Exception Caught");
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // the next service connects under the same client id
        try {
            // The disconnect only runs when the client exists and is connected.
            if (mqttClient != null && mqttClient.isConnected())
                mqttClient.disconnect();
        } catch (MqttException e) {
            Log.e(TAG, "dis excep " + e);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding throws, so other components must start this service instead of binding to it.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Walks the running tasks and returns true at the first one whose base activity's class name
     * equals activityClass's canonical name, ignoring case; it returns false when no task matches.
     */
    protected Boolean isActivityRunning(Class activityClass) {
        ActivityManager activityManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (activityClass.getCanonicalName().equalsIgnoreCase(task.baseActivity.getClassName()))
                return true;
        }
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand!");
        if (intent != null) {
            Log.i(TAG, "onStartCommand: intent not null!");
            if (intent.getExtras() != null && !intent.getExtras().isEmpty()) {
                int stat = intent.getIntExtra("key", 0);
                Log.i(TAG, "onStartCommand: intent :" + stat);
                if (stat == 1) {
                    if (mqttClient == null) {
                        prepareMqtt();
                    } else if (!mqttClient.isConnected()) {
                        connectMqttInBackground();
                    }
                }
            }
        }
        return START_REDELIVER_INTENT;
    }

    /**
     * Publishes off the calling thread, with params[0] as the topic and params[1] as the payload,
     * and with the retained flag set. Nothing is sent when the client is not connected, and the
     * result is true in every case.
     */
    private class doPublish extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {

            if (mqttClient.isConnected()) {
                try {
                    mqttClient.publish(params[0], params[1].getBytes(), MQTT_QOS, true);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

}
