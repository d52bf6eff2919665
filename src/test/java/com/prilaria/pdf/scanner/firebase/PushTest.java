/*
 * Checks three ways a push payload reaches the app and what each one causes. A payload can come in
 * as MainActivity intent extras, go straight to PushManager.handleMessage, or arrive as a
 * RemoteMessage through the SDK callback. The callback path posts a notification whose tap intent
 * reopens MainActivity. The "type" key picks the handling: "notification" opens the payload url,
 * and "inappsdialog" shows an update dialog governed by "mode" and "condition". setUp clears
 * PushManager's static instance so no manager state carries between tests. The last test checks
 * that the token is logged both by the instance-ID service and by MainActivity when it opens.
 */
package com.prilaria.pdf.scanner.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.easyscanner.picpdf.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.prilaria.pdf.scanner.prefs.PrefsManager;
import com.prilaria.pdf.scanner.ui.MainActivity;

import common.sdk.core.SdkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

/** Push messages reach MainActivity as extras; PushManager acts on them. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The Robolectric application, used as the Context for intents, the notification service and
     * the package name.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Sets PushManager's static "instance" field to null through reflection before every test,
        // so a dialog or message kept by an earlier test's manager cannot affect this one. If the
        // field is renamed, getDeclaredField throws NoSuchFieldException and every test fails in
        // setup.
        Field instance = PushManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Builds the payload MainActivity and PushManager read. Only type, mode, condition and url
     * vary between tests. "Faster##Smaller" checks that ## is shown as a line break, and "from" is
     * the key the notification's tap intent must not keep. A null argument still stores its key,
     * with a null value.
     */
    private static Bundle push(String type, String mode, String condition, String url) {
        Bundle b = new Bundle();
        b.putString("type", type);
        b.putString("mode", mode);
        b.putString("condition", condition);
        b.putString("url", url);
        b.putString("title", "Version 2");
        b.putString("message", "Faster##Smaller");
        b.putString("from", "sender");
        return b;
    }

    /**
     * setClass aims any intent at MainActivity, so a notification's saved tap intent can be
     * replayed. setup() runs create, start and resume, so the extras are already handled when the
     * activity is returned.
     */
    private MainActivity open(Intent intent) {
        intent.setClass(app, MainActivity.class);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Assumes the id exists in the dialog's layout and is a TextView; a missing id gives a
     * NullPointerException rather than an assertion failure.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void notificationMessageOpensItsUrl() {
        MainActivity activity = open(new Intent().putExtras(push("notification", null, null, "https://example.com/news")));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.com/news", started.getDataString());
    }

    @Test
    public void updateDialogFollowsConditionAndForce() {
        // "less:-1" is not met, so nothing shows even though mode "0" is the forced kind; a
        // "strategy" message with mode "3" shows nothing either.
        MainActivity activity = open(new Intent().putExtras(push("inappsdialog", "0", "less:-1", null)));
        assertNull("condition fails", ShadowDialog.getLatestDialog());
        PushManager.getInstance().handleMessage(activity, push("strategy", "3", null, null));
        assertNull(ShadowDialog.getLatestDialog());

        // "include:0,5" is met, so a forced dialog appears with the payload's title and its
        // message split at ##.
        PushManager.getInstance().handleMessage(activity, push("inappsdialog", "0", "include:0,5", null));
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals("Version 2", text(forced, R.id.tv_title));
        assertEquals("Faster\nSmaller", text(forced, R.id.tv_msg));
        // Closing a forced dialog and draining the looper still leaves it showing.
        forced.findViewById(R.id.iv_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("a forced update comes back", forced.isShowing());
        // A message with no mode neither replaces nor hides the forced dialog.
        PushManager.getInstance().handleMessage(activity, push("inappsdialog", null, null, null));
        assertTrue("no mode leaves the dialog", ShadowDialog.getLatestDialog() == forced && forced.isShowing());
        // This payload has no url, so confirming opens the store page for the app's own package
        // name.
        forced.findViewById(R.id.tv_firm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());

        // Mode "1" with "greater:1" opens a second, non-forced dialog and stores the message under
        // "firebase_message". Confirming it opens the payload url, dismisses the dialog and stores
        // an empty string in place of the message.
        PushManager.getInstance().handleMessage(activity, push("inappsdialog", "1", "greater:1", "https://example.com/app"));
        Dialog normal = ShadowDialog.getLatestDialog();
        assertTrue(normal != forced && normal.isShowing());
        assertFalse(PrefsManager.getInstance().getString("firebase_message", "").isEmpty());
        normal.findViewById(R.id.tv_firm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(normal.isShowing());
        assertEquals("", PrefsManager.getInstance().getString("firebase_message", null));
    }

    @Test
    public void pushFromTheSdkPostsANotificationThatOpensMainActivity() {
        // The SDK callback posts a notification titled from the payload. Its contentIntent holds
        // an intent for MainActivity without the "from" key, and replaying it reaches the
        // "notification" branch, which opens the url. get(0) throws if nothing was posted.
        SdkManager.getInstance().getCallback().onMessage(
                new RemoteMessage(push("notification", null, null, "https://example.com/offer")));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Version 2", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertFalse(tap.hasExtra("from"));

        MainActivity activity = open(tap);
        assertEquals("https://example.com/offer", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void tokenIsLoggedOnRefreshAndOnResume() {
        String token = FirebaseInstanceId.getInstance().getToken();
        // Starting the service with the INSTANCE_ID_EVENT action logs the refreshed token under
        // "VcFirebase"; get(0) expects that to be the tag's first entry.
        Robolectric.buildService(VcFirebaseInstanceIDService.class,
                new Intent("com.google.firebase.INSTANCE_ID_EVENT")).create().startCommand(0, 1);
        assertEquals("Refreshed token: " + token, ShadowLog.getLogsForTag("VcFirebase").get(0).msg);
        open(new Intent());
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.equals("fcm token:" + token)));
    }
}
