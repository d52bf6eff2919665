/*
 * Turns raw bytes into Base64 text through Android's Base64 class.
 */
package com.prilaria.pdf.scanner.OCR;

import android.util.Base64;

public class Base64Util {
    /** Base64 of the bytes on one line, as a form field carries it. */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
