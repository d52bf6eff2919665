/*
 * Drives OcrTask and CameraActivity against the local HTTPS server. It checks that recognised
 * lines appear numbered in a result dialog, can be copied or dismissed, and that no text, an empty
 * answer, a fifteen-second silence and a cancelled wait each end the expected way. setUp adds two
 * routes: /hold blocks until the shared latch opens or twenty seconds pass, and /empty answers 200
 * with no body. RxJava's computation scheduler becomes a virtual clock, so time-outs fire only
 * when a test advances it, while io work runs inline on the calling thread; tearDown undoes both
 * and releases any held request.
 */
package com.prilaria.pdf.scanner.OCR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.widget.TextView;

import com.easyscanner.picpdf.R;
import com.prilaria.pdf.scanner.camera.CameraActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;
import localserver.LocalHttpsServer;

/** OCR against the local replacement servers, which read the picture with tesseract. */
@RunWith(RobolectricTestRunner.class)
public class OcrTest {
    /**
     * Supplies the cache directory for the pictures, the string resources compared against toasts,
     * and the clipboard service.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Virtual clock: anything RxJava puts on the computation scheduler waits until a test calls
     * advanceTimeBy on it.
     */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Keeps /hold requests open; tearDown counts it down so a blocked server thread is released
     * instead of waiting out its twenty seconds.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    /**
     * A bare activity that hosts the OcrTask instances created directly by the tests.
     */
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        LocalHttpsServer.start();
        LocalHttpsServer.register("/hold", exchange -> {
            try {
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            // Whether released or timed out, /hold ends with a 500 and no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        LocalHttpsServer.register("/empty", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        // Installed before the activity and any OcrTask are built, so every computation-scheduler
        // request made during the test gets the virtual clock.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        release.countDown();
        RxJavaPlugins.reset();
        System.clearProperty("cameraview.image");
    }

    private String picture(String... lines) throws Exception {
        // The height grows with the line count: 120 px plus 90 per line. Two lines give 900x300;
        // no lines give a blank 900x120 picture.
        Bitmap bitmap = Bitmap.createBitmap(900, 120 + 90 * lines.length, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(56);
        Canvas canvas = new Canvas(bitmap);
        for (int i = 0; i < lines.length; i++) {
            // Baselines start at y=110 and sit 90 px apart, so 56 px glyphs don't overlap. With
            // two lines, the second baseline is at 200 in a 300 px picture.
            canvas.drawText(lines[i], 40, 110 + 90 * i, paint);
        }
        // The name depends only on the line count, so two pictures with the same number of lines
        // overwrite each other.
        File file = new File(app.getCacheDir(), "ocr" + lines.length + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file.getPath();
    }

    /**
     * Polls every 20 ms and drains the main looper between checks, so callbacks posted from
     * background threads run; it fails with the given label after 20 seconds of real time.
     */
    private static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean resultShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The result dialog is told apart from the loading dialog by containing the OCR recycler
        // view; it must also still be showing.
        return d != null && d.isShowing() && d.findViewById(R.id.ocr_recycler_view) != null;
    }

    private static String row(RecyclerView list, int i, int id) {
        // Reads a child by layout index, which matches the adapter position only after the list
        // has been laid out with nothing scrolled.
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    @Test
    public void cameraOcrListsLinesCopiesAndCloses() throws Exception {
        // The camera's picture is supplied through the cameraview.image property, which tearDown
        // clears again.
        System.setProperty("cameraview.image", picture("HELLO WORLD", "SCAN 42"));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
                new Intent(app, CameraActivity.class).putExtra("orgin_from_main", true)
                        .putExtra("function_id", 65538)).setup().get();
        camera.findViewById(R.id.take_picture).performClick();
        waitFor("result dialog", OcrTest::resultShown);

        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.ocr_recycler_view);
        // The dialog's list never gets a real layout pass here, so it is measured and laid out by
        // hand to create its row views before they are read.
        list.measure(0, 0);
        list.layout(0, 0, 900, 1200);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("1", row(list, 0, R.id.ocr_position));
        assertEquals("HELLO WORLD", row(list, 0, R.id.ocr_data));
        assertEquals("2", row(list, 1, R.id.ocr_position));
        assertEquals("SCAN 42", row(list, 1, R.id.ocr_data));

        dialog.findViewById(R.id.ocr_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy joins the recognised lines with a newline, shows the success toast and closes the
        // dialog.
        assertEquals("HELLO WORLD\nSCAN 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(app.getString(R.string.ocr_copy_success), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());

        // A second recognition must open a new dialog rather than reuse the closed one; the wait
        // checks this by identity.
        new OcrTask(activity, OcrTask.EDITOR_MODE, false).recognize(picture("AGAIN"));
        waitFor("second result", () -> ShadowDialog.getLatestDialog() != dialog && resultShown());
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.ocr_cancel).performClick();
        assertFalse(second.isShowing());
    }

    @Test
    public void googleStylePathShowsTheText() throws Exception {
        // GoogleOcrUtil takes its endpoint from this static field as Base64, so the local URL is
        // encoded the same way. The field is not reset, which is why each test that uses the
        // Google path sets it again.
        GoogleOcrUtil.apiUrl = Base64.encodeToString(
                LocalHttpsServer.url("/v1/images:annotate").getBytes(), Base64.DEFAULT);
        new OcrTask(activity, OcrTask.EDITOR_MODE, true).recognize(picture("GOOGLE STYLE"));
        waitFor("result dialog", OcrTest::resultShown);
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.ocr_recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 900, 1200);
        // Compared after trimming, so whitespace around the recognised text does not matter.
        assertEquals("GOOGLE STYLE", row(list, 0, R.id.ocr_data).trim());
    }

    @Test
    public void pictureWithoutTextOrEmptyAnswerToastsDetectFailedAtOnce() throws Exception {
        // A picture with no lines gives the recognizer nothing to read: the failure toast must
        // come and the loading dialog must close without the clock being moved.
        new OcrTask(activity, OcrTask.CAMERA_MODE, false).recognize(picture());
        waitFor("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.ocr_detect_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        ShadowToast.reset();
        // Second case: the Google path gets a 200 with an empty body from /empty and must give the
        // same failure toast.
        GoogleOcrUtil.apiUrl = Base64.encodeToString(LocalHttpsServer.url("/empty").getBytes(), Base64.DEFAULT);
        new OcrTask(activity, OcrTask.CAMERA_MODE, true).recognize(picture("EMPTY"));
        waitFor("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.ocr_detect_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noAnswerWithinFifteenSecondsTimesOut() throws Exception {
        GoogleOcrUtil.apiUrl = Base64.encodeToString(LocalHttpsServer.url("/hold").getBytes(), Base64.DEFAULT);
        // /hold never answers in time, so only the time-out can end this wait.
        new OcrTask(activity, OcrTask.CAMERA_MODE, true).recognize(picture("LATE"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // At 14 virtual seconds nothing may fire yet; the 15th second must bring the time-out
        // toast and close the loading dialog.
        clock.advanceTimeBy(14, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        waitFor("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.ocr_time_out), ShadowToast.getTextOfLatestToast());
        assertFalse(loading.isShowing());
    }

    @Test
    public void cancelWhileWaitingDropsTheLateAnswer() throws Exception {
        new OcrTask(activity, OcrTask.CAMERA_MODE, false).recognize(picture("DROPPED"));
        Dialog loading = ShadowDialog.getLatestDialog();
        loading.cancel();
        // The real sleep gives the recognition time to finish, so a late answer would surface if
        // the cancel did not drop it. The clock is then pushed past the time-out as well.
        Thread.sleep(3000);
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        // The latest dialog is still the cancelled loading dialog, proving no result dialog opened
        // afterwards.
        assertTrue(ShadowDialog.getLatestDialog() == loading && !loading.isShowing());

        GoogleOcrUtil.apiUrl = Base64.encodeToString(LocalHttpsServer.url("/hold").getBytes(), Base64.DEFAULT);
        new OcrTask(activity, OcrTask.CAMERA_MODE, true).recognize(picture("DROPPED"));
        // On a held Google request, a cancel must also stop the fifteen-second timer, so advancing
        // 20 seconds brings no toast.
        ShadowDialog.getLatestDialog().cancel();
        clock.advanceTimeBy(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("no time-out after a cancel", ShadowToast.getLatestToast());
    }

    @Test
    public void signAndParsersFollowTheServices() throws Exception {
        // The expected signature is rebuilt by hand: keys in alphabetical order, values
        // form-URL-encoded (+ / = become %2B %2F %3D and the space becomes +), app_key appended
        // last, then MD5 written as upper-case hex.
        HashMap<String, String> params = new HashMap<>();
        params.put("time_stamp", "1700000000");
        params.put("app_id", "YOUR_APP_ID");
        params.put("nonce_str", "");
        params.put("image", "a+b/c= d");
        Method sign = TencentOcrUtil.class.getDeclaredMethod("signParams", HashMap.class);
        sign.setAccessible(true);
        String base = "app_id=YOUR_APP_ID&image=a%2Bb%2Fc%3D+d&time_stamp=1700000000&app_key=YOUR_APP_KEY";
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(base.getBytes())) {
            hex.append(String.format("%02X", b));
        }
        // signParams is private and static, so it is invoked reflectively with a null receiver.
        assertEquals(hex.toString(), sign.invoke(null, params));

        Method tencent = TencentOcrUtil.class.getDeclaredMethod("parseResponse", String.class);
        tencent.setAccessible(true);
        // JSONObject's toString nests the item as valid JSON inside the hand-written envelope.
        JSONObject item = new JSONObject("{\"itemstring\":\"A line\",\"itemcoord\":[{\"x\":1,\"y\":2,\"width\":3,\"height\":4}]}");
        String json = "{\"ret\":0,\"msg\":\"ok\",\"data\":{\"item_list\":[" + item + "]}}";
        List<TencentOcrResult> items = (List<TencentOcrResult>) tencent.invoke(null, json);
        assertEquals("A line", items.get(0).getText());
        // An empty response body must parse to an empty list rather than throw.
        assertTrue(((List<?>) tencent.invoke(null, "")).isEmpty());

        Method google = GoogleOcrUtil.class.getDeclaredMethod("parseText", String.class);
        google.setAccessible(true);
        List<String> text = (List<String>) google.invoke(null,
                "{\"responses\":[{\"textAnnotations\":[{\"description\":\"All\\ntext\"},{\"description\":\"All\"}]}]}");
        // Only the first textAnnotations description, the full text with its newline, is kept; the
        // later single-word entry is dropped. A response without annotations yields an empty list.
        assertEquals(new ArrayList<>(List.of("All\ntext")), text);
        assertTrue(((List<?>) google.invoke(null, "{\"responses\":[{}]}")).isEmpty());
    }
}
