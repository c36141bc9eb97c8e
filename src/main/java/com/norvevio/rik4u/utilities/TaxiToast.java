/*
 * Shows a custom-styled toast. It inflates toast_view, puts the message into its txtMessage view,
 * and places the toast at the bottom of the screen, offset by toast_vertical_margin. The context
 * is cast to Activity for both the inflater and the resources, so a non-Activity context fails
 * with a ClassCastException.
 */
package com.norvevio.rik4u.utilities;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvevio.rik4u.R;

public class TaxiToast {
    /**
     * These equal the values of Toast.LENGTH_SHORT and LENGTH_LONG, so setDuration accepts them
     * directly.
     */
    public static final int SHORT = 0;
    public static final int LONG  = 1;

    public static void showThis(Context ctx, String message, int duration) {
        Toast toastWithMessage = new Toast(ctx);

        LayoutInflater inflater = ((Activity) ctx).getLayoutInflater();
        // A null parent means the toast view is inflated without a parent ViewGroup.
        View toastMessageLayout = inflater.inflate(R.layout.toast_view, null);
        TextView txtMessage = toastMessageLayout.findViewById(R.id.txtMessage);
        txtMessage.setText(message);
        toastWithMessage.setView(toastMessageLayout);
        toastWithMessage.setDuration(duration);

        // Set toast position and margin
        int verticalMarginInPixels = ((Activity) ctx).getResources().getDimensionPixelSize(R.dimen.toast_vertical_margin);
        int xOffsetInPixels = 0;
        // With BOTTOM gravity, the y offset raises the toast that many pixels above the bottom
        // edge.
        toastWithMessage.setGravity(Gravity.BOTTOM, xOffsetInPixels, verticalMarginInPixels);

        toastWithMessage.show();
    }

}
