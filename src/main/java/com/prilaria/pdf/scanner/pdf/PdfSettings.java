/*
 * Reads the chosen PDF page size and margin from the app's preferences, turns them into a PageSize
 * rectangle and a margin in points, and runs one PDF export at a time. The static runningTask and
 * running hold the export in progress. createPdf always calls cancel before it starts, so a second
 * call replaces the first, and the first one's callback then never fires. The export runs on the
 * io scheduler and its result reaches the task's callback on the main thread. openPdf hands a
 * finished file to a viewer through the FileProvider authority.
 */
package com.prilaria.pdf.scanner.pdf;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.lowagie.text.PageSize;
import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.prefs.PrefsManager;
import com.prilaria.pdf.scanner.util.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

/**
 * The PDF page size and margins chosen in the settings, and the one PDF export that may run at a
 * time.
 */
public class PdfSettings {

    private static final String TAG = "PdfSettings";

    /**
     * Passed to FileProvider.getUriForFile, which only accepts an authority that the app's
     * manifest declares for its provider.
     */
    public static final String FILE_PROVIDER = "com.easyscanner.picpdf.fileprovider";

    /** Page sizes offered, by their names in PageSize. */
    public static final String[] PAGE_SIZES = {"A3", "A4", "A5", "B5", "LETTER", "LEGAL"};
    /** Margins offered, and their widths in points (0, 5, 10 and 20 mm). */
    public static final String[] MARGINS = {"None", "Small", "Medium", "Large"};
    /**
     * Each value is millimetres times 72 / 25.4; for example 10 mm gives 10 × 2.8346 = 28.35
     * points. The order matches MARGINS, so one stored index picks both the name and the width.
     */
    private static final float[] MARGIN_POINTS = {0f, 14.17f, 28.35f, 56.69f};

    /**
     * Both keys store an array index, not a name, so reordering PAGE_SIZES or MARGINS changes what
     * a stored setting means.
     */
    private static final String KEY_PAGE_SIZE = "pdf_page_size";
    private static final String KEY_MARGIN = "pdf_margin";

    /**
     * Shared between createPdf and cancel: the task whose cancel flag is raised, and the
     * subscription whose disposal stops its result from being delivered.
     */
    private static PdfTask runningTask;
    private static Disposable running;

    public static class PageSettings {
        public final String size;

        PageSettings(String size) {
            this.size = size;
        }
    }

    public static class MarginSettings {
        public final String margin;
        public final float points;

        MarginSettings(String margin, float points) {
            this.margin = margin;
            this.points = points;
        }
    }

    public static PageSettings getPageSettings() {
        // With no stored value the default index 1 gives "A4".
        return new PageSettings(PAGE_SIZES[PrefsManager.getInstance().getInt(KEY_PAGE_SIZE, 1)]);
    }

    /**
     * The index refers to PAGE_SIZES; getPageSettings reads it back the next time it is called.
     */
    public static void setPageSize(int index) {
        PrefsManager.getInstance().putInt(KEY_PAGE_SIZE, index);
    }

    public static MarginSettings getMarginSettings() {
        // The default index 1 gives "Small", which is 14.17 points.
        int index = PrefsManager.getInstance().getInt(KEY_MARGIN, 1);
        return new MarginSettings(MARGINS[index], MARGIN_POINTS[index]);
    }

    public static void setMargin(int index) {
        PrefsManager.getInstance().putInt(KEY_MARGIN, index);
    }

    /**
     * Writes the PDF into the app's files, off the main thread, cancelling any export still
     * running, and tells the task's callback on the main thread.
     */
    public static void createPdf(final PdfTask task) {
        // Any export still running is stopped first, so that at most one export writes and reports
        // at a time.
        cancel();
        runningTask = task;
        final File dir = new File(LeApplication.getInstance().getFilesDir(), "pdf");
        // The size and margin are read once here, so a settings change during an export only
        // affects the next export.
        final PdfCreator creator = new PdfCreator(PageSize.getRectangle(getPageSettings().size),
                getMarginSettings().points);
        // The work inside create runs on the io thread because of subscribeOn. Nothing runs until
        // subscribe is called at the end of the chain.
        running = Observable.<File>create(emitter -> {
            // The result of mkdirs is not checked; if the folder is missing, the write fails and
            // takes the error path.
            dir.mkdirs();
            try {
                emitter.onNext(creator.create(task, new File(dir, task.fileName)));
            } catch (Exception e) {
                // After a cancel nobody listens, and tryOnError drops the error.
                emitter.tryOnError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> task.callback.onComplete(true, file.getAbsolutePath()), e -> {
                    // Any failure is logged, and the callback gets false with a null path instead
                    // of a file.
                    Logger.e(TAG, "create pdf failed", e);
                    task.callback.onComplete(false, null);
                });
    }

    /** Stops the running export; its callback is not called. */
    public static void cancel() {
        // The task's flag is raised before the subscription is disposed, so that work already
        // running can see the cancel. Disposing then keeps either callback from firing.
        if (runningTask != null) {
            runningTask.cancel();
            runningTask = null;
        }
        if (running != null) {
            running.dispose();
            running = null;
        }
    }

    /** Opens the PDF in a viewer app through the FileProvider. */
    public static void openPdf(Context context, String path) {
        // Turns the file path into a content URI, which a viewer in another app can open.
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, new File(path));
        // The read grant lets the viewer open the URI. NEW_TASK lets the start work from a
        // non-Activity context.
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no PDF viewer installed, nothing opens; the failure is only logged.
            Logger.e(TAG, "no pdf viewer", e);
        }
    }
}
