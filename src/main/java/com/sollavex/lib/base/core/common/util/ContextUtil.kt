/*
 * Tells whether an activity can still be used, answering false for null and for one finishing or
 * already destroyed.
 */
package com.sollavex.lib.base.core.common.util

import android.app.Activity

object ContextUtil {
    /**
     * True for an activity that is neither finishing nor destroyed.
     */
    @JvmStatic
    fun isValid(activity: Activity?): Boolean {
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }
}
