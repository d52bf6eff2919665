/*
 * Static wrappers that hand tag and message unchanged to the platform Log at verbose, debug and
 * warning levels.
 */
package com.sollavex.lib.base.core.common.util

import android.util.Log

object LogUtil {
    @JvmStatic
    fun v(tag: String, msg: String) {
        Log.v(tag, msg)
    }

    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    @JvmStatic
    fun w(tag: String, msg: String) {
        Log.w(tag, msg)
    }
}
