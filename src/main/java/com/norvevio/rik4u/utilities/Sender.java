/*
 * Holds the settings of one SMS and sends it with a single HTTP GET. submitMessage URL-encodes
 * every field as UTF-8 into the query of /sms/send on the given server and port, then returns the
 * reply body. The fields are final, so a different message needs a new Sender.
 */
package com.norvevio.rik4u.utilities;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Client of the SMS gateway's HTTP interface. Blocking: run it off the main thread.
 */
public class Sender {

    private final String server;
    private final int port;
    private final String user;
    private final String password;
    private final String message;
    private final String dlr;
    private final String type;
    private final String destination;
    private final String source;

    public Sender(String server, int port, String user, String password, String message,
                  String dlr, String type, String destination, String source) {
        this.server = server;
        this.port = port;
        this.user = user;
        this.password = password;
        this.message = message;
        this.dlr = dlr;
        this.type = type;
        this.destination = destination;
        this.source = source;
    }

    /**
     * Sends the message and returns the gateway's answer ("SENT id" or its error text), or null
     * when the gateway cannot be reached.
     */
    public String submitMessage() {
        HttpURLConnection connection = null;
        try {
            // Each value is form-encoded, so an &, = or space in the message stays inside its own
            // parameter. A space becomes +, which the query reads back as a space.
            URL url = new URL("http://" + server + ":" + port + "/sms/send"
                    + "?username=" + URLEncoder.encode(user, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")
                    + "&type=" + URLEncoder.encode(type, "UTF-8")
                    + "&dlr=" + URLEncoder.encode(dlr, "UTF-8")
                    + "&destination=" + URLEncoder.encode(destination, "UTF-8")
                    + "&source=" + URLEncoder.encode(source, "UTF-8")
                    + "&message=" + URLEncoder.encode(message, "UTF-8"));
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // This call sends the request and waits for the status line.
            int code = connection.getResponseCode();
            // From status 400 on, getInputStream would throw, so the error stream is read instead
            // and the gateway's error text still reaches the caller. getErrorStream can give null
            // when there is no body, and the method then returns null.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Decodes the whole body as UTF-8, whatever charset the gateway declares.
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.wtf("Sender", "Exception occured " + e.getMessage());
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
