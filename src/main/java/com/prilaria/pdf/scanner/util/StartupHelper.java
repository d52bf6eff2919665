/*
 * Measures start-up time with one static timestamp. Constructing a StartupHelper sets the
 * timestamp, and the first check logs the elapsed time and then clears it.
 */
package com.prilaria.pdf.scanner.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

/**
 * Start-up timing: the application notes when it starts, and the home screen reports how long the
 * start took once it is up.
 */
public class StartupHelper {
    private static final String TAG = "StartupHelper";
    /**
     * 0 means "nothing to report": before any constructor call, and after the first check.
     */
    private static long startTime;

    public StartupHelper(Context context) {
        // Each construction resets the start time for the whole app, since the field is static.
        startTime = SystemClock.elapsedRealtime();
    }

    public static void check(Activity activity) {
        // Only the first check after a construction logs; later calls return here.
        if (startTime == 0) {
            return;
        }
        // elapsedRealtime keeps counting during deep sleep and is not changed by wall-clock
        // updates.
        long duration = SystemClock.elapsedRealtime() - startTime;
        startTime = 0;
        Logger.info(TAG, activity.getClass().getSimpleName() + " ready after " + duration + " ms");
    }
}
