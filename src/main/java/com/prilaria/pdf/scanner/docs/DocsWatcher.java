/*
 * Sends image files to another app through the system share chooser and tells the listener whether
 * the chooser could be started. Each path becomes a content URI from the app's FileProvider, and
 * the URIs go into one multi-item send intent wrapped in a chooser. Only a successful start sets
 * the is_shared preference.
 */
package com.prilaria.pdf.scanner.docs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.prilaria.pdf.scanner.pdf.PdfSettings;
import com.prilaria.pdf.scanner.prefs.PrefsManager;
import com.prilaria.pdf.scanner.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares page images with other apps and reports whether the user was sent away to one.
 */
public class DocsWatcher {

    private final Context context;
    private final Listener listener;

    public DocsWatcher(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Opens the share chooser, titled with the document name, on the files' content URIs, and
     * remembers that the user has shared.
     */
    public void shareFiles(List<String> files, String title) {
        ArrayList<Uri> uris = new ArrayList<>(files.size());
        for (String file : files) {
            // getUriForFile throws IllegalArgumentException for a file outside the provider's
            // configured paths, and that exception leaves this method.
            uris.add(FileProvider.getUriForFile(context, PdfSettings.FILE_PROVIDER, new File(file)));
        }
        // The read-grant flag lets the receiving app open the content URIs.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE)
                .setType("image/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NEW_TASK is needed when context is not an Activity, for example the application context.
        Intent chooser = Intent.createChooser(intent, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Stays true unless no activity can handle the chooser; the listener hears false only
        // then.
        boolean sent = true;
        try {
            context.startActivity(chooser);
            PrefsManager.getInstance().putBoolean("is_shared", true);
        } catch (ActivityNotFoundException e) {
            Logger.e("DocsWatcher", "share failed", e);
            sent = false;
        }
        // The listener is optional; without one, a failure is only logged.
        if (listener != null) {
            listener.onStateChanged(sent);
        }
    }

    public interface Listener {

        /**
         * @param away true when another app took over, so what follows waits for the return
         */
        void onStateChanged(boolean away);
    }
}
