/*
 * Tests the settings rows, starting from the home screen's settings button. Page size and margin
 * are picked from list dialogs, smart crop is switched off, and each choice is checked both on
 * screen and in its store, PdfSettings or PrefsManager. click() and choose() drain the main looper
 * so posted handlers and dialog dismissal finish before asserting. A second test opens
 * AboutActivity from its row and checks the version and title.
 */
package com.prilaria.pdf.scanner.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.easyscanner.picpdf.R;
import com.prilaria.pdf.scanner.pdf.PdfSettings;
import com.prilaria.pdf.scanner.prefs.PrefsManager;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The settings rows and the about screen they lead to. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Before
    public void enableClicks() throws Exception {
        // ButterKnife's debouncing flag is static: an earlier test's click that was never re-enabled
        // would swallow the first tap here.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /**
     * Idling runs the work ButterKnife posts after a click, which turns its debounce flag back on,
     * so the next click in the same test is not dropped.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the first child of the dialog's content view as its ListView and clicks the row built
     * for position, using position as the id too. The dialog must close after a choice.
     */
    private static void choose(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertFalse(dialog.isShowing());
    }

    private static String text(SettingsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void choicesAreStoredAndShownAndBackCloses() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.iv_setup);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        // "A4" is shown before any choice is made.
        assertEquals("A4", text(activity, R.id.size));

        click(activity, R.id.pdf_size);
        // Position 2 is "A5"; for margins, position 3 is "Large".
        choose(2);
        assertEquals("A5", text(activity, R.id.size));
        assertEquals("A5", PdfSettings.getPageSettings().size);

        click(activity, R.id.pdf_marginse);
        choose(3);
        assertEquals("Large", text(activity, R.id.marginse));
        assertEquals("Large", PdfSettings.getMarginSettings().margin);

        activity.findViewById(R.id.smart_crop_switch).performClick();
        // The default true means a missing key cannot make this pass; only a stored false can.
        assertFalse(PrefsManager.getInstance().getBoolean("open_smart_crop", true));

        activity.getTitleBar().getLeftButton().performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutRowOpensAboutWithTheVersion() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        click(settings, R.id.settings_about);
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), started.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();
        // The screen's text is "Version " plus the package's versionName, "1.1.6".
        assertEquals("Version 1.1.6", ((TextView) about.findViewById(R.id.version)).getText().toString());
        assertEquals("1.1.6", about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName);
        assertEquals("About", about.getTitleBar().getTitleView().getText().toString());
        about.getTitleBar().getLeftButton().performClick();
        assertTrue(about.isFinishing());
    }
}
