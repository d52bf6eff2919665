/*
 * Shared helpers for the document tests. addDoc writes one small coloured JPEG per page and
 * inserts one Doc row per page through the application's DocDao. click and waitFor advance
 * Robolectric's paused main looper so the screens catch up. texts flattens a view tree into its
 * visible strings, so whole lists can be compared at once.
 */
package com.prilaria.pdf.scanner.docs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.db.DocDao;
import com.prilaria.pdf.scanner.utils.FileUtils;

import butterknife.internal.DebouncingOnClickListener;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Documents in the database with image files on disk, and waits for the screens. */
final class DocsTestSupport {

    /**
     * Milliseconds in a day, used to date documents on earlier days.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    static DocDao dao() {
        return LeApplication.getInstance().getDatabase().getDocDao();
    }

    /** Stores a document of the given pages (one colour each), all sharing createTime and name. */
    static List<Doc> addDoc(String name, long createTime, int... colors) {
        List<Doc> pages = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            // Name, createTime and page index all go into the file name, so the pages of one
            // document, and documents with different times, get separate files.
            File file = new File(FileUtils.getPictureDir(), name.replace(' ', '_') + "_" + createTime + "_" + i + ".jpg");
            FileUtils.saveBitmap(file, bitmap);
            Doc d = new Doc();
            d.name = name;
            d.path = file.getAbsolutePath();
            d.createTime = createTime;
            d.updateTime = createTime;
            pages.add(d);
        }
        // All pages are inserted in one transaction; with no colours the list is empty.
        dao().insertInTx(pages);
        return pages;
    }

    /**
     * Without colours a document gets two pages, red and blue.
     */
    static List<Doc> addDoc(String name, long createTime) {
        return addDoc(name, createTime, Color.RED, Color.BLUE);
    }

    /**
     * A tap, then the frame after it: adapter positions are known again only after a layout.
     * ButterKnife ignores a tap until the one before it has been followed by a frame; its flag is
     * static, so a test that tapped last without a frame would block the taps here.
     */
    static void click(View view) {
        try {
            // Resets the debounce flag through reflection; if the field cannot be found or set,
            // the test fails with an AssertionError.
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
        // Fifty milliseconds of looper time let the frame after the tap and its layout run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Polls done for up to ten seconds of wall time. Each round advances the main looper by 20 ms
     * and sleeps 10 ms so background threads can deliver results. A final idle runs whatever the
     * last round posted.
     */
    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The visible texts under the view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Walks depth-first in child order; a view that is not VISIBLE is skipped with all its
     * children, and empty texts are left out.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
