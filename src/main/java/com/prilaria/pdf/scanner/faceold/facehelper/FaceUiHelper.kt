/*
 * Turns a laid-out view into a bitmap and passes an image file to another app through the
 * FileProvider with a temporary read grant.
 */
package com.prilaria.pdf.scanner.faceold.facehelper

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.content.FileProvider
import android.view.ViewGroup
import java.io.File

object FaceUiHelper {
    /** Draws the layout as shown onto a bitmap filled with the background colour. */
    @JvmStatic
    fun createShareBitmap(activity: Activity, layout: ViewGroup, color: Int): Bitmap {
        // Needs a measured layout: a zero width or height makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(layout.width, layout.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(color)
        layout.draw(canvas)
        return bitmap
    }

    /** Sends the image file through the app's FileProvider to the app the user picks. */
    @JvmStatic
    fun share(activity: Activity, path: String?) {
        if (path == null) return
        // The authority must match a declared FileProvider and the file must lie in its configured
        // paths, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", File(path))
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/png"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
