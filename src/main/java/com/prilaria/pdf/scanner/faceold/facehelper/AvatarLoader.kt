/*
 * Puts an image into an ImageView either straight from a file path or from a bitmap with rounded
 * corners. Both methods return quietly on null input.
 */
package com.prilaria.pdf.scanner.faceold.facehelper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory
import android.widget.ImageView

object AvatarLoader {
    /**
     * Shows the image file at path; a null path or an unreadable file leaves the view empty.
     */
    @JvmStatic
    fun load(context: Context, imageView: ImageView, path: String?) {
        if (path == null) return
        // Decodes at full resolution on the calling thread.
        imageView.setImageBitmap(BitmapFactory.decodeFile(path))
    }

    /** Shows the bitmap with corners rounded by radius pixels. */
    @JvmStatic
    fun loadAvatar(context: Context, imageView: ImageView?, bitmap: Bitmap?, radius: Int) {
        if (imageView == null || bitmap == null) return
        val drawable = RoundedBitmapDrawableFactory.create(context.resources, bitmap)
        // radius is in pixels; 0 gives square corners.
        drawable.cornerRadius = radius.toFloat()
        imageView.setImageDrawable(drawable)
    }
}
