/*
 * Fetches a route from the directions web service as XML, then turns it into map points and
 * drawing. request builds the query from two points and a travel mode, downloads and parses it on
 * a new thread, and hands the status text and the Document to the listener on the main thread. The
 * caller then passes that Document to getDirection for the LatLng points, and those points to
 * animateDirection to draw them. A failed request is only logged, and the listener is not called.
 */
package com.norvevio.rik4u.utilities;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Asks the directions service for a route between two points and draws it on a map.
 */
public class GoogleDirection {
    private static final String TAG = "GoogleDirection";
    private static final String URL_DIRECTIONS = "http://maps.googleapis.com/maps/api/directions/xml";
    /**
     * The zoom used when isCameraZoom is set; otherwise the map keeps its current zoom.
     * CAMERA_TILT, in degrees, applies only when isCameraTilt is set.
     */
    private static final float CAMERA_ZOOM = 16;
    private static final float CAMERA_TILT = 45;

    private Context mContext;
    private OnDirectionResponseListener mDirectionListener;

    public GoogleDirection(Context context) {
        mContext = context;
    }

    public interface OnDirectionResponseListener {
        void onResponse(String status, Document doc, GoogleDirection gd);
    }

    public void setOnDirectionResponseListener(OnDirectionResponseListener listener) {
        mDirectionListener = listener;
    }

    /**
     * Requests the route on a background thread; the parsed answer reaches the listener on the
     * main thread.
     */
    public void request(LatLng start, LatLng end, String mode) {
        final String url = URL_DIRECTIONS + "?origin=" + start.latitude + "," + start.longitude
                + "&destination=" + end.latitude + "," + end.longitude
                + "&sensor=false&units=metric&mode=" + mode;
        // Bound to the main looper, so the listener runs on the main thread whichever thread
        // called request.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    final Document doc;
                    try {
                        InputStream in = connection.getInputStream();
                        doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                    } finally {
                        // Runs after the parse has read the stream, so the connection is closed
                        // whether parsing succeeds or throws.
                        connection.disconnect();
                    }
                    // With no status element, item(0) is null and this line throws. The catch
                    // below logs it, and the listener is not called.
                    final String status = doc.getElementsByTagName("status").item(0).getTextContent();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mDirectionListener != null)
                                mDirectionListener.onResponse(status, doc, GoogleDirection.this);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "Direction request failed: " + e);
                }
            }
        }).start();
    }

    /**
     * The points of the route: each step's encoded polyline, decoded in order.
     */
    public ArrayList<LatLng> getDirection(Document doc) {
        ArrayList<LatLng> points = new ArrayList<>();
        // getElementsByTagName searches the whole tree, so the steps of every leg and route in the
        // reply are joined in document order. A step with no polyline or points element throws.
        NodeList steps = doc.getElementsByTagName("step");
        for (int i = 0; i < steps.getLength(); i++) {
            Element step = (Element) steps.item(i);
            Element polyline = (Element) step.getElementsByTagName("polyline").item(0);
            String encoded = polyline.getElementsByTagName("points").item(0).getTextContent();
            points.addAll(decodePoly(encoded));
        }
        return points;
    }

    /**
     * Draws the route without animation: the line when drawLine is set, the marker at the route's
     * start when drawMarker is set, and the locked camera on the start with the tilt and zoom
     * asked for.
     */
    public void animateDirection(GoogleMap gm, ArrayList<LatLng> direction, int speed,
                                 boolean cameraLock, boolean isCameraTilt, boolean isCameraZoom,
                                 boolean drawMarker, MarkerOptions mo, boolean flatMarker,
                                 boolean drawLine, PolylineOptions po) {
        // The line is added even for an empty list. The guard below then stops only the marker and
        // the camera, which need a first point.
        if (drawLine) {
            for (LatLng point : direction) {
                po.add(point);
            }
            gm.addPolyline(po);
        }
        if (direction.isEmpty()) return;
        if (drawMarker) {
            gm.addMarker(mo.position(direction.get(0)).flat(flatMarker));
        }
        if (cameraLock) {
            CameraPosition.Builder camera = new CameraPosition.Builder().target(direction.get(0));
            // A zoom is always set on the builder: the fixed zoom-in when asked for, otherwise the
            // map's present zoom.
            camera.zoom(isCameraZoom ? CAMERA_ZOOM : gm.getCameraPosition().zoom);
            if (isCameraTilt) camera.tilt(CAMERA_TILT);
            gm.animateCamera(CameraUpdateFactory.newCameraPosition(camera.build()));
        }
    }

    /**
     * Decodes the encoded polyline format. Each value is a run of characters; each character minus
     * 63 gives five data bits, lowest group first, and 0x20 marks that more characters follow.
     * Values are deltas from the previous point in units of 1e-5 degrees, so lat and lng build up
     * across points.
     */
    private ArrayList<LatLng> decodePoly(String encoded) {
        ArrayList<LatLng> poly = new ArrayList<>();
        int index = 0, len = encoded.length();
        int lat = 0, lng = 0;
        while (index < len) {
            int b, shift = 0, result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            // The low bit is the sign, and the rest is the magnitude, complemented when negative.
            // For example, result 4 gives +2, and result 3 gives ~1, which is -2.
            lat += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            shift = 0;
            result = 0;
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            lng += ((result & 1) != 0 ? ~(result >> 1) : (result >> 1));
            // For example, an accumulated lat of 3850000 becomes 38.5 degrees.
            poly.add(new LatLng(lat / 1E5, lng / 1E5));
        }
        return poly;
    }
}
