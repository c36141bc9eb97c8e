/*
 * Stand-in for the two hosted MQTT brokers the app connects to (m10.cloudmqtt.com:15122 for new
 * ride requests, m11.cloudmqtt.com:18984 for the live ride), which cannot be had here: two real
 * Moquette brokers on 127.0.0.1 at those ports (the host names map to 127.0.0.1 through
 * /etc/hosts). Anyone may connect (the app's user name and password are accepted), nothing is
 * persisted, and the brokers' working files go to a temporary directory removed on stop.
 */
package stubserver;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Properties;
import java.util.stream.Stream;

public final class MqttBrokers {

    private static final int[] PORTS = {15122, 18984};

    private final List<Server> servers = new ArrayList<>();
    private final Path dataDir;

    private MqttBrokers(Path dataDir) {
        this.dataDir = dataDir;
    }

    public static MqttBrokers start() throws IOException {
        MqttBrokers brokers = new MqttBrokers(Files.createTempDirectory("mqtt-brokers"));
        try {
            for (int port : PORTS) {
                Properties p = new Properties();
                p.setProperty("host", "127.0.0.1");
                p.setProperty("port", String.valueOf(port));
                p.setProperty("allow_anonymous", "true");
                p.setProperty("persistence_enabled", "false");
                p.setProperty("telemetry_enabled", "false");
                p.setProperty("data_path", brokers.dataDir.resolve(String.valueOf(port)).toString() + File.separator);
                p.setProperty("buffer_flush_millis", "immediate");
                Server server = new Server();
                server.startServer(new MemoryConfig(p));
                brokers.servers.add(server);
            }
        } catch (IOException | RuntimeException e) {
            brokers.stop();
            throw e;
        }
        return brokers;
    }

    public void stop() {
        // each broker takes a couple of seconds to wind down, so they stop side by side
        List<Thread> stopping = new ArrayList<>();
        for (Server server : servers) {
            Thread t = new Thread(server::stopServer, "mqtt-broker-stop");
            t.start();
            stopping.add(t);
        }
        for (Thread t : stopping) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        servers.clear();
        try (Stream<Path> files = Files.walk(dataDir)) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException ignored) {
            // only temporary files are left behind
        }
    }
}
