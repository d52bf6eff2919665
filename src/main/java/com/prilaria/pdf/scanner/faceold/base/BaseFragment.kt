/*
 * Turns fragment lifecycle events and pager visibility hints into one onVisibilityChanged
 * callback, and guards activity launches against a missing or invalid host. A resumed flag, set in
 * onResume and cleared in onStop, decides whether setUserVisibleHint reports at once or leaves the
 * report to onResume. All four start overrides and finishActivity go through getAttachedActivity,
 * which returns null unless ContextUtil.isValid accepts the host activity.
 */
package com.prilaria.pdf.scanner.faceold.base

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import com.sollavex.lib.base.core.common.util.ContextUtil
import com.sollavex.lib.base.core.common.util.LogUtil

abstract class BaseFragment : Fragment() {

    private val tag = javaClass.simpleName

    /**
     * True only between onResume and onStop; onPause does not clear it, so a paused but not yet
     * stopped fragment still reports hint changes.
     */
    private var resumed: Boolean = false

    override fun onResume() {
        super.onResume()
        resumed = true
        // Only a page the pager marks visible reports true here; a hidden page stays silent until
        // its hint changes.
        if (userVisibleHint) {
            onVisibilityChanged(true)
        }
    }

    override fun onStop() {
        super.onStop()
        resumed = false
        // Mirrors onResume, so only a page that reported visible reports going hidden.
        if (userVisibleHint) {
            onVisibilityChanged(false)
        }
        LogUtil.d(tag, "onStop--------")
    }

    /**
     * Pager hint changes are reported only between onResume and onStop; before that onResume
     * reports the hint itself.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!resumed) {
            return
        }
        onVisibilityChanged(isVisibleToUser)
        LogUtil.d(tag, "setUserVisibleHint--------$isVisibleToUser")
    }

    fun getAttachedActivity(): Activity? {
        return if (ContextUtil.isValid(activity)) {
            activity
        } else null
    }

    /**
     * With no valid host the launch is dropped with a warning instead of reaching super, and the
     * caller gets no signal that nothing started.
     */
    override fun startActivity(intent: Intent) {
        if (getAttachedActivity() == null) {
            LogUtil.w(tag, "startActivity: activity is null")
            return
        }

        super.startActivity(intent)
    }

    override fun startActivity(intent: Intent, options: Bundle?) {
        if (getAttachedActivity() == null) {
            LogUtil.w(tag, "startActivity: activity is null")
            return
        }

        super.startActivity(intent, options)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int) {
        if (getAttachedActivity() == null) {
            LogUtil.w(tag, "startActivityForResult: activity is null")
            return
        }

        super.startActivityForResult(intent, requestCode)
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        if (getAttachedActivity() == null) {
            LogUtil.w(tag, "startActivityForResult: activity is null")
            return
        }

        super.startActivityForResult(intent, requestCode, options)
    }

    /**
     * Default only logs, and it can repeat a value, for example true from onResume followed by
     * setUserVisibleHint(true) while resumed.
     */
    open fun onVisibilityChanged(visible: Boolean) {
        LogUtil.v(tag, "onVisibilityChanged: $visible")
    }

    fun finishActivity() {
        getAttachedActivity()?.finish()
    }
}
