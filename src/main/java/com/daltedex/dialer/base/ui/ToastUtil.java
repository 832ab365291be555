/*
 * Every method ends in Toast.show(). The String and resource-id variants funnel into
 * showMessage(context, message, duration), while the centred and custom-view variants build their
 * own Toast. Each call creates a new Toast, and none is cancelled or reused.
 */
package com.daltedex.dialer.base.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Short text toasts, centred ones and toasts with a custom view.
 */
public class ToastUtil {

    public static void showMessage(Context context, String message) {
        showMessage(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * context.getString throws Resources.NotFoundException for an unknown id, before any toast is
     * made.
     */
    public static void showMessage(Context context, int resId) {
        showMessage(context, context.getString(resId));
    }

    public static void showMessage(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showMessageInCenter(Context context, String message) {
        showMessageInCenter(context, message, Toast.LENGTH_SHORT);
    }

    public static void showMessageInCenter(Context context, String message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen rather
        // than at its default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showToast(Context context, String message) {
        showMessage(context, message);
    }

    public static void showCustomToast(Context context, View view, int duration) {
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setDuration(duration);
        toast.show();
    }
}
