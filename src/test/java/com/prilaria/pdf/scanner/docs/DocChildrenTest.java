/*
 * Exercises DocChildrenActivity over a document of three coloured pages added with
 * DocsTestSupport. The start helper opens the screen on the first page's row and waits until the
 * list has bound one view per page. Tests then click title-bar buttons, list items and dialogs,
 * and check the stored rows, the files and the started intents. The document's rows are picked by
 * their shared createTime and ordered by SortIndex, then Id. The PDF tests swap RxJava's io
 * scheduler through RxJavaPlugins and reset it in finally, so later tests get the usual scheduler
 * back.
 */
package com.prilaria.pdf.scanner.docs;

import static com.prilaria.pdf.scanner.docs.DocsTestSupport.addDoc;
import static com.prilaria.pdf.scanner.docs.DocsTestSupport.click;
import static com.prilaria.pdf.scanner.docs.DocsTestSupport.dao;
import static com.prilaria.pdf.scanner.docs.DocsTestSupport.texts;
import static com.prilaria.pdf.scanner.docs.DocsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.easyscanner.picpdf.R;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfReader;
import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.camera.CameraActivity;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.db.DocDao;
import com.prilaria.pdf.scanner.pdf.PdfSettings;
import com.prilaria.pdf.scanner.pdf.PdfTask;
import com.prilaria.pdf.scanner.prefs.PrefsManager;
import com.prilaria.pdf.scanner.ui.AlbumSelectActivity;
import com.prilaria.pdf.scanner.ui.PreviewActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** One document's pages: order, selection, delete, drag, rename, PDF, share, add pages, rating. */
@RunWith(RobolectricTestRunner.class)
public class DocChildrenTest {

    /**
     * This is the createTime shared by every page of the test document, and storedPaths filters on
     * it.
     */
    private final long created = System.currentTimeMillis();
    private List<Doc> pages;
    private ActivityController<DocChildrenActivity> controller;
    private DocChildrenActivity activity;
    private RecyclerView list;

    @Before
    public void addPages() throws Exception {
        // FileProvider keeps the roots of the first data folder it saw; each test has its own.
        java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        // Three pages coloured red, green and blue, which the list shows as 01, 02 and 03.
        pages = addDoc("my doc", created, Color.RED, Color.GREEN, Color.BLUE);
    }

    private void start(boolean showRating) {
        // The first page's row stands for the whole document, and show_rating decides whether the
        // rating prompt may appear.
        Intent intent = new Intent().putExtra("doc", pages.get(0)).putExtra("show_rating", showRating);
        controller = Robolectric.buildActivity(DocChildrenActivity.class, intent).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.documents_data);
        waitForPages(pages.size());
    }

    /**
     * Waits for both the adapter count and the bound child views, because the tests click through
     * getChildAt.
     */
    private void waitForPages(int n) {
        waitFor(n + " pages", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == n
                && list.getChildCount() == n);
    }

    /**
     * The title bar's third child holds the action buttons: index 0 enters selection mode, 1
     * exports the PDF and 2 shares.
     */
    private View titleButton(int index) {
        return ((ViewGroup) activity.getTitleBar().getChildAt(2)).getChildAt(index);
    }

    private List<String> storedPaths() {
        List<String> paths = new ArrayList<>();
        // Ordering by Id after SortIndex keeps pages with an equal sort index in insertion order.
        for (Doc d : dao().queryBuilder().where(DocDao.Properties.CreateTime.eq(created))
                .orderAsc(DocDao.Properties.SortIndex, DocDao.Properties.Id).list()) {
            paths.add(d.path);
        }
        return paths;
    }

    @Test
    public void showsPagesInOrderAndOpensThePreview() {
        start(false);
        assertEquals(Arrays.asList("01", "02", "03"), texts(list));
        assertEquals("my doc", activity.getTitleBar().getTitleView().getText().toString());

        // Clicking a page's image opens PreviewActivity.
        click(list.getChildAt(1).findViewById(R.id.item_documents_image));
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
    }

    @Test
    public void selectsAndDeletesPagesAndClosesWithTheLast() {
        start(false);
        click(titleButton(0));
        // Selection mode hides photo_bottom_bar.
        assertEquals(View.GONE, activity.findViewById(R.id.photo_bottom_bar).getVisibility());
        click(list.getChildAt(0).findViewById(R.id.item_documents_image));
        click(activity.findViewById(R.id.docs_bottombar_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.le_dialog_confirm));
        waitForPages(2);
        // Deleting removes the page's image file as well as its row. It also ends selection mode,
        // so the bottom bar shows again.
        assertFalse(new File(pages.get(0).path).exists());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.photo_bottom_bar).getVisibility());

        click(titleButton(0));
        click(activity.findViewById(R.id.iv_check_all));
        // Check-all selects both remaining pages, and the counter reads (2).
        assertEquals("(2)", ((android.widget.TextView) activity.findViewById(R.id.docs_bottombar_count)).getText().toString());
        click(activity.findViewById(R.id.docs_bottombar_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.le_dialog_confirm));
        // Deleting the last pages closes the screen and leaves no rows.
        waitFor("close", () -> activity.isFinishing());
        assertTrue(dao().loadAll().isEmpty());
    }

    /**
     * Every event carries the same down time. After each event, 50 ms of main-looper time pass, so
     * the drag handling sees movement spread over time.
     */
    private void touch(int action, long down, float x, float y) {
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    @Test
    public void draggedOrderIsStored() {
        start(false);
        // a long press on the first page, then a drag past the second one
        View first = list.getChildAt(0);
        // The press starts at the centre of the first page. The step makes ten moves end 20 px
        // past where the second page begins: for pages 300 px apart, the step is 32 and the last
        // move sits 320 px right of the start.
        float x = first.getLeft() + first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        float step = (list.getChildAt(1).getLeft() - first.getLeft() + 20) / 10f;
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, down, x, y);
        // Holding the press for 800 ms passes the long-press timeout, which starts the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        for (int i = 1; i <= 10; i++) {
            touch(MotionEvent.ACTION_MOVE, down, x + step * i, y);
        }
        touch(MotionEvent.ACTION_UP, down, x + step * 10, y);
        List<String> expected = Arrays.asList(pages.get(1).path, pages.get(0).path, pages.get(2).path);
        // The drop is stored as page 2, page 1, page 3. waitFor polls because the write may land
        // after the gesture ends.
        waitFor("stored order", () -> storedPaths().equals(expected));

        // a page added afterwards goes after the stored order
        String added = addDoc("my doc", created, Color.BLACK).get(0).path;
        // Pausing and resuming makes the screen reload its pages from the database.
        controller.pause().resume();
        waitForPages(4);
        ChildDocsFragment shown = (ChildDocsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.doc_children_content);
        List<String> paths = new ArrayList<>();
        for (Doc d : shown.getChildDocs()) {
            paths.add(d.path);
        }
        // The new page has no place in the stored order, so it is shown last.
        assertEquals(Arrays.asList(expected.get(0), expected.get(1), expected.get(2), added), paths);
    }

    @Test
    public void renamesEveryPageAfterTheChecks() {
        start(false);
        // Clicking the title opens the rename dialog, filled with the current name.
        click(activity.getTitleBar().getTitleView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.le_dialog_input);
        assertEquals("my doc", input.getText().toString());

        input.setText("");
        // An empty name toasts doc_name_empty and keeps the dialog open.
        click(dialog.findViewById(R.id.le_dialog_confirm));
        assertEquals(activity.getString(R.string.doc_name_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        input.setText("a/b");
        // A name containing a slash is refused as a file name, and the dialog stays open.
        click(dialog.findViewById(R.id.le_dialog_confirm));
        assertEquals(activity.getString(R.string.not_available_filename), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        input.setText("receipts");
        click(dialog.findViewById(R.id.le_dialog_confirm));
        assertFalse(dialog.isShowing());
        // A valid name is written to every page row of the document.
        for (Doc d : dao().loadAll()) {
            assertEquals("receipts", d.name);
        }
        controller.pause().resume();
        waitForPages(3);
        assertEquals("receipts", activity.getTitleBar().getTitleView().getText().toString());
    }

    @Test
    public void exportsOnePdfPageAPageAtTheChosenSize() throws Exception {
        // A3 is 297 by 420 mm, which is 842 by 1191 points at 72 points per inch. The checks below
        // accept the reader's page size within 1 point of that.
        PdfSettings.setPageSize(0); // A3
        start(false);
        // Button 1 exports the document and then opens the PDF with an ACTION_VIEW intent.
        click(titleButton(1));
        Intent view = waitForStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The file is named after the document and placed in the pdf folder under the app's files
        // directory.
        File pdf = new File(activity.getFilesDir(), "pdf/my doc.pdf");
        PdfReader reader = new PdfReader(pdf.getAbsolutePath());
        assertEquals(3, reader.getNumberOfPages());
        Rectangle size = reader.getPageSize(1);
        assertEquals(842f, size.getWidth(), 1f);
        assertEquals(1191f, size.getHeight(), 1f);
        // Opening the exported PDF sets the is_previewd flag.
        assertTrue(PrefsManager.getInstance().getBoolean("is_previewd", false));
    }

    private Intent waitForStarted() {
        Intent[] started = new Intent[1];
        // The latest toast goes into the wait's label, so a timeout shows why no activity started.
        waitFor("started activity " + ShadowToast.getTextOfLatestToast(), () -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void exportFailureToastsAndCancelStops() {
        start(false);
        // A missing page file makes the export fail with the pdf_create_error toast and start
        // nothing.
        new File(pages.get(1).path).delete();
        click(titleButton(1));
        waitFor("error toast", () -> activity.getString(R.string.pdf_create_error).equals(ShadowToast.getTextOfLatestToast()));

        android.graphics.Bitmap page = android.graphics.Bitmap.createBitmap(60, 80, android.graphics.Bitmap.Config.ARGB_8888);
        // Puts the page file back, so the second export fails only through the cancel.
        com.prilaria.pdf.scanner.utils.FileUtils.saveBitmap(new File(pages.get(1).path), page);
        // the export waits on a test scheduler, so the cancel comes first for sure
        TestScheduler ioScheduler = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> ioScheduler);
        try {
            click(titleButton(1));
            ShadowDialog.getLatestDialog().cancel();
            // An always-true condition makes waitFor idle the main looper once, which runs the
            // cancel before the export is released.
            waitFor("the cancel", () -> true);
            ioScheduler.triggerActions();
            waitFor("the export's end", () -> true);
            // Released after the cancel, the export must not start a viewer.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void cancelDuringTheExportIsQuiet() throws Exception {
        // Errors that RxJava cannot deliver go to this list, which must stay empty.
        List<Throwable> undelivered = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(undelivered::add);
        ExecutorService ioThread = Executors.newSingleThreadExecutor();
        // Uses a single io thread that the test can shut down and wait for.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(ioThread));
        // writing tells the test that the export has reached a cancellation check. cancelled holds
        // the io thread at that check until PdfSettings.cancel has run.
        CountDownLatch writing = new CountDownLatch(1);
        CountDownLatch cancelled = new CountDownLatch(1);
        boolean[] told = {false};
        try {
            // the export is cancelled while it writes the file, as a cancel of the loading dialog does
            PdfSettings.createPdf(new PdfTask(Arrays.asList(pages.get(0).path, pages.get(1).path), "gone.pdf",
                    (ok, path) -> told[0] = true) {
                @Override
                public boolean isCancelled() {
                    writing.countDown();
                    try {
                        cancelled.await();
                    } catch (InterruptedException e) {
                        // the cancel interrupts the io thread, after marking the task
                    }
                    return super.isCancelled();
                }
            });
            writing.await();
            // Cancels while the io thread is blocked inside isCancelled, which is partway through
            // writing the file.
            PdfSettings.cancel();
            cancelled.countDown();
            ioThread.shutdown();
            // Waits for the export thread to end its cancelled run before the checks.
            assertTrue(ioThread.awaitTermination(10, TimeUnit.SECONDS));
            shadowOf(Looper.getMainLooper()).idle();
            // The cancel must leave no stray error, no callback and no partial file.
            assertEquals(new ArrayList<Throwable>(), undelivered);
            assertFalse(told[0]);
            assertFalse(new File(LeApplication.getInstance().getFilesDir(), "pdf/gone.pdf").exists());
        } finally {
            RxJavaPlugins.reset();
        }
    }

    @Test
    public void sharesThePageImages() {
        start(false);
        // Button 2 shares the page images through a chooser titled with the document's name.
        click(titleButton(2));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("my doc", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(3, uris.size());
        // Each page goes as a content URI of the app's FileProvider, and sharing sets the
        // is_shared flag.
        assertEquals("content", uris.get(0).getScheme());
        assertEquals(PdfSettings.FILE_PROVIDER, uris.get(0).getAuthority());
        assertTrue(PrefsManager.getInstance().getBoolean("is_shared", false));
    }

    @Test
    public void addsPagesFromCameraAndAlbum() {
        start(false);
        // The camera button passes the document along, matched here by createTime, so the new
        // pages join it.
        click(activity.findViewById(R.id.doc_children_camera));
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(created, ((Doc) camera.getParcelableExtra("doc")).createTime);
        click(activity.findViewById(R.id.doc_children_album));
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumSelectActivity.class.getName(), album.getComponent().getClassName());
        assertNotNull(album.getParcelableExtra("doc"));

        // A page added while the screen was away shows after pause and resume.
        addDoc("my doc", created, Color.BLACK);
        controller.pause().resume();
        waitForPages(4);
    }

    @Test
    public void ratingPromptAfterCaptureShowsOnce() {
        start(true);
        // With show_rating the prompt shows, and this is remembered in
        // showed_rating_after_capture.
        waitFor("rating", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(PrefsManager.getInstance().getBoolean("showed_rating_after_capture", false));

        // Clears the latest dialog, so the null check below can only see a new one.
        ShadowDialog.reset();
        start(true);
        // Two seconds of main-looper time give any delayed prompt its chance to show. With the
        // flag already set, none shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
