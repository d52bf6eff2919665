/*
 * Checks interstitial placements from trigger to close, reading each placement's state from the
 * AdTracker singleton by id. importAndReturn opens the home screen, taps import and feeds back an
 * OK result. After that, an allowed placement is loaded and a loading dialog pauses the screen.
 * Once the pause passes, the ad is shown and closed. One test turns a placement off by pointing
 * the ad.config property at an edited copy of the config, which tearDown clears. The others cover
 * a document's export and share buttons and the reward screen.
 */
package com.prilaria.pdf.scanner.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easyscanner.picpdf.R;
import com.prilaria.pdf.scanner.LeApplication;
import com.prilaria.pdf.scanner.OCR.VideoActivity;
import com.prilaria.pdf.scanner.ad.loader.AdLoader2;
import com.prilaria.pdf.scanner.ad.util.AdStrategy;
import com.prilaria.pdf.scanner.ads.AdTracker;
import com.prilaria.pdf.scanner.comom.Doc;
import com.prilaria.pdf.scanner.docs.DocChildrenActivity;
import com.prilaria.pdf.scanner.prefs.PrefsManager;
import com.prilaria.pdf.scanner.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/** Interstitials through the ad stand-in, allowed or refused by the strategy it serves. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Placement id read by the home-screen tests and loaded by the reward test.
     */
    private static final String ID = "16889_02944";
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        System.clearProperty("ad.config");
    }

    /** Home screen, import tapped, back from the import: the ad flow of request 513. */
    private MainActivity importAndReturn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.iv_import_photo).performClick();
        // The import screen never runs; its start request is read back and an OK result is
        // delivered straight to the home screen.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        // 100 ms of looper time lets the return path put up the loading dialog without yet running
        // through the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return activity;
    }

    @Test
    public void allowedPlacementIsLoadedAheadThenShownAfterAPause() {
        importAndReturn();
        // The stored strategy must mention setting_native, the key the refused test switches from
        // "1" to "0".
        assertTrue(PrefsManager.getInstance().getString("ad_strategy_119_key", "").contains("setting_native"));
        Dialog pause = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.loading_ads),
                ((TextView) pause.findViewById(R.id.loading_text)).getText().toString());
        assertEquals(3, AdTracker.getInstance().getStatus(ID));

        // 2500 ms of looper time carries the screen past the pause, after which the dialog must be
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(pause.isShowing());
        assertEquals("shown and closed", 7, AdTracker.getInstance().getStatus(ID));
    }

    @Test
    public void refusedPlacementIsNeitherLoadedNorShown() throws Exception {
        File config = File.createTempFile("ads", ".json");
        // Copies the served config with only setting_native changed into a temp file. The replace
        // string's spacing must match the file exactly, or the copy stays unchanged and the test
        // loses its meaning.
        Files.write(config.toPath(), new String(Files.readAllBytes(new File("stubs/b/a/b/config.json").toPath()))
                .replace("\"setting_native\": \"1\"", "\"setting_native\": \"0\"").getBytes());
        System.setProperty("ad.config", config.getPath());
        // Compared with its own earlier value rather than a fixed number, because the singleton's
        // state can carry over from earlier tests in the same run.
        int before = AdTracker.getInstance().getStatus(ID);
        importAndReturn();
        assertEquals(before, AdTracker.getInstance().getStatus(ID));
        // No dialog at all: a refused placement skips the loading pause too.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** A one-page document: its PDF export's ad is allowed, its share's ad refused. */
    @Test
    public void exportAdShowsOnReturnAndShareAdIsRefused() throws Exception {
        Doc page = new Doc();
        page.name = "ads";
        page.path = new File(app.getCacheDir(), "ads.jpg").getPath();
        // The page image is written before the row is inserted, so the screen finds a real file at
        // page.path.
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90,
                new FileOutputStream(page.path));
        LeApplication.getInstance().getDatabase().getDocDao().insert(page);
        // The strategy is fetched before the screen starts, so it is in place when the buttons are
        // tapped.
        AdStrategy.fetchStrategy();
        ActivityController<DocChildrenActivity> screen = Robolectric.buildActivity(DocChildrenActivity.class,
                new Intent(app, DocChildrenActivity.class).putExtra("doc", page)).setup();
        // The action buttons sit in the title bar's third child; index 1 is the PDF export and
        // index 2 the share.
        ViewGroup buttons = (ViewGroup) screen.get().getTitleBar().getChildAt(2);

        buttons.getChildAt(1).performClick();
        // Drains the looper in small steps until the PDF viewer's start is recorded, failing after
        // ten seconds of real time.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(screen.get()).getNextStartedActivity() == null; ) {
            assertTrue("PDF viewer opened", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertEquals("loaded ahead", 3, AdTracker.getInstance().getStatus("16889_99292"));
        // Pausing and resuming acts as the return from the viewer, which is when the export ad
        // must show.
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("shown and closed", 7, AdTracker.getInstance().getStatus("16889_99292"));

        buttons.getChildAt(2).performClick();
        screen.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // The share placement must stay untouched at 0 even after a pause and resume.
        assertEquals(0, AdTracker.getInstance().getStatus("16889_19450"));
    }

    /** The reward screen shows the ad cached under "" and finishes when the ad closes. */
    @Test
    public void rewardScreenFinishesWhenItsAdCloses() {
        // The ad is loaded under ID and cached again under the key the reward screen reads; its
        // show and close complete during setup, so the screen is already finishing.
        AdLoader2.loadAd(app, ID, null, false);
        AdLoader2.cacheAd("", AdLoader2.getAd(ID));
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class).setup().get();
        assertTrue(screen.isFinishing());
    }
}
