/*
 * Drives MainActivity under Robolectric against documents written straight to the database, then
 * reads the home RecyclerView back as a flat list of visible texts. Each test inserts pages
 * through DocsTestSupport and starts or resumes the activity so it loads them. It then waits until
 * the adapter holds the expected row count and taps covers, day checks and bottom-bar buttons.
 * Selection is read from the bottom bar's count label, and opening a document is seen as the next
 * started intent.
 */
package com.prilaria.pdf.scanner.docs;

import static com.prilaria.pdf.scanner.docs.DocsTestSupport.DAY;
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

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easyscanner.picpdf.R;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.ui.MainActivity;
import com.prilaria.pdf.scanner.utils.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** The home list: documents by day, selection, delete and open. */
@RunWith(RobolectricTestRunner.class)
public class DocsHomeTest {

    /**
     * One timestamp for the whole test, so documents dated now and the date headers computed from
     * it fall on the same day.
     */
    private final long now = System.currentTimeMillis();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private RecyclerView list;

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The activity is set up before this lookup; tests that insert documents first call start
        // afterwards, so the first load already sees them.
        list = activity.findViewById(R.id.documents_data);
    }

    /**
     * For two days with one document each this is 5: two headers, two documents and the spacer.
     * Laid-out children need only reach rows - 1.
     */
    private void waitForRows(int rows) {
        // date headers + documents + the trailing spacer row
        waitFor(rows + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows
                && list.getChildCount() >= rows - 1);
    }

    /**
     * Returns the first laid-out row whose visible texts include the text exactly; header rows
     * match a formatted date, document rows a name.
     */
    private View row(String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    private String count() {
        return ((TextView) activity.findViewById(R.id.docs_bottombar_count)).getText().toString();
    }

    @Test
    public void listsDocumentsNewestFirstUnderTheirDays() {
        start();
        waitFor("empty view", () -> activity.findViewById(R.id.empty_bg_layout).getVisibility() == View.VISIBLE);

        addDoc("doc old", now - 2 * DAY);
        addDoc("doc new", now, 0xFF00FF00);
        // The documents were inserted after the first load, so pausing and resuming makes the list
        // load again.
        controller.pause().resume();
        waitForRows(5);

        // The number before each name is its page count: doc new was stored with one colour, doc
        // old with the default two.
        assertEquals(Arrays.asList(DateUtils.formatDate(now), "1", "doc new",
                DateUtils.formatDate(now - 2 * DAY), "2", "doc old"), texts(list));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_bg_layout).getVisibility());
        ImageView cover = row("doc new").findViewById(R.id.item_documents_image);
        // The cover arrives asynchronously, so it is waited for rather than checked at once.
        waitFor("cover", () -> cover.getDrawable() != null);
    }

    @Test
    public void selectsOneADayAllAndNone() {
        addDoc("doc old", now - 2 * DAY);
        addDoc("doc a", now);
        addDoc("doc b", now + 1000);
        start();
        waitForRows(6);

        // iv_edit enters selection mode, where a cover tap selects instead of opening.
        click(activity.findViewById(R.id.iv_edit));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.docs_bottombar).getVisibility());
        click(row("doc a").findViewById(R.id.item_documents_image));
        waitFor("one", () -> "(1)".equals(count()));

        // Tapping today's header check selects both of today's documents, adding doc b to doc a;
        // the older day's check stays off.
        View today = row(DateUtils.formatDate(now)).findViewById(R.id.iv_check);
        assertFalse(today.isSelected());
        click(today);
        waitFor("the day", () -> "(2)".equals(count()));
        assertTrue(today.isSelected());
        assertFalse(row(DateUtils.formatDate(now - 2 * DAY)).findViewById(R.id.iv_check).isSelected());

        // The first tap selects all three documents, and the second clears them all.
        click(activity.findViewById(R.id.iv_check_all));
        waitFor("all", () -> "(3)".equals(count()));
        click(activity.findViewById(R.id.iv_check_all));
        waitFor("none", () -> "(0)".equals(count()));

        // Back leaves selection mode and hides the bottom bar.
        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.docs_bottombar).getVisibility());
    }

    @Test
    public void deletesSelectedDocumentsWithTheirFiles() {
        List<Doc> old = addDoc("doc old", now - 2 * DAY);
        addDoc("doc new", now);
        start();
        waitForRows(5);

        click(activity.findViewById(R.id.iv_edit));
        click(row("doc old").findViewById(R.id.item_documents_image));
        click(activity.findViewById(R.id.docs_bottombar_delete));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.le_dialog_confirm));
        // Only today's header, doc new and the spacer remain.
        waitForRows(3);

        assertEquals(Arrays.asList(DateUtils.formatDate(now), "2", "doc new"), texts(list));
        // Two database rows remain because doc new has two pages, and every page file of doc old
        // is gone from disk.
        assertEquals(2, dao().loadAll().size());
        for (Doc page : old) {
            assertFalse(new File(page.path).exists());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.docs_bottombar).getVisibility());
        // Deleting also left selection mode, so a cover tap now starts an activity.
        click(row("doc new").findViewById(R.id.item_documents_image));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void coverTapOpensTheDocument() {
        addDoc("doc new", now);
        start();
        waitForRows(3);

        click(row("doc new").findViewById(R.id.item_documents_image));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DocChildrenActivity.class.getName(), started.getComponent().getClassName());
        // The started intent carries the document under the key doc, with its createTime and name.
        Doc doc = started.getParcelableExtra("doc");
        assertEquals(now, doc.createTime);
        assertEquals("doc new", doc.getName());

        // a tap after the reload's data arrived but before the rows were laid out again is ignored
        controller.pause().resume();
        View reloaded = row("doc new");
        long end = System.currentTimeMillis() + 10000;
        // Main-looper tasks run one at a time until the reloaded data has reached the adapter and
        // the old row's holder has lost its position, for at most ten seconds.
        while (list.getChildViewHolder(reloaded).getAdapterPosition() != RecyclerView.NO_POSITION
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        reloaded.findViewById(R.id.item_documents_image).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
