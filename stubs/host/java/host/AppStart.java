/*
 * The start: plays the phone for the app. It starts the stand-in server (back end, SMS gateway,
 * directions) as the JVM's HTTP proxy and the MQTT brokers, then launches SplashScreen on the
 * Device stand-in and lets the app run for a bounded time (-Dstart.seconds, 40 by default),
 * printing each screen it reaches. Run with: mvn -q test -Dtest=AppStart
 */
package host;

import com.norvevio.rik4u.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.MqttBrokers;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start();
        server.seed();
        server.useAsHttpProxy();
        MqttBrokers brokers = MqttBrokers.start();
        try {
            Device device = new Device().printTo(System.out::println);
            device.launch(SplashScreen.class);
            device.runFor(Long.getLong("start.seconds", 40) * 1000);
            System.out.println("-- stopped after " + Long.getLong("start.seconds", 40) + " s");
        } finally {
            brokers.stop();
            server.stop();
        }
    }
}
