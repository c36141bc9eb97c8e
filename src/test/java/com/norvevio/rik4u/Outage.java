package com.norvevio.rik4u;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;

import stubserver.StubServer;

/**
 * A proxy put in front of the stand-in server as the JVM's HTTP proxy: requests whose path holds
 * {@link #down} get 503, as when that part of the back end is down; the rest go on to the server.
 */
final class Outage {

    volatile String down;
    private final StubServer server;
    private final HttpServer proxy;

    Outage(StubServer server, String down) throws IOException {
        this.down = down;
        this.server = server;
        Proxy toServer = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(InetAddress.getLoopbackAddress(), server.port()));
        proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", ex -> {
            int status = 503;
            byte[] body = new byte[0];
            String failing = this.down;
            if (failing == null || !ex.getRequestURI().getPath().contains(failing)) {
                HttpURLConnection c = (HttpURLConnection) ex.getRequestURI().toURL().openConnection(toServer);
                c.setRequestMethod(ex.getRequestMethod());
                byte[] sent = ex.getRequestBody().readAllBytes();
                if (sent.length > 0) {
                    c.setDoOutput(true);
                    c.getOutputStream().write(sent);
                }
                status = c.getResponseCode();
                InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                body = in == null ? body : in.readAllBytes();
            }
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        proxy.start();
        System.setProperty("http.proxyPort", String.valueOf(proxy.getAddress().getPort()));
    }

    /** The server is reached directly again. */
    void stop() {
        proxy.stop(0);
        server.useAsHttpProxy();
    }
}
