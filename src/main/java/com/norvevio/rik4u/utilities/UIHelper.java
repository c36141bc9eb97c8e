/*
 * Wraps three one-step screen actions: starting an activity by explicit intent, and setting the
 * text or the checked state of a view found by id. An id missing from the layout gives a null view
 * and a NullPointerException.
 */
package com.norvevio.rik4u.utilities;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Small view and navigation helpers for the screens.
 */
public class UIHelper {

    public static void activityTransition(Activity activity, Class<?> target) {
        activity.startActivity(new Intent(activity, target));
    }

    public static void displayText(Activity activity, int id, String text) {
        TextView textView = activity.findViewById(id);
        textView.setText(text);
    }

    public static void setCBChecked(Activity activity, int id, boolean checked) {
        CheckBox checkBox = activity.findViewById(id);
        checkBox.setChecked(checked);
    }
}
