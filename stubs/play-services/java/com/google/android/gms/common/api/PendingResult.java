/*
 * Stand-in for Google Play services' PendingResult. The real library needs the Play services app
 * on the device, which is not available here. As in the real one, the callback runs later on the
 * main thread, never inside setResultCallback.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
