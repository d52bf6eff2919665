/*
 * Static helpers that read the app's version code, open a URL in any app that handles it, and
 * convert screen measures. They also check whether a timestamp is more than a day old.
 */
package com.prilaria.pdf.scanner.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;

/**
 * App-wide helpers: version, links, screen size.
 */
public class AppUtils {
    private static final String TAG = "AppUtils";
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms. The L keeps the product in long arithmetic.
     */
    private static final long ONE_DAY = 24L * 60 * 60 * 1000;

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // 0 stands for "unknown" when the package lookup fails.
            return 0;
        }
    }

    /** Opens the url with whatever app shows it. */
    public static void openLink(Context context, String url) {
        // A non-Activity context asks for a new task, since Android only starts an activity from
        // such a context with that flag.
        openInBrowser(context, url, !(context instanceof Activity));
    }

    public static void openInBrowser(Context context, String url, boolean newTask) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The flag is added for any non-Activity context even if newTask is false, so callers
        // cannot get a start without it.
        if (newTask || !(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app for the URL, nothing opens; the failure is only logged.
            Logger.error(TAG, e);
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // The result is truncated, not rounded. For example, 10 dp at density 2.625 gives 26.25,
        // so 26 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /** True when the time (install time, ms) is more than 24 hours ago. */
    public static boolean isInstalledOverDay(long time) {
        // Example: a time 25 hours ago gives 90,000,000 > 86,400,000, so true; exactly 24 hours
        // gives false.
        return System.currentTimeMillis() - time > ONE_DAY;
    }
}
