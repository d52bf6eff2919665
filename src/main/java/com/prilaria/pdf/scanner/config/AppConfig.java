/*
 * Fixes the debug switch at build time. Crash reporting is on exactly when debug is off.
 */
package com.prilaria.pdf.scanner.config;

/**
 * Build switches.
 */
public class AppConfig {
    private static final boolean DEBUG = false;

    public static boolean isDebug() {
        return DEBUG;
    }

    public static boolean isCrashlyticsEnabled() {
        return !DEBUG;
    }
}
