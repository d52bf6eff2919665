/*
 * Tests delayed work MainActivity schedules on the main looper once it opens. A startup report is
 * logged under "StartupHelper" after 800 ms. A rating AlertDialog appears about 1300 ms after
 * opening or resuming, and only when PrefsManager shows an "install_time" over a day old, or
 * "is_shared" on a fresh install. Time is moved on with idleFor rather than real waiting, so the
 * 700/800 ms boundary can be checked exactly.
 */
package com.prilaria.pdf.scanner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.prilaria.pdf.scanner.prefs.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** What the home screen does after it opens: the startup check and the rating prompt. */
@RunWith(RobolectricTestRunner.class)
public class HomePromptTest {

    /**
     * 24 x 60 x 60 x 1000 = 86,400,000 ms; the 24L keeps the product a long.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * Kept so a test can pause and resume the same activity.
     */
    private ActivityController<MainActivity> controller;

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Pausing then resuming starts the prompt check again, and 1300 ms covers its delay. The
     * latest dialog may be an old one, so tests use assertSame to prove no new prompt was built.
     */
    private AlertDialog resumeAndWaitForPrompt() {
        controller.pause().resume();
        idle(1300);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private boolean startupReported() {
        return ShadowLog.getLogsForTag("StartupHelper").stream().anyMatch(l -> l.msg.contains("MainActivity ready after"));
    }

    @Test
    public void startupCheckRunsOnTheHomeScreen800msAfterItOpens() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(700);
        // At 700 ms the check has not run; the next 100 ms reaches 800 ms, and it has.
        assertFalse(startupReported());
        idle(100);
        assertTrue(startupReported());
    }

    @Test
    public void dayOldInstallIsAskedOnceAndRateOpensTheStorePage() {
        // Two days old passes the over-a-day check on the first open.
        PrefsManager.getInstance().putLong("install_time", System.currentTimeMillis() - 2 * DAY);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1300);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent store = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("market://details?id=com.easyscanner.picpdf", store.getDataString());
        // Rating sets "install_app_over_day_frist_open" to false, so a later resume builds no new
        // prompt.
        assertFalse(PrefsManager.getInstance().getBoolean("install_app_over_day_frist_open", true));

        assertSame(prompt, resumeAndWaitForPrompt());
    }

    @Test
    public void freshInstallIsAskedOnlyAfterAShareAndLaterEndsIt() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(1300);
        // A fresh install with nothing shared gets no prompt.
        assertNull(ShadowDialog.getLatestDialog());

        PrefsManager.getInstance().putBoolean("is_shared", true);
        AlertDialog prompt = resumeAndWaitForPrompt();
        assertTrue(prompt.isShowing());
        // "Later" closes the prompt, and the next resume builds no new one.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertFalse(prompt.isShowing());
        assertSame(prompt, resumeAndWaitForPrompt());
    }
}
