/*
 * Reads whole-display metrics from the system resources: width in pixels, and dp rounded to
 * pixels, e.g. 10dp at density 1.5 gives 15.
 */
package com.sollavex.lib.base.common.android.utils

import android.content.res.Resources

object DisplayUtils {
    @JvmStatic
    fun getScreenWidth(): Int {
        return Resources.getSystem().displayMetrics.widthPixels
    }

    @JvmStatic
    fun dp2px(dp: Float): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}
