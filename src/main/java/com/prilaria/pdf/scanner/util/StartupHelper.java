package com.prilaria.pdf.scanner.util;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.prilaria.pdf.scanner.analytics.Analytics;
import com.prilaria.pdf.scanner.analytics.AnalyticsEvent;
import com.prilaria.pdf.scanner.prefs.PrefsManager;

/**
 * Start-up bookkeeping: the application counts its launches when it starts, and the home screen
 * reports how long the start took once it is up.
 */
public class StartupHelper {
    private static final String TAG = "StartupHelper";
    private static long startTime;

    public StartupHelper(Context context) {
        startTime = SystemClock.elapsedRealtime();
        int count = PrefsManager.getInstance().getInt("launch_count", 0) + 1;
        PrefsManager.getInstance().putInt("launch_count", count);
        Logger.info(TAG, "launch " + count + " of " + context.getPackageName());
    }

    public static void check(Activity activity) {
        if (activity.isFinishing() || startTime == 0) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - startTime;
        startTime = 0;
        Logger.info(TAG, activity.getClass().getSimpleName() + " ready after " + duration + " ms");
        Analytics.getInstance().logEvent("app_start",
                new AnalyticsEvent("launch_count", PrefsManager.getInstance().getInt("launch_count", 0)));
    }
}
