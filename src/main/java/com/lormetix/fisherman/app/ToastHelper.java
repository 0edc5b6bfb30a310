/*
 * Shows a toast with a custom layout at the bottom centre. It cancels the previous toast first, so
 * at most one toast from here is visible.
 */
package com.lormetix.fisherman.app;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
    /**
     * Shared by all calls and holds the toast shown last.
     */
    private static Toast currentToast;

    public static void showToast(Context context, String message, int duration) {
        // Hide previous toast
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
        }
        // Create custom view
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent view; the layout must contain R.id.textToast.
        View layout = inflater.inflate(R.layout.toast, null);
        currentToast = new Toast(context);
        currentToast.setView(layout);
        currentToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Set the toast text
        TextView textToast = layout.findViewById(R.id.textToast);
        textToast.setText(message);
        // Show the toast
        currentToast.show();
    }
}
