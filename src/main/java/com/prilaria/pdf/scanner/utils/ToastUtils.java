/*
 * Shows string-resource toasts from a ToastConfig; the two short forms build a default config,
 * long or short, at the bottom.
 */
package com.prilaria.pdf.scanner.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows the app's toasts.
 */
public class ToastUtils {

    public static void show(Context context, int resId) {
        show(context, resId, new ToastConfig.ToastConfigBuilder().build());
    }

    public static void showShort(Context context, int resId) {
        show(context, resId, new ToastConfig.ToastConfigBuilder().setDuration(Toast.LENGTH_SHORT).build());
    }

    public static void show(Context context, int resId, ToastConfig config) {
        // A null context shows nothing and reports nothing.
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context, resId, config.getDuration());
        // Gravity is set only when it is not BOTTOM, so a bottom toast keeps the platform's own
        // position and offset.
        if (config.getGravity() != Gravity.BOTTOM) {
            toast.setGravity(config.getGravity(), 0, 0);
        }
        toast.show();
    }
}
