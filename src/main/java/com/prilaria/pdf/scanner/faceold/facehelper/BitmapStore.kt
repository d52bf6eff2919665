/*
 * Keeps the face screens' bitmaps as PNG files under a face folder in internal storage. The crops
 * use fixed names, share images use names from callers, and getCropImage decodes the aged crop
 * back. Every path goes through dir, which creates the folder on demand, so callers never create
 * it themselves.
 */
package com.prilaria.pdf.scanner.faceold.facehelper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.prilaria.pdf.scanner.LeApplication
import java.io.File
import java.io.FileOutputStream

/**
 * Files of the face screens, kept as PNG in the app's files: the first and second crop, the aged
 * crop and the share images.
 */
object BitmapStore {
    private const val DIR = "face"
    /**
     * Fixed names mean each save replaces the previous image of that kind.
     */
    private const val FIRST_FACE = "first_face.png"
    private const val SECOND_FACE = "second_face.png"
    private const val CROP_IMAGE = "crop_image.png"

    @JvmStatic
    fun saveFirstFace(context: Context, bitmap: Bitmap) {
        save(bitmap, getFirstFacePath(context))
    }

    @JvmStatic
    fun getFirstFacePath(context: Context): String {
        return File(dir(context), FIRST_FACE).absolutePath
    }

    @JvmStatic
    fun saveSecondFace(context: Context, bitmap: Bitmap) {
        save(bitmap, File(dir(context), SECOND_FACE).absolutePath)
    }

    /** Stores the processed (aged) crop; getCropImage reads it back. */
    @JvmStatic
    fun saveCropImage(context: Context, bitmap: Bitmap) {
        save(bitmap, File(dir(context), CROP_IMAGE).absolutePath)
    }

    @JvmStatic
    fun getCropImage(context: Context): Bitmap? {
        // Returns null when nothing has been saved yet or the file cannot be decoded.
        return BitmapFactory.decodeFile(File(dir(context), CROP_IMAGE).absolutePath)
    }

    @JvmStatic
    fun getSharePath(name: String): String {
        // Uses the application instance, so callers need no Context; name becomes the file name
        // inside face.
        return File(dir(LeApplication.getInstance()), name).absolutePath
    }

    @JvmStatic
    fun saveBitmap(bitmap: Bitmap, name: String) {
        save(bitmap, getSharePath(name))
    }

    private fun dir(context: Context): File {
        val dir = File(context.filesDir, DIR)
        // The mkdirs result is ignored, so a folder that could not be made shows up later as a
        // FileNotFoundException in save.
        dir.mkdirs()
        return dir
    }

    private fun save(bitmap: Bitmap, path: String) {
        // use closes the stream even when compress throws; PNG is lossless, so the quality 100 has
        // no effect.
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
