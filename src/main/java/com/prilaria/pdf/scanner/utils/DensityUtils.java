/*
 * Converts dp and sp sizes to whole pixels with the system display metrics, so only the screen
 * width needs a Context.
 */
package com.prilaria.pdf.scanner.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * Converts dp and sp to pixels on the current screen.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds positive sizes to the nearest pixel: 10dp at density
        // 2.625 is 26.25, plus 0.5 gives 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(float sp) {
        // scaledDensity follows the user's font size setting, so one sp can give more pixels than
        // one dp.
        return (int) (sp * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
