/*
 * Reads a whole local file into memory; a missing file throws.
 */
package com.prilaria.pdf.scanner.faceold.facehelper

import java.io.File

object UrlMethodUtil {
    /** The bytes of a local file. */
    @JvmStatic
    fun local2byte(path: String): ByteArray {
        return File(path).readBytes()
    }
}
