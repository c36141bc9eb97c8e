/*
 * Background worker that serialises a RideLocations object to JSON with Gson, posts it to the URL
 * in the intent and reports progress to the caller's ResultReceiver. onHandleIntent sends
 * STATUS_RUNNING first, then either STATUS_FINISHED with the body under "result" or STATUS_ERROR
 * with the exception text under EXTRA_TEXT. POST and PUT each build a fresh OkHttpClient per call
 * and send the body as UTF-8 JSON. They differ in how they report failures and empty bodies.
 */
package com.norvevio.rik4u.intentServices;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;

import com.norvevio.rik4u.model.request.RideLocations;
import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadService extends IntentService {

	private static final String TAG = "DownloadService";

	/**
	 * These are sent as ResultReceiver result codes, so the receiving side switches on them.
	 */
	public static final int STATUS_RUNNING = 0;
	public static final int STATUS_FINISHED = 1;
	public static final int STATUS_ERROR = 2;

	public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public DownloadService() {
		super(DownloadService.class.getName());
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(TAG, "Service Started!");
		setIntentRedelivery(true);

		// The caller must supply a ResultReceiver under "receiver" whenever "url" is non-empty,
		// because it is used without a null check.
		final ResultReceiver receiver = intent.getParcelableExtra("receiver");
		String url = intent.getStringExtra("url");
		RideLocations rideLocations = intent.getParcelableExtra(".model.RideLocation");
		Gson gson = new Gson();

		Bundle bundle = new Bundle();

		// A missing or empty URL sends nothing to the receiver, and the intent ends silently.
		if (!TextUtils.isEmpty(url)) {
			/* Update UI: Download Service is Running */
			receiver.send(STATUS_RUNNING, Bundle.EMPTY);

			try {
				String posts = POST(url, gson.toJson(rideLocations));

				/* Sending result back to activity */
				if (null != posts) {
					bundle.putStringArray("result", new String[]{ posts });
					receiver.send(STATUS_FINISHED, bundle);
				}
			} catch (Exception e) {
				/* Sending error message back to activity */
				bundle.putString(Intent.EXTRA_TEXT, e.toString());
				receiver.send(STATUS_ERROR, bundle);
			}
		}
		// IntentService stops by itself once no intent is left
		Log.d(TAG, "Service Stopping!");
	}

	/**
	 * Returns the response body, or null when the body is empty. A non-2xx status throws
	 * DownloadException; a failed call throws its IOException.
	 */
	public String POST(String url, String json) throws IOException, DownloadException {
		OkHttpClient client = new OkHttpClient();

		try {
			RequestBody body = RequestBody.create(JSON, json);
			Request request = new Request.Builder()
					.url(url)
					.post(body)
					.build();

			Response response;

			response = client.newCall(request).execute();

			if (!response.isSuccessful()) {
				// The body is closed before throwing so the connection is released even though the
				// response is discarded.
				response.body().close();
				throw new DownloadException("Failed to fetch data!!");
			}

			// string() reads the whole body into memory and closes it.
			String responseBody = response.body().string();
			Log.d("POSTResponse", "Response : " + responseBody);
			if(responseBody.length() > 0) {
				return responseBody;
			}
		} catch (IOException e) {
			Log.wtf("POSTError", "Exception occured " + e.getMessage());
			throw e;
		}
		return null;
	}

	public String PUT(String url, String json) throws IOException, DownloadException {
		Log.d("Put", url);
		OkHttpClient client = new OkHttpClient();
		String put = null;
		try {
			RequestBody body = RequestBody.create(JSON, json);
			Request request = new Request.Builder()
					.url(url)
					.put(body)
					.build();

			Response response;

			response = client.newCall(request).execute();

			// A non-2xx status reaches the caller as DownloadException, since only IOException is
			// caught below.
			if (!response.isSuccessful()) throw new DownloadException("Failed to fetch data!!");

			String responseBody = response.body().string();
			Log.d("PUTResponse", "Response : " + responseBody);
			if(responseBody.length() > 0) {
				Log.d("Firing", "if Block");
				put = responseBody;
			} else {
				Log.d("Firing", "Else Block");
				// A 2xx response with an empty body yields "Success", which keeps it distinct from
				// the null returned after an IOException.
				put = "Success";
			}
		} catch (IOException e) {
			Log.wtf("PUTError", "Exception occured " + e.getMessage());
		}
		return put;
	}

	/**
	 * Collects the "title" of each entry in the "posts" array, for example
	 * {"posts":[{"title":"a"},{}]} gives ["a", ""] because optString falls back to an empty
	 * string. JSON that cannot be parsed is logged and yields null.
	 */
	private String[] parseResult(String result) {
		String[] blogTitles = null;
		try {
            JSONObject response = new JSONObject(result);
            JSONArray posts = response.optJSONArray("posts");
            blogTitles = new String[posts.length()];
            for (int i = 0; i < posts.length(); i++) {
                JSONObject post = posts.optJSONObject(i);
                String title = post.optString("title");
                blogTitles[i] = title;
            }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return blogTitles;
	}

	/**
	 * Signals a non-2xx response. As a non-static inner class, each instance is bound to a
	 * DownloadService instance.
	 */
	public class DownloadException extends Exception {

		/**
		 * Create a new instance with the given message.
		 *
		 * @param message the exception message.
		 */
		public DownloadException(String message) {
			super(message);
		}

		/**
		 * Create a new instance with the given exception and message.
		 *
		 * @param detailMessage the exception message.
		 * @param throwable     the cause.
		 */
		public DownloadException(String detailMessage, Throwable throwable) {
			super(detailMessage, throwable);
		}
	}
}
