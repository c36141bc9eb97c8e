package com.norvevio.rik4u.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Network checks shared by the screens and receivers.
 */
public class Utilities {

    private final Context context;

    public Utilities(Context context) {
        this.context = context;
    }

    public static boolean isInternetOn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Like isInternetOn, but tells the user when there is no connection. Any Context will do,
     * the application context included.
     */
    public static boolean connectionValidation(Context context) {
        if (isInternetOn(context)) {
            return true;
        }
        Toast.makeText(context, "No internet connection!", Toast.LENGTH_SHORT).show();
        return false;
    }
}
