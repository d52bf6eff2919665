/*
 * Forwards log calls to android.util.Log. The long-named methods (debug, info, warn, error, log)
 * call the short ones.
 */
package com.prilaria.pdf.scanner.util;

import android.util.Log;

/**
 * The app's log: a thin wrapper over android.util.Log.
 */
public class Logger {

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null", so a null message never
        // reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    public static void e(String tag, Throwable tr) {
        // The throwable's toString becomes the message, and its stack trace is logged as well.
        Log.e(tag, String.valueOf(tr), tr);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        e(tag, msg, tr);
    }

    public static void error(String tag, Throwable tr) {
        e(tag, tr);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }
}
