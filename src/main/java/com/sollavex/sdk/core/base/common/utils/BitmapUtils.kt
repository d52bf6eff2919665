/*
 * Captures a view into a new ARGB_8888 bitmap and recycles bitmaps, skipping null and already
 * recycled ones.
 */
package com.sollavex.sdk.core.base.common.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

object BitmapUtils {
    /**
     * Draws the view as it is shown into a new bitmap of the view's size.
     */
    @JvmStatic
    fun captureView(view: View): Bitmap {
        // The view must be laid out: a width or height of 0 makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    @JvmStatic
    fun recycle(bitmap: Bitmap?) {
        if (bitmap != null && !bitmap.isRecycled) {
            bitmap.recycle()
        }
    }
}
