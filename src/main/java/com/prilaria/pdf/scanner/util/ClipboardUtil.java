/*
 * Puts a list of lines on the system clipboard as one plain text clip.
 */
package com.prilaria.pdf.scanner.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.prilaria.pdf.scanner.LeApplication;

import java.util.List;

/**
 * Puts text on the clipboard.
 */
public class ClipboardUtil {

    /** Copies the lines, joined by newlines. */
    public static void copy(List<String> lines) {
        ClipboardManager manager = (ClipboardManager) LeApplication.getInstance()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // A null list or a missing clipboard service leaves the clipboard as it was.
        if (manager != null && lines != null) {
            // Example: ["a", "b"] becomes "a\nb", with no newline at the end. "ocr" is only the
            // clip's label.
            manager.setPrimaryClip(ClipData.newPlainText("ocr", TextUtils.join("\n", lines)));
        }
    }
}
