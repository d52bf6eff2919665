/*
 * Gives the app's storage folders and the file steps several screens share: choosing a page's
 * image, writing a bitmap as JPEG, deleting paths and checking names. The folders are created on
 * first use, page images under the app's private files folder and temp files under its cache
 * folder, which the system may clear. The class keeps no state; the folders come from the
 * application instance.
 */
package com.prilaria.pdf.scanner.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Where the app keeps its files, and the few file operations the screens share.
 */
public class FileUtils {

    private static final String TAG = "FileUtils";

    /** Characters no file name may hold. */
    private static final String ILLEGAL_CHARS = "\\/:*?\"<>|";

    /** The folder of the page images, in the app's files. */
    public static File getPictureDir() {
        return mkdirs(new File(LeApplication.getInstance().getFilesDir(), "pictures"));
    }

    /** The folder of files that are only kept until the next step takes them. */
    public static File getTempDir() {
        return mkdirs(new File(LeApplication.getInstance().getCacheDir(), "temp"));
    }

    /**
     * Returns the folder whether or not mkdirs succeeded, so callers always get the same path.
     */
    private static File mkdirs(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The image a page shows: its cropped picture when it has one, else the original. */
    public static String getDocFilePath(Doc doc) {
        // isEmpty treats null and an empty string alike, so either falls back to the original
        // picture path.
        return TextUtils.isEmpty(doc.croppedPath) ? doc.path : doc.croppedPath;
    }

    public static boolean saveBitmap(File file, Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; the result is compress's own success flag, and
            // try-with-resources closes the stream either way.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.e(TAG, "save bitmap failed", e);
            return false;
        }
    }

    /**
     * A null list, empty entries and files already gone are skipped; a file that cannot be deleted
     * is only logged and the rest are still tried.
     */
    public static void deleteFiles(List<String> paths) {
        if (paths == null) {
            return;
        }
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                File f = new File(path);
                if (f.exists() && !f.delete()) {
                    Logger.w(TAG, "cannot delete " + path);
                }
            }
        }
    }

    /** A name is valid when it is not blank, not only dots, at most 255 characters, with none of \ / : * ? " < > |. */
    public static boolean isValidFileName(String name) {
        // ".." is only dots and a 256-character name is too long, so both fail here before the
        // character scan.
        if (name == null || name.trim().isEmpty() || name.length() > 255 || name.matches("\\.+")) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // Characters below 32 are control characters such as tab or newline; "scan:1" fails on
            // the colon.
            if (c < 32 || ILLEGAL_CHARS.indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }
}
