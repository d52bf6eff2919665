/*
 * Runs the application's own jobs under Robolectric and checks what they post, start and store.
 * The notification test drives the settings switch, taps shortcuts in the posted notification and
 * follows the intents into MainActivity and CameraActivity. The charger test feeds power-connected
 * broadcasts against a stored relaunch time. The smart-crop test restarts the application with a
 * remote-config file named by a system property and reads the stored choice.
 */
package com.prilaria.pdf.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.easyscanner.picpdf.R;
import com.prilaria.pdf.scanner.base.BaseActivity;
import com.prilaria.pdf.scanner.camera.CameraActivity;
import com.prilaria.pdf.scanner.prefs.PrefsManager;
import com.prilaria.pdf.scanner.ui.MainActivity;
import com.prilaria.pdf.scanner.ui.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** The application's own jobs: ongoing notification, charger relaunch, smart-crop A/B. */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {
    /**
     * One day in milliseconds, 86,400,000, the relaunch window the charger test checks.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final LeApplication app = (LeApplication) RuntimeEnvironment.getApplication();
    private final PrefsManager prefs = PrefsManager.getInstance();

    @After
    public void tearDown() {
        // Cleared so a later test's onCreate reads no leftover config file.
        System.clearProperty("firebase.remoteconfig");
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Taps a shortcut of the ongoing notification; returns the intent it started. */
    private Intent tap(int id) {
        // Finds the ongoing notification by the id it is posted under and inflates its content
        // view into a throwaway parent so its buttons can be clicked.
        Notification ongoing = shadowOf(notifications()).getNotification(1048593);
        View view = ongoing.contentView.apply(app, new FrameLayout(app));
        view.findViewById(id).performClick();
        // The shortcut's intent is read back from the application's record of started activities.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void notificationSwitchPostsShortcutsThatOpenTheCamera() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.notification_bar_switch).performClick();
        // The switch stores the preference and posts the notification that tap reads.
        assertTrue(prefs.getBoolean("notification_bar", false));

        Intent pdf = tap(R.id.ll_pdf);
        // The PDF and OCR shortcuts must carry these exact, different function_id values.
        assertEquals(65537, pdf.getIntExtra("function_id", -1));
        Intent ocr = tap(R.id.ll_ocr);
        assertEquals(MainActivity.class.getName(), ocr.getComponent().getClassName());
        assertEquals(65538, ocr.getIntExtra("function_id", -1));
        // Starting MainActivity with the OCR intent must forward the same function_id to
        // CameraActivity.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, ocr).setup();
        Intent camera = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(65538, camera.getIntExtra("function_id", -1));
        // Recreating the activity, as on rotation, must not open the camera a second time.
        main.recreate();
        assertNull("a rotation opens no second camera", shadowOf(main.get()).getNextStartedActivity());

        settings.findViewById(R.id.notification_bar_switch).performClick();
        // Switching off removes the notification; with the preference set on again, the next
        // onCreate posts it again.
        assertNull(shadowOf(notifications()).getNotification(1048593));
        prefs.putBoolean("notification_bar", true);
        app.onCreate();
        assertTrue("posted again at the next start", shadowOf(notifications()).getNotification(1048593) != null);
    }

    @Test
    public void chargerRelaunchesTheHomeScreenOncePerDay() {
        // Empties BaseActivity.activityStack before the broadcast, so no open activity is
        // recorded.
        BaseActivity.activityStack.clear();
        // Stored one day and one second ago, just past the window.
        long before = System.currentTimeMillis() - DAY - 1000;
        prefs.putLong("restart_app_time", before);
        new BatteryBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isCharge", false));
        // The stamp moves to about now, before + 86,401,000, which is past before + DAY.
        assertTrue(prefs.getLong("restart_app_time", 0) > before + DAY);
        // The relaunched screen must move its task to the back instead of staying in front.
        assertTrue("goes to the background",
                shadowOf(Robolectric.buildActivity(MainActivity.class, main).setup().get()).isTaskMovedToBack());

        new BatteryBroadcastReceiver().onReceive(app, new Intent(Intent.ACTION_POWER_CONNECTED));
        // The stamp just written is under a day old, so a second plug-in starts nothing.
        assertNull("within 24 hours", shadowOf(app).getNextStartedActivity());
    }

    private void startWithRemoteConfig(boolean cropAuto) throws Exception {
        File file = File.createTempFile("remote", ".json");
        // Writes a one-key JSON config, e.g. {"crop_auto": false}, and points the property at it
        // before onCreate.
        Files.write(file.toPath(), ("{\"crop_auto\": " + cropAuto + "}").getBytes());
        System.setProperty("firebase.remoteconfig", file.getPath());
        app.onCreate();
        // Idling the main looper runs what the start posted, so the result is stored before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstFetchOnAFreshInstallDecidesSmartCropOnce() throws Exception {
        // Runs work left from the application's own start first, so it cannot write the flags
        // after they are reset.
        shadowOf(Looper.getMainLooper()).idle();
        prefs.putBoolean("open_smart_crop_ab_fetched", false);
        startWithRemoteConfig(false);
        // Read with default true, so false proves a false was stored.
        assertFalse(prefs.getBoolean("open_smart_crop", true));

        startWithRemoteConfig(true);
        // The first fetch marked the test as fetched, so a second one with true changes nothing.
        assertFalse("a later fetch leaves it", prefs.getBoolean("open_smart_crop", true));

        prefs.putBoolean("open_smart_crop_ab_fetched", false);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A last update after the first install marks an updated install, which must stay
        // undecided even with the fetched flag cleared.
        info.lastUpdateTime = info.firstInstallTime + 1000;
        startWithRemoteConfig(true);
        // The stored false staying despite a true config shows the fetch was ignored.
        assertFalse("an updated install is left alone", prefs.getBoolean("open_smart_crop", true));
    }
}
