package com.norvevio.rik4u.resultReceivers;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Travels in an Intent to a service and hands the service's reply to the listener, on the
 * handler's thread.
 */
public class AppResultReceiver extends ResultReceiver {

    private ResultReceiverListener mListener;

    public AppResultReceiver(Handler handler) {
        super(handler);
    }

    public void setListener(ResultReceiverListener listener) {
        mListener = listener;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        if (mListener != null) {
            mListener.onReceiveResult(resultCode, resultData);
        }
    }

    public interface ResultReceiverListener {
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
