package com.norvevio.rik4u.utilities;

import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.IOException;

/**
 * Blocking OkHttp calls; run them off the main thread. Each returns the response body, or null
 * when the call fails or the server answers with an error status.
 */
public class HttpClientHelper {

    private static final String TAG = "HttpClientHelper";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType JPEG = MediaType.parse("image/jpeg");

    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Returns the body, or null when it is empty.
     */
    public static String POST(String url, String json) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JSON, json))
                .build();
        String body = execute(request);
        return body != null && body.length() > 0 ? body : null;
    }

    /**
     * Returns the body, or "Success" when it is empty.
     */
    public static String PUT(String url, String json) {
        Request request = new Request.Builder()
                .url(url)
                .put(RequestBody.create(JSON, json))
                .build();
        String body = execute(request);
        return body != null && body.length() == 0 ? "Success" : body;
    }

    /**
     * Posts the file as a JPEG and returns the body.
     */
    public static String UPLOAD(String url, File file) {
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(JPEG, file))
                .build();
        return execute(request);
    }

    private static String execute(Request request) {
        try {
            Response response = client.newCall(request).execute();
            String body = response.body().string();
            Log.d(TAG, request.method() + " " + request.urlString() + " : " + response.code() + " " + body);
            return response.isSuccessful() ? body : null;
        } catch (IOException e) {
            Log.wtf(TAG, "Exception occured " + e.getMessage());
            return null;
        }
    }
}
