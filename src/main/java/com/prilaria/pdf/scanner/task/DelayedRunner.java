/*
 * Posts Runnables to a Handler bound to the main looper. The Handler is created on first need, so
 * post works without a prior call to start.
 */
package com.prilaria.pdf.scanner.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work later on the main thread.
 */
public class DelayedRunner {
    private static Handler handler;

    public static synchronized void start() {
        // Rebuilds the handler if it is missing or bound to a looper other than the main one.
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    public static void post(Runnable runnable) {
        postDelayed(runnable, 0);
    }

    public static void postDelayed(Runnable runnable, long delay) {
        // Calling start every time means the handler exists before it is used. A delay of 0 runs
        // the Runnable on the next pass of the main loop.
        start();
        handler.postDelayed(runnable, delay);
    }
}
