/*
 * Writes app events as debug log lines with the tag Analytics, through one shared instance.
 */
package com.prilaria.pdf.scanner.analytics;

import com.prilaria.pdf.scanner.util.Logger;

/**
 * The app's event log. No analytics service is named by the app, so events go to the log.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(String name) {
        Logger.d(TAG, name);
    }

    public void logEvent(String name, AnalyticsEvent event) {
        // The parameter is printed by AnalyticsEvent.toString, for example "share format=pdf".
        Logger.d(TAG, name + " " + event);
    }

    public void logAction(String action) {
        Logger.d(TAG, "action " + action);
    }
}
