/*
 * Empties the temp folder that FileUtils provides; a null listing, when the folder cannot be read,
 * deletes nothing, and an entry that cannot be deleted stays.
 */
package com.prilaria.pdf.scanner.utils;

import java.io.File;

/**
 * Leftovers of imports and edits.
 */
public class ImportUtils {

    /** Deletes the files that imports and edits left in the temp folder. */
    public static void reset() {
        File[] files = FileUtils.getTempDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
