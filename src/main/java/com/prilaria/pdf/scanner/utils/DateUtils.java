/*
 * Turns epoch milliseconds into year-month-day text in the default time zone with US digits; each
 * call builds its own formatter, so threads never share one.
 */
package com.prilaria.pdf.scanner.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the lists show them.
 */
public class DateUtils {

    /** The day of the time, e.g. 2026-12-15: the same text for every time of one day. */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }
}
