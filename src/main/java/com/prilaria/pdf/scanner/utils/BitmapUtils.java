/*
 * Static bitmap helpers: Base64-encode a file's bytes, decode a file downscaled by a power of two,
 * and rotate a bitmap.
 */
package com.prilaria.pdf.scanner.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers: decode, rotate, and Base64 of an image file.
 */
public class BitmapUtils {

    /** The file's bytes as Base64 without line breaks; "" when it can't be read. */
    public static String toBase64(String path) {
        File file = new File(path);
        // The buffer is sized from the file length. A missing file gives length 0, and the open
        // below then fails, so the method returns "".
        byte[] data = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int off = 0;
            // read may return fewer bytes than asked, so the loop continues from off until the
            // buffer is full or the stream ends.
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
        } catch (IOException e) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String encodeToBase64(String path) {
        // Same as toBase64.
        return toBase64(path);
    }

    /** Decodes the file, halving its size until the longer side is at most maxSize. */
    public static Bitmap decodeFile(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The first pass only reads the size; without decoding the pixels it returns no bitmap.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Example: 4000×3000 with maxSize 1000 tries 4000 (too big) and 2000 (too big), then stops
        // at 1000, so sample is 4. If the size can't be read, both sides are -1 and the loop ends
        // at once with sample 1.
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // A null bitmap, or any multiple of 360 degrees (including 0, -360 or 720), returns the
        // same bitmap, not a copy.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Builds a new rotated bitmap with filtering. For 90 or 270 degrees the width and height
        // are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
