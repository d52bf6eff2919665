/*
 * Tests PreviewActivity the way a user reaches it. Each test stores real page rows in the app
 * database and opens DocChildrenActivity. It taps a page and captures the intent that starts, then
 * builds PreviewActivity from that same intent, so the preview gets exactly what the document
 * screen sends. Each page image is a white 900 x 200 JPEG with one line of text, so OCR output can
 * be compared with the drawn text. Results are passed back with receiveResult, which checks both
 * directions of the activities' exchange: deleting the last page closes the document, and an edit
 * result replaces the page file.
 */
package com.prilaria.pdf.scanner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.easyscanner.picpdf.R;
import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.db.DocDao;
import com.prilaria.pdf.scanner.docs.DocChildrenActivity;
import com.prilaria.pdf.scanner.preview.PreviewWrapper;
import com.prilaria.pdf.scanner.utils.FileUtils;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalHttpsServer;

/** The page preview, opened from a stored document's page. */
@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    private DocChildrenActivity document;
    /**
     * Kept so the preview's result can be delivered back to the document screen against the
     * request that started it.
     */
    private Intent previewIntent;
    private PreviewActivity activity;

    private static DocDao dao() {
        return LeApplication.getInstance().getDatabase().getDocDao();
    }

    /** Stores a document "Scan" whose pages show the given lines of text, one page each. */
    private static List<Doc> addDoc(String... texts) throws Exception {
        List<Doc> pages = new ArrayList<>();
        for (int i = 0; i < texts.length; i++) {
            Doc page = new Doc();
            page.name = "Scan";
            page.path = image(new File(FileUtils.getPictureDir(), "page" + i + ".jpg"), texts[i]);
            // All pages share name and createTime; sortIndex i keeps them in the order given.
            // insertInTx assigns ids to these same objects, which later tests read with getId().
            page.createTime = 1000;
            page.sortIndex = i;
            pages.add(page);
        }
        dao().insertInTx(pages);
        return pages;
    }

    private static String image(File file, String text) throws Exception {
        // Text is drawn at size 56 with its baseline at y 120, 40 px from the left, and saved as
        // JPEG at quality 95. try-with-resources closes the stream even if compress throws.
        Bitmap bitmap = Bitmap.createBitmap(900, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(56);
        new Canvas(bitmap).drawText(text, 40, 120, paint);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getAbsolutePath();
    }

    /** Opens the document and taps its page at position, as the user does. */
    private void open(List<Doc> pages, int position) throws Exception {
        // ButterKnife's static debounce flag is set back to true; a click debounced in an earlier
        // test would otherwise drop this tap.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // The "doc" extra is the first page; pages are listed only after an asynchronous load,
        // hence the wait for one row per page.
        document = Robolectric.buildActivity(DocChildrenActivity.class, new Intent().putExtra("doc", pages.get(0))).setup().get();
        RecyclerView list = document.findViewById(R.id.documents_data);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == pages.size());
        list.getChildAt(position).findViewById(R.id.item_documents_image).performClick();
        // Runs work posted by the click before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        previewIntent = shadowOf(document).getNextStartedActivity();
        activity = Robolectric.buildActivity(PreviewActivity.class, previewIntent).setup().get();
    }

    /**
     * The counter reads position/total, 1-based.
     */
    private String whichPage() {
        return ((TextView) activity.findViewById(R.id.which_page)).getText().toString();
    }

    /**
     * Polls for up to 20 s of real time. Each round drains the main looper, then sleeps 20 ms so
     * background threads can deliver, and fails with "timed out" past the limit. An interrupt is
     * turned into an AssertionError.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Assumes the latest dialog is showing and has the confirm button.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.le_dialog_confirm).performClick();
    }

    @Test
    public void openedPageShowsItsNumberAndPagerAndStripMove() throws Exception {
        open(addDoc("A", "B", "C"), 1);
        // Position 1 shows as "2/3", and the title is the document's name.
        assertEquals("2/3", whichPage());
        assertEquals("Scan", activity.getTitleBar().getTitleView().getText().toString());

        ((ViewPager) activity.findViewById(R.id.pre_viewpager)).setCurrentItem(2);
        assertEquals("3/3", whichPage());

        RecyclerView strip = activity.findViewById(R.id.pre_listview);
        // The thumbnail strip fills asynchronously. Tapping its first item moves the pager to item
        // 0 and the counter to "1/3".
        waitFor(() -> strip.getChildCount() == 3);
        strip.getChildAt(0).performClick();
        assertEquals("1/3", whichPage());
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.pre_viewpager)).getCurrentItem());
    }

    @Test
    public void ocrListsTheLinesOfTheShownPage() throws Exception {
        LocalHttpsServer.start();
        open(addDoc("FIRST PAGE", "SECOND PAGE"), 1);
        activity.findViewById(R.id.ocr_pre).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.ocr_recycler_view) != null);
        RecyclerView lines = ShadowDialog.getLatestDialog().findViewById(R.id.ocr_recycler_view);
        // Without measure and layout the RecyclerView creates no rows, and getChildAt(0) would be
        // null.
        lines.measure(0, 0);
        lines.layout(0, 0, 900, 1200);
        // One row: only the shown page's text is read, not the first page's.
        assertEquals(1, lines.getAdapter().getItemCount());
        assertEquals("SECOND PAGE", ((TextView) lines.getChildAt(0).findViewById(R.id.ocr_data)).getText().toString());
    }

    @Test
    public void deletingPagesRemovesRowsAndFilesAndTheLastClosesTheDocument() throws Exception {
        List<Doc> pages = addDoc("A", "B");
        open(pages, 0);
        // Deleting one of two pages removes its row and file, renumbers to "1/1" and keeps the
        // preview open.
        activity.findViewById(R.id.delete_preview).performClick();
        confirm();
        assertEquals(1, dao().count());
        assertFalse(new File(pages.get(0).path).exists());
        assertEquals("1/1", whichPage());
        assertFalse(activity.isFinishing());

        // Deleting the last page finishes the preview, and its result makes the document screen
        // finish too.
        activity.findViewById(R.id.delete_preview).performClick();
        confirm();
        assertEquals(0, dao().count());
        assertFalse(new File(pages.get(1).path).exists());
        assertTrue(activity.isFinishing());
        shadowOf(document).receiveResult(previewIntent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertTrue(document.isFinishing());
    }

    @Test
    public void editedImageBecomesThePageImage() throws Exception {
        List<Doc> pages = addDoc("A", "B");
        open(pages, 1);
        // The edit intent carries the shown page, matched by database id.
        activity.findViewById(R.id.edit_pre).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        PreviewWrapper wrapper = edit.getParcelableExtra("preview_wrapper");
        assertEquals(pages.get(1).getId(), wrapper.image.getId());

        // The edited image is written as Doc_1.jpg in the temp dir and delivered as EditActivity's
        // RESULT_OK with "temp_path". The stored row's path then points to a file of the same name
        // in the picture dir, and that file exists.
        String temp = image(new File(FileUtils.getTempDir(), "Doc_1.jpg"), "EDITED");
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("temp_path", temp));
        Doc stored = dao().load(pages.get(1).getId());
        assertEquals(new File(FileUtils.getPictureDir(), "Doc_1.jpg").getAbsolutePath(), stored.path);
        assertTrue(new File(stored.path).exists());
    }

    @Test
    public void renameChecksTheNameAndStoresItOnEveryPage() throws Exception {
        open(addDoc("A", "B"), 0);
        activity.getTitleBar().getTitleView().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.le_dialog_input);
        assertEquals("Scan", input.getText().toString());

        // An empty name and one with a slash each raise their own toast and keep the dialog open.
        input.setText("");
        confirm();
        assertEquals(activity.getString(R.string.doc_name_empty), ShadowToast.getTextOfLatestToast());
        input.setText("a/b");
        confirm();
        assertEquals(activity.getString(R.string.not_available_filename), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        // A valid name closes the dialog and is written to every row, the title bar and the
        // "new_name" result extra.
        input.setText("Taxes");
        confirm();
        assertFalse(dialog.isShowing());
        for (Doc page : dao().loadAll()) {
            assertEquals("Taxes", page.name);
        }
        assertEquals("Taxes", activity.getTitleBar().getTitleView().getText().toString());
        assertEquals("Taxes", shadowOf(activity).getResultIntent().getStringExtra("new_name"));
    }
}
