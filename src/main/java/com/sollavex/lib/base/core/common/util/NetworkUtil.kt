/*
 * Checks the active network through the application instance, so callers need no Context; a
 * missing ConnectivityManager or no active network both give false.
 */
package com.sollavex.lib.base.core.common.util

import android.content.Context
import android.net.ConnectivityManager
import com.prilaria.pdf.scanner.LeApplication

object NetworkUtil {
    /**
     * True when the application's active network is connected.
     */
    @JvmStatic
    fun isNetworkAvailable(): Boolean {
        val manager = LeApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val info = manager?.activeNetworkInfo
        return info != null && info.isConnected
    }
}
