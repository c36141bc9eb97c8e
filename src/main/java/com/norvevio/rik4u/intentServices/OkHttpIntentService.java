/*
 * Runs a JSON POST or PUT on the service's worker thread through HttpClientHelper and hands the
 * response back to the caller's ResultReceiver. Callers use startActionPOST or startActionPUT,
 * which write the action, URL, payload and a caller-chosen process id onto an intent and start the
 * service. That intent must already carry a ResultReceiver under "rec". onHandleIntent dispatches
 * on the action and replies with code 1 for POST or 2 for PUT, echoing the process id and the
 * action so that one receiver can tell requests apart.
 */
package com.norvevio.rik4u.intentServices;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.norvevio.rik4u.utilities.HttpClientHelper;

public class OkHttpIntentService extends IntentService {

    public static final String PROCESS_ID = "com.norvevio.fies_cabs.extra.PROCESS";
    public static final String ACTION_POST = "com.norvevio.fies_cabs.action.POST";
    public static final String ACTION_PUT = "com.norvevio.fies_cabs.action.PUT";
    public static final String EXTRA_URL = "com.norvevio.fies_cabs.extra.URL";
    public static final String EXTRA_DATA = "com.norvevio.fies_cabs.extra.DATA";

    /**
     * The given intent is modified in place and started as it is, so it must already be addressed
     * to this service and hold the receiver under "rec".
     */
    public static void startActionPOST(Context context, Intent intent, String url, String data, int process) {
        intent.setAction(OkHttpIntentService.ACTION_POST);
        intent.putExtra(OkHttpIntentService.EXTRA_URL, url);
        intent.putExtra(OkHttpIntentService.EXTRA_DATA, data);
        intent.putExtra(OkHttpIntentService.PROCESS_ID, process);
        context.startService(intent);
    }

    public static void startActionPUT(Context context, Intent intent, String url, String data, int process) {
        intent.setAction(OkHttpIntentService.ACTION_PUT);
        intent.putExtra(OkHttpIntentService.EXTRA_URL, url);
        intent.putExtra(OkHttpIntentService.EXTRA_DATA, data);
        intent.putExtra(OkHttpIntentService.PROCESS_ID, process);
        context.startService(intent);
    }

    public OkHttpIntentService() {
        super("OkHttpIntentService");
        // Set in the constructor so that it applies from the first start: if the process dies
        // mid-request, the system delivers the same intent again.
        setIntentRedelivery(true);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.d("OkHttpIntentService", "onHandleIntent");
        if (intent != null) {
            final String action = intent.getAction();
            // An intent without a process id reads as 0.
            final int process = intent.getIntExtra(PROCESS_ID, 0);
            ResultReceiver rec = intent.getParcelableExtra("rec");
            // An intent with any other action gets no reply.
            if (ACTION_POST.equals(action)) {
                Log.d("OkHttpIntentService", "ACTION_POST");
                final String url = intent.getStringExtra(EXTRA_URL);
                final String data = intent.getStringExtra(EXTRA_DATA);
                String result = handleActionPOST(url, data);
                Bundle b = new Bundle();
                b.putString("result", result);
                b.putInt(OkHttpIntentService.PROCESS_ID, process);
                b.putString("action", ACTION_POST);
                // The result from HttpClientHelper is passed through unchanged, and code 1 marks a
                // POST reply.
                rec.send(1, b);
            } else if (ACTION_PUT.equals(action)) {
                Log.d("OkHttpIntentService", "ACTION_PUT");
                final String url = intent.getStringExtra(EXTRA_URL);
                final String data = intent.getStringExtra(EXTRA_DATA);
                String result = handleActionPUT(url, data);
                Bundle b = new Bundle();
                b.putString("result", result);
                b.putInt(OkHttpIntentService.PROCESS_ID, process);
                b.putString("action", ACTION_PUT);
                Log.d("OkHttpIntentService", "ACTION_PUT End");
                // Code 2 marks a PUT reply, with the same bundle layout as POST.
                rec.send(2, b);
            }
        }
    }

    private String handleActionPOST(String url, String data) {
        return HttpClientHelper.POST(url, data);
    }
    private String handleActionPUT(String url, String data) {
        return HttpClientHelper.PUT(url, data);
    }
}
